package com.obvadex.renren.utils.json;

/**
 * Helpers for building JsonObjects from plain Java values.
 */
public class JsonUtils {

    /**
     * Puts a Java value under key with the matching JSON type: strings, whole numbers, fractions,
     * booleans, byte arrays and JsonValues as they are; null as JSON null; any other object by
     * its toString().
     */
    public static void putValue(JsonObject object, String key, Object value) {
        if (value == null) {
            object.put(key, (JsonValue) null);
        } else if (value instanceof JsonValue) {
            object.put(key, (JsonValue) value);
        } else if (value instanceof String) {
            object.put(key, (String) value);
        } else if (value instanceof Boolean) {
            object.put(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float || value instanceof Double) {
            object.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            object.put(key, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            object.put(key, (byte[]) value);
        } else {
            object.put(key, value.toString());
        }
    }
}

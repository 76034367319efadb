package com.obvadex.renren.utils.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object. Keys keep the order in which they were put. Getters of missing keys give the
 * neutral value: null for strings, objects and arrays, 0 for numbers, false for booleans.
 */
public class JsonObject extends JsonValue {
    private final LinkedHashMap<String, JsonValue> map = new LinkedHashMap<String, JsonValue>();

    public JsonObject() {
    }

    /**
     * Parses JSON text that must hold an object; anything else (or bad text) gives null.
     */
    public static JsonObject parseObject(String text) {
        JsonValue v = JsonParser.parse(text);
        return v instanceof JsonObject ? (JsonObject) v : null;
    }

    /**
     * Parses JSON text of any kind; bad text gives null.
     */
    public static JsonValue parseValue(String text) {
        return JsonParser.parse(text);
    }

    public JsonObject put(String key, JsonValue value) {
        if (key == null) {
            return this;
        }
        map.put(key, value == null ? JsonNull.NULL : value);
        return this;
    }

    public JsonObject put(String key, String value) {
        return put(key, value == null ? (JsonValue) JsonNull.NULL : new JsonString(value));
    }

    public JsonObject put(String key, long value) {
        return put(key, new JsonNum(value));
    }

    public JsonObject put(String key, double value) {
        return put(key, new JsonNum(value));
    }

    public JsonObject put(String key, boolean value) {
        return put(key, JsonBool.valueOf(value));
    }

    public JsonObject put(String key, byte[] value) {
        return put(key, value == null ? (JsonValue) JsonNull.NULL : new JsonBytes(value));
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public JsonValue remove(String key) {
        return map.remove(key);
    }

    /** Removes all members. */
    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public String[] getKeys() {
        return map.keySet().toArray(new String[map.size()]);
    }

    public JsonValue getJsonValue(String key) {
        JsonValue v = map.get(key);
        return v == JsonNull.NULL ? null : v;
    }

    public JsonObject getJsonObject(String key) {
        JsonValue v = map.get(key);
        return v instanceof JsonObject ? (JsonObject) v : null;
    }

    public JsonArray getJsonArray(String key) {
        JsonValue v = map.get(key);
        return v instanceof JsonArray ? (JsonArray) v : null;
    }

    public byte[] getBytes(String key) {
        JsonValue v = map.get(key);
        return v instanceof JsonBytes ? ((JsonBytes) v).bytes : null;
    }

    /**
     * The text of a string, number or boolean; the JSON text of an object or array; null when
     * the key is missing or null.
     */
    public String getString(String key) {
        JsonValue v = map.get(key);
        if (v == null || v == JsonNull.NULL) {
            return null;
        }
        return v.toString();
    }

    public String getString(String key, String defaultValue) {
        String s = getString(key);
        return s == null ? defaultValue : s;
    }

    public long getNum(String key) {
        return getNum(key, 0);
    }

    /**
     * A number (fractions cut), a numeric string or a boolean (1/0); otherwise defaultValue.
     */
    public long getNum(String key, long defaultValue) {
        JsonValue v = map.get(key);
        if (v instanceof JsonNum) {
            return ((JsonNum) v).longValue();
        }
        if (v instanceof JsonBool) {
            return ((JsonBool) v).getValue() ? 1 : 0;
        }
        if (v instanceof JsonString) {
            String s = ((JsonString) v).getValue().trim();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    /**
     * A number with its fraction, or a numeric string; 0 otherwise.
     */
    public double getNumDouble(String key) {
        return getNumDouble(key, 0);
    }

    public double getNumDouble(String key, double defaultValue) {
        JsonValue v = map.get(key);
        try {
            if (v instanceof JsonNum) {
                return ((JsonNum) v).doubleValue();
            }
            if (v instanceof JsonString) {
                return Double.parseDouble(((JsonString) v).getValue().trim());
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return defaultValue;
    }

    public boolean getBool(String key) {
        return getBool(key, false);
    }

    /**
     * true/false, a number (non-zero is true) or the strings "true"/"1".
     */
    public boolean getBool(String key, boolean defaultValue) {
        JsonValue v = map.get(key);
        if (v instanceof JsonBool) {
            return ((JsonBool) v).getValue();
        }
        if (v instanceof JsonNum) {
            return ((JsonNum) v).doubleValue() != 0;
        }
        if (v instanceof JsonString) {
            String s = ((JsonString) v).getValue().trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return defaultValue;
    }

    @Override
    void write(StringBuilder sb) {
        sb.append('{');
        Iterator<Map.Entry<String, JsonValue>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, JsonValue> e = it.next();
            writeString(sb, e.getKey());
            sb.append(':');
            e.getValue().write(sb);
            if (it.hasNext()) {
                sb.append(',');
            }
        }
        sb.append('}');
    }
}

package com.obvadex.renren.utils.json;

import java.util.ArrayList;

/**
 * A JSON array.
 */
public class JsonArray extends JsonValue {
    private final ArrayList<JsonValue> list = new ArrayList<JsonValue>();

    public JsonArray() {
    }

    /**
     * Parses JSON text that must hold an array, or an array's elements after its '[' (as the short
     * video history's readers hand the cached array's text with its first character cut off);
     * anything else (or bad text) gives null.
     */
    public static JsonArray parseArray(String text) {
        JsonValue v = JsonParser.parse(text);
        if (!(v instanceof JsonArray) && text != null) {
            v = JsonParser.parse("[" + text);
        }
        return v instanceof JsonArray ? (JsonArray) v : null;
    }

    public void add(JsonValue value) {
        list.add(value == null ? JsonNull.NULL : value);
    }

    public void add(String value) {
        add(value == null ? (JsonValue) JsonNull.NULL : new JsonString(value));
    }

    public void add(long value) {
        add(new JsonNum(value));
    }

    public void add(double value) {
        add(new JsonNum(value));
    }

    public void add(boolean value) {
        add(JsonBool.valueOf(value));
    }

    /**
     * Inserts value at index (0 puts it first).
     */
    public void add(JsonValue value, int index) {
        list.add(index, value == null ? JsonNull.NULL : value);
    }

    public JsonValue get(int index) {
        JsonValue v = list.get(index);
        return v == JsonNull.NULL ? null : v;
    }

    public JsonValue remove(int index) {
        return list.remove(index);
    }

    public void clear() {
        list.clear();
    }

    /**
     * The elements as an array (JSON null elements as null).
     */
    public JsonValue[] getValue() {
        JsonValue[] values = new JsonValue[list.size()];
        copyInto(values);
        return values;
    }

    public int size() {
        return list.size();
    }

    /**
     * Copies the elements into the given array from index 0 (as Vector.copyInto does); an element
     * of another type than the array's throws ArrayStoreException.
     */
    public void copyInto(Object[] array) {
        for (int i = 0; i < list.size(); i++) {
            JsonValue v = list.get(i);
            array[i] = v == JsonNull.NULL ? null : v;
        }
    }

    @Override
    void write(StringBuilder sb) {
        sb.append('[');
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            list.get(i).write(sb);
        }
        sb.append(']');
    }
}

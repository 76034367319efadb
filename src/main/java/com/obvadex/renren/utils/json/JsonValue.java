/*
 * Base of the JSON value types: toJsonString and toString both create a builder and let the
 * subclass's write append compact text, and writeString is the shared helper that quotes and
 * escapes a string.
 */
package com.obvadex.renren.utils.json;

/**
 * A value of a JSON document: object, array, string, number, boolean or null.
 */
public abstract class JsonValue implements java.io.Serializable {

    /**
     * Writes this value as compact JSON text.
     */
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    abstract void write(StringBuilder sb);

    @Override
    public String toString() {
        return toJsonString();
    }

    static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0, n = s.length(); i < n; i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}

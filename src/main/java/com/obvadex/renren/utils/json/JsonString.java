/*
 * A JSON string value that keeps its text unquoted.
 */
package com.obvadex.renren.utils.json;

/**
 * A JSON string. toString gives the plain text, toJsonString the quoted form.
 */
public class JsonString extends JsonValue {
    private final String value;

    public JsonString(String value) {
        // Null becomes the empty string, so getValue, toString, equals and hashCode never meet
        // null.
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    void write(StringBuilder sb) {
        writeString(sb, value);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonString && ((JsonString) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}

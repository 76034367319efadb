/*
 * The single shared JSON null, which writes the text null.
 */
package com.obvadex.renren.utils.json;

/**
 * The JSON null.
 */
public class JsonNull extends JsonValue {
    public static final JsonNull NULL = new JsonNull();

    private JsonNull() {
    }

    @Override
    void write(StringBuilder sb) {
        sb.append("null");
    }
}

/*
 * A JSON boolean, held as one of two shared instances.
 */
package com.obvadex.renren.utils.json;

/**
 * A JSON true or false.
 */
public class JsonBool extends JsonValue {
    /**
     * The constructor is private, so valueOf always returns one of these two and they can be
     * compared by identity.
     */
    public static final JsonBool TRUE = new JsonBool(true);
    public static final JsonBool FALSE = new JsonBool(false);

    private final boolean value;

    private JsonBool(boolean value) {
        this.value = value;
    }

    public static JsonBool valueOf(boolean b) {
        return b ? TRUE : FALSE;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    void write(StringBuilder sb) {
        sb.append(value);
    }
}

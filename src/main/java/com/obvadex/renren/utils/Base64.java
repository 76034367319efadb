package com.obvadex.renren.utils;

/**
 * Base64 text (RFC 4648, no line breaks) of bytes, and back.
 */
public final class Base64 {

    private Base64() {
    }

    public static String base64Encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Decodes Base64 text (line breaks allowed); IllegalArgumentException for bad text.
     */
    public static byte[] base64Decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return base64Decode(text);
    }
}

package com.baidu.music.util;

/**
 * Base64 (standard alphabet, no line breaks), used for the proxy's Basic authorization header.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}

/*
 * Encodes bytes with Android's Base64 as one line, with no line breaks added.
 */
package com.meltavex.platform.sso.util;

/**
 * Base64 编码（标准字母表，不换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}

/*
 * Encodes bytes as a single-line standard Base64 string through android.util.Base64.
 */
package com.meltavex.networkdetection.Utils;

/**
 * Base64 编码（标准字母表，带 = 补齐，不换行）
 */
public class Base64 {

    public static String base64Encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}

package com.obvadex.b;

import android.util.Base64;

/**
 * 标准 Base64（无换行），上报数据时对内容编码。
 */
public class Base64Encode {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}

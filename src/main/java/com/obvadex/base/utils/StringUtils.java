/*
 * Lazily created singleton with two string helpers: one turns null into an empty string, the other
 * tests for null or empty using Android's TextUtils.
 */
package com.obvadex.base.utils;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtils {

    private static StringUtils sInstance;

    private StringUtils() {
    }

    public static StringUtils instance() {
        if (sInstance == null) {
            synchronized (StringUtils.class) {
                if (sInstance == null) {
                    sInstance = new StringUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * null 转为空串
     */
    public String formartEmptyString(String str) {
        // Non-null input comes back unchanged, so callers can concatenate or compare the result
        // without a null check.
        return str == null ? "" : str;
    }

    public boolean isEmpty(String str) {
        // True only for null or a zero-length string; a whitespace-only string such as " " counts
        // as non-empty.
        return TextUtils.isEmpty(str);
    }
}

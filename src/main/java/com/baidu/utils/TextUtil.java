package com.baidu.utils;

/**
 * String checks used across the music SDK.
 */
public class TextUtil {

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}

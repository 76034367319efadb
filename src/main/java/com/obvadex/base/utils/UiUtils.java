/*
 * Lazily created singleton offering a null-safe read of a TextView's text.
 */
package com.obvadex.base.utils;

import android.widget.TextView;

/**
 * 界面工具
 */
public class UiUtils {

    private static UiUtils sInstance;

    private UiUtils() {
    }

    public static UiUtils instance() {
        if (sInstance == null) {
            synchronized (UiUtils.class) {
                if (sInstance == null) {
                    sInstance = new UiUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * TextView 的去空格文本
     */
    public String getText(TextView textView) {
        // A null view or null text gives "". Otherwise leading and trailing whitespace is trimmed,
        // so "  abc " becomes "abc".
        return textView == null || textView.getText() == null ? "" : textView.getText().toString().trim();
    }
}

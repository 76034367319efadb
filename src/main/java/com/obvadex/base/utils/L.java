/*
 * Logs only in debug mode. Each method checks the module helper's debug flag on every call and
 * writes to Android's log only when the flag is set. The one-argument forms use the fixed default
 * tag.
 */
package com.obvadex.base.utils;

import android.util.Log;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;

/**
 * 日志工具，只在调试模式下输出
 */
public class L {

    private static final String TAG = "ObvaDex";

    /**
     * The flag is read on each call and never cached, so a change to debug mode takes effect on
     * the next log call.
     */
    private static boolean isDebug() {
        return ObvaDexBaseModuleHelper.instance().isDebug();
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

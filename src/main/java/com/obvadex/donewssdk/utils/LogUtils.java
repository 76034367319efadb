/*
 * Wraps android.util.Log under the tag "ObvadexAgent". All five methods print only while
 * DEBUG_MODE equals DEBUG_MODE_LOGCAT.
 */
package com.obvadex.donewssdk.utils;

import android.util.Log;

/**
 * 日志工具类，封装log打印信息
 *
 */
public class LogUtils {
    public static final int RELEASE_MODE = 0;
    public static final int DEBUG_MODE_LOGCAT = 1;

    private static final String TAG = "ObvadexAgent";

    /**
     * Public and mutable, and it starts at RELEASE_MODE, so nothing prints until some code sets it
     * to 1. Any other value keeps every method silent.
     */
    public static int DEBUG_MODE = RELEASE_MODE;

    public static void v(String msg) {
        if (DEBUG_MODE == DEBUG_MODE_LOGCAT) {
            Log.v(TAG, msg);
        }

    }

    public static void d(String msg) {

        if (DEBUG_MODE == DEBUG_MODE_LOGCAT) {
            Log.d(TAG, msg);
        }

    }

    public static void i(String msg) {


        if (DEBUG_MODE == DEBUG_MODE_LOGCAT) {
            Log.i(TAG, msg);
        }

    }

    public static void w(String msg) {

        if (DEBUG_MODE == DEBUG_MODE_LOGCAT) {
            Log.w(TAG, msg);
        }

    }

    public static void e(String msg) {

        if (DEBUG_MODE == DEBUG_MODE_LOGCAT) {
            Log.e(TAG, msg);
        }

    }
}

package com.obvadex.renren.android.lib.im.utils;

import android.util.Log;

/**
 * IM 长连接的日志
 */
public class IMLog {

    private static final String TAG = "IMCORE";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String title, String msg) {
        Log.d(TAG, title + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String title, String msg) {
        Log.e(TAG, title + ": " + msg);
    }
}

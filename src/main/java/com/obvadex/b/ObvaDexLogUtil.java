package com.obvadex.b;

import android.util.Log;

/**
 * SDK 日志，宿主调用 setENABLE_LOGCAT(true) 后才输出。
 */
public class ObvaDexLogUtil {

    private static final String TAG = "ObvaDex";
    private static boolean ENABLE_LOGCAT = false;

    public static void setENABLE_LOGCAT(boolean enable) {
        ENABLE_LOGCAT = enable;
    }

    public static void d(String msg) {
        if (ENABLE_LOGCAT) {
            Log.d(TAG, "" + msg);
        }
    }

    public static void e(String msg) {
        if (ENABLE_LOGCAT) {
            Log.e(TAG, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ENABLE_LOGCAT) {
            Log.e(tag, "" + msg);
        }
    }
}

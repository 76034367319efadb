/*
 * Each level forwards to the android.util.Log method of the same name and returns its result. Only
 * the message is converted; the tag is passed as given.
 */
package com.obvadex.renren.android.base;

/**
 * The app's log: writes to the system log, with a null message logged as "null".
 */
public class Log {

    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    /**
     * The throwable is passed unchanged, so the system log appends its stack trace.
     */
    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}

/*
 * Wraps android.util.Log and passes messages through String.valueOf, so a null message is logged
 * as the text "null".
 */
package com.obvadex.renren.android.network.talk.db.orm.util;

/**
 * Logging of the talk database layer; the tag defaults to "ORM".
 */
public final class Log {
    /**
     * Tag of the one-argument v and of e(msg, tr).
     */
    private static final String TAG = "ORM";

    private Log() {
    }

    public static int v(String msg) {
        return android.util.Log.v(TAG, String.valueOf(msg));
    }

    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    /**
     * Unlike e(tag, msg), the first parameter here is the message; the tag is always TAG.
     */
    public static int e(String msg, Throwable tr) {
        return android.util.Log.e(TAG, msg, tr);
    }
}

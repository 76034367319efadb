package com.obvadex.renren.android.network.talk.utils;

import android.util.Log;

/**
 * 修改级别的Log
 *
 *
 */
public final class L {

    /**
     * 全局Tag
     */
    static final String TAG = "cylog";

    private L() {
    }

    /**
     * error 级别
     *
     * @param format
     * @param args
     */
    public static void e(String format, Object... args) {
        log(Log.ERROR, String.format(format, args));
    }

    /**
     * warn 级别
     *
     * @param format
     * @param args
     */
    public static void w(String format, Object... args) {
        log(Log.WARN, String.format(format, args));
    }

    /**
     * info 级别
     *
     * @param format
     * @param args
     */
    public static void i(String format, Object... args) {
        log(Log.INFO, String.format(format, args));
    }

    /**
     * debug 级别
     *
     * @param format
     * @param args
     */
    public static void d(String format, Object... args) {
        log(Log.DEBUG, String.format(format, args));
    }

    /**
     * verbose级别
     *
     * @param format
     * @param args
     */
    public static void v(String format, Object... args) {
        log(Log.VERBOSE, String.format(format, args));
    }

    /**
     * @param level
     * @param msg
     */
    static void log(int level, String msg) {
        Log.println(level, TAG, msg);
    }
}

/*
 * Implements Logger by passing each call, with its tag, message and optional Throwable, unchanged
 * to the matching android.util.Log level and returning Log's result, the number of bytes written.
 */
package com.obvadex.renren.android.newsRecommend.view.photoview;

import android.util.Log;

/**
 * Logger that writes to android.util.Log.
 */
public class LoggerDefault implements Logger {

    /**
     * Nothing is filtered or formatted here; whether a line appears depends on Log's own settings.
     */
    @Override
    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    @Override
    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    /**
     * Error level, the highest of the five levels this class forwards.
     */
    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}

/*
 * Wraps an object and writes android.util.Log messages tagged with that object's simple class
 * name.
 */
package com.obvadex.renren.android.utils;

import android.util.Log;

public class Logger<T> {
    private T t;

    public Logger(T t) {
        this.t = t;
    }

    /**
     * The tag is recomputed on each call. Wrapping a LiteTimerThread gives the tag
     * "LiteTimerThread", and a null object throws NullPointerException here.
     */
    private String getClazz() {
        return t.getClass().getSimpleName();
    }

    public void d(String msg) {
        Log.d(getClazz(), msg);
    }

    public void w(String msg) {
        Log.w(getClazz(), msg);
    }

    public void e(String msg) {
        Log.e(getClazz(), msg);
    }

    public void i(String msg) {
        Log.i(getClazz(), msg);
    }

    private static String getTAG() {
        return null;
    }

}

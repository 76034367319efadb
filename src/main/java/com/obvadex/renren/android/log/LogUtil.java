/*
 * Writes debug and warning lines to the Android log only while Methods.logMode is true;
 * logObjectAndMethod also reads the calling method's name from the current thread's stack.
 */
package com.obvadex.renren.android.log;

import android.util.Log;

import com.obvadex.renren.android.utils.Methods;

/**
 * Debug logging; writes only while the app's log mode is on.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (Methods.logMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (Methods.logMode) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs the object and the method that called this, e.g. "MiniStampFragment@1a2b.onResume".
     */
    public static void logObjectAndMethod(String tag, Object object) {
        if (!Methods.logMode) {
            return;
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String method = "";
        for (int i = 0; i < trace.length; i++) {
            // Takes the first LogUtil frame whose next frame is outside LogUtil: for
            // Thread.getStackTrace, LogUtil.logObjectAndMethod, MiniStampFragment.onResume, method
            // becomes "onResume"; with no match it stays empty.
            if (LogUtil.class.getName().equals(trace[i].getClassName()) && i + 1 < trace.length
                    && !LogUtil.class.getName().equals(trace[i + 1].getClassName())) {
                method = trace[i + 1].getMethodName();
                break;
            }
        }
        String name = object == null ? "null"
                : object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
        Log.d(tag, name + "." + method);
    }
}

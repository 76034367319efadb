package com.obvadex.renren.android.shortvideo.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Wraps android.util.Log behind one global switch and adds a "rsv_" prefix to every tag.
 */
public class LogUtils {

        /**
         * Off by default. Every method returns 0 and toast shows nothing until this is set true;
         * it is non-final, so it can be flipped at runtime.
         */
        public static boolean ENABLE=false;
        
        public static final String PREFIX="rsv_";

    /**
     * Same values as the android.util.Log priority constants; pass them to println.
     */
    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int WARN = 5;

    public static final int ERROR = 6;

    public static final int ASSERT = 7;

    public static int v(String tag, String msg) {
                if(!ENABLE) return 0;
        return android.util.Log.v(PREFIX+tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
                if(!ENABLE) return 0;
        return android.util.Log.v(PREFIX+tag, msg, tr);
    }

    public static int d(String tag, String msg) {
                if(!ENABLE) return 0;
        return android.util.Log.d(PREFIX+tag, msg);
    }


    public static int d(String tag, String msg, Throwable tr) {
                if(!ENABLE) return 0;
        return android.util.Log.d(PREFIX+tag, msg, tr);
    }


    public static int i(String tag, String msg) {
                if(!ENABLE) return 0;
        return android.util.Log.i(PREFIX+tag, msg);
    }


    public static int i(String tag, String msg, Throwable tr) {
                if(!ENABLE) return 0;
        return android.util.Log.i(PREFIX+tag, msg, tr);
    }


    public static int w(String tag, String msg) {
                if(!ENABLE) return 0;
        return android.util.Log.w(PREFIX+tag, msg);
    }


    public static int w(String tag, String msg, Throwable tr) {
                if(!ENABLE) return 0;
        return android.util.Log.w(PREFIX+tag, msg, tr);
    }


    public static int w(String tag, Throwable tr) {
                if(!ENABLE) return 0;
        return android.util.Log.w(PREFIX+tag, tr);
    }


    public static int e(String tag, String msg) {
                if(!ENABLE) return 0;
        return android.util.Log.e(PREFIX+tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
                if(!ENABLE) return 0;
        return android.util.Log.e(PREFIX+tag, msg, tr);
    }

    /**
     * What a Terrible Failure: Used for reporting exceptions that should never
     * happen.
     * 
     * @param tag
     *          Used to identify the source of a log message. It usually
     *          identifies the class or activity where the log call occurs.
     * @param msg
     *          The message you would like logged.
     */
    public static int wtf(String tag, String msg) {
                if(!ENABLE) return 0;
        return android.util.Log.wtf(PREFIX+tag, msg);
    }

    /**
     * What a Terrible Failure: Used for reporting exceptions that should never
     * happen.
     * 
     * @param tag
     *          Used to identify the source of a log message. It usually
     *          identifies the class or activity where the log call occurs.
     * @param tr
     *          An exception to log
     */
    public static int wtf(String tag, Throwable tr) {
                if(!ENABLE) return 0;
        return android.util.Log.wtf(PREFIX+tag, tr);
    }

    /**
     * What a Terrible Failure: Used for reporting exceptions that should never
     * happen.
     * 
     * @param tag
     *          Used to identify the source of a log message. It usually
     *          identifies the class or activity where the log call occurs.
     * @param msg
     *          The message you would like logged.
     * @param tr
     *          An exception to log
     */
    public static int wtf(String tag, String msg, Throwable tr) {
                if(!ENABLE) return 0;
        return android.util.Log.wtf(PREFIX+tag, msg, tr);
    }

    /**
     * Handy method to extract the stack in a printable form
     * 
     * @param tr An exception to log
     */
    public static String getStackTraceString(Throwable tr) {
        // Not gated by ENABLE: this always returns the trace string.
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * Unlike the other methods, the tag is passed on without PREFIX.
     */
    public static int println(int priority, String tag, String msg) {
                if(!ENABLE) return 0;
        return android.util.Log.println(priority, tag, msg);
    }

    /**
     * Shows nothing while logging is disabled, so user-facing messages must not rely on it. Toast
     * needs a thread with a Looper, normally the main thread.
     */
    public static void toast(Context context, String msg) {
                if(!ENABLE) return;
                
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show(); 


    }
}

/*
 * A static wrapper over android.util.Log. Each call logs only while a process-wide debug flag is
 * set and TextUtil.isEmpty rejects the content. Each single-argument overload logs under the fixed
 * tag "LogUtil".
 */
package com.baidu.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "LogUtil";
    /**
     * Starts true, so every level logs until setDebugMode(false) is called; the flag affects all
     * callers at once.
     */
    private static boolean DEBUG_MODE = true;

    public static void setDebugMode(boolean debugMode) {
        DEBUG_MODE = debugMode;
    }

    public static boolean isDebugMode() {
        return DEBUG_MODE;
    }
    
    public static void d(String tag, String content) {
        // Empty content is dropped even in debug mode, so a blank message produces no log line.
        if (DEBUG_MODE && !TextUtil.isEmpty(content)) {
        	Log.d(tag, content);
        }
    }
    
    public static void d(String content) {
        d(TAG, content);
    }


    public static void w(String tag, String content) {
        if (DEBUG_MODE && !TextUtil.isEmpty(content)) {
            Log.w(tag, content);
        }
    }
    
    public static void w(String content) {
        w(TAG, content);
    }

    public static void e(String tag, String content) {
        if (DEBUG_MODE && !TextUtil.isEmpty(content)) {
            Log.e(tag, content);
        }
    }
    public static void e(String content) {
        e(TAG, content);
    }
   
    public static void i(String tag, String content) {
        if (DEBUG_MODE && !TextUtil.isEmpty(content)) {
            Log.i(tag, content);
        }
    }
    
    public static void i(String content) {
        i(TAG, content);
    }
    
    public static void v(String tag, String content) {
        if (DEBUG_MODE && !TextUtil.isEmpty(content)) {
            Log.v(tag, content);
        }
    }
    
    public static void v(String content) {
        v(TAG, content);
    }
   
}

/*
 * Global debounce that returns true for a click within 500 ms of the last accepted one. Rejected
 * clicks do not reset the window, so clicks at 0, 300 and 600 ms give false, true, false.
 */
package com.obvadex.renren.android.utils;

import android.os.SystemClock;

public class ClickUtil {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if ( time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}

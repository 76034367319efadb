package com.obvadex.renren.android.shortvideo.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device state the recorder checks.
 */
public class SystemUtils {

    /** Memory the system has available, in bytes (0 when unknown). */
    public static long getAvailMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}

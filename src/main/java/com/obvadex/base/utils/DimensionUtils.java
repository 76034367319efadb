/*
 * Singleton helper that turns dp into pixels and reads the system status bar height.
 */
package com.obvadex.base.utils;

import android.content.Context;

/**
 * 尺寸工具
 */
public class DimensionUtils {

    private static DimensionUtils sInstance;

    private DimensionUtils() {
    }

    public static DimensionUtils instance() {
        if (sInstance == null) {
            synchronized (DimensionUtils.class) {
                if (sInstance == null) {
                    sInstance = new DimensionUtils();
                }
            }
        }
        return sInstance;
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. Example:
        // density 2.75 and 10 dp give 27.5 + 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getStatusHeight(Context context) {
        // getIdentifier returns 0 when the system has no status_bar_height dimen, and the method
        // then returns 0 pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}

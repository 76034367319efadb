/*
 * Singleton helper that reads the app's version code and the screen size in pixels from a given
 * Context.
 */
package com.obvadex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App 信息工具
 */
public class AppUtils {

    private static AppUtils sInstance;

    private AppUtils() {
    }

    /**
     * Lazy double-checked singleton; the instance has no state, so sharing it costs nothing.
     */
    public static AppUtils instance() {
        if (sInstance == null) {
            synchronized (AppUtils.class) {
                if (sInstance == null) {
                    sInstance = new AppUtils();
                }
            }
        }
        return sInstance;
    }

    public int getAppVersionCode(Context context) {
        try {
            // Looks up this app's own package info. If the package is not found, the version code
            // returned is 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public int getScreenWidth(Context context) {
        // Width and height come from the context's current display metrics, so they can swap when
        // the orientation changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

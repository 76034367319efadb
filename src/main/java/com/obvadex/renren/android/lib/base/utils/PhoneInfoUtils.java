/*
 * Reads the app's version name for the given context's own package, giving an empty string when
 * the package lookup fails or the version name is null.
 */
package com.obvadex.renren.android.lib.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * description : 应用与设备信息
 */
public class PhoneInfoUtils {

    /**
     * @return 应用的版本名，取不到时为空字符串
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

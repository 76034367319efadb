package com.baidu.music.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the host application's package.
 */
public class AppPkgUtils {

    /** The host's versionCode, or 0 when it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

/*
 * Loads a native library by absolute path from one of two application directories and reports
 * success as a boolean instead of throwing. Each method returns false when the application context
 * or its ApplicationInfo is missing, or when System.load fails, so a caller can try one location
 * and fall back to the other.
 */
package com.obvadex.renren.android.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.obvadex.renren.android.base.RenrenApplication;

public class JniUtil {

    /**
     * Builds the path dataDir/lib/soName. For example, "libfoo.so" resolves to the lib folder
     * under the app data directory, so soName must be the full file name.
     */
    public static boolean jniLoadFromDataDir(String soName) {
        Application app = RenrenApplication.getContext();
        if (app == null) {
            return false;
        }

        boolean isLoadSuc = false;
        ApplicationInfo appInfo = app.getApplicationInfo();
        if (appInfo == null) {
            return false;
        }
        try {
            // The catch covers UnsatisfiedLinkError, which is an Error rather than an Exception.
            // Without it, a missing or incompatible library would escape this method.
            System.load(appInfo.dataDir + "/lib/" + soName);
            isLoadSuc = true;
        } catch (Exception | UnsatisfiedLinkError ex) {
            isLoadSuc = false;
        }

        return isLoadSuc;
    }

    public static boolean jniLoadFromNativeLibDir(String soName) {
        // ApplicationInfo.nativeLibraryDir exists only from API level 9, so older devices get
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        Application app = RenrenApplication.getContext();
        if (app == null) {
            return false;
        }
        ApplicationInfo appInfo = app.getApplicationInfo();
        if (appInfo == null) {
            return false;
        }

        boolean isLoadSuc = false;
        try {
            // The path is nativeLibraryDir plus "/" plus soName, with no "lib" subfolder, unlike
            // jniLoadFromDataDir.
            System.load(appInfo.nativeLibraryDir + "/" + soName);
            isLoadSuc = true;
        } catch (Exception | UnsatisfiedLinkError ex) {
            isLoadSuc = false;
        }

        return isLoadSuc;
    }
}

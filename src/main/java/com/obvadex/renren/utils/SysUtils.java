package com.obvadex.renren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

/**
 * Device and process facts: maker of the phone (for the push channel), the process the code
 * runs in, the CPU, and the way to the app's system settings page.
 */
public final class SysUtils {

    private SysUtils() {
    }

    /**
     * True when the phone's maker (or brand) is the given one, ignoring case.
     */
    public static boolean isBrandSupported(String brand) {
        return brand != null && (brand.equalsIgnoreCase(Build.MANUFACTURER) || brand.equalsIgnoreCase(Build.BRAND));
    }

    public static boolean isHuaweiBrand() {
        return isBrandSupported("huawei") || isBrandSupported("honor");
    }

    public static boolean isOppoBrand() {
        return isBrandSupported("oppo");
    }

    public static boolean isVivoBrand() {
        return isBrandSupported("vivo");
    }

    /**
     * True for an ARMv7 (or 64-bit ARM) CPU.
     */
    public static boolean isSupportedARMV7() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("armeabi-v7a".equals(abi) || "arm64-v8a".equals(abi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name of the process this code runs in; null when it can't be found.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * True when the code runs in the app's main process (named after the package).
     */
    public static boolean isContextProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * Opens the app's page in the system settings, where permissions are granted; the result
     * comes back under requestCode (none for a negative code).
     */
    public static void startPermission(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

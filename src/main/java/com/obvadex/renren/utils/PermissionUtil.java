/*
 * Wraps runtime permission checks and requests so callers need no version test: below API 23 (M)
 * every permission counts as granted and requests do nothing. The PERMISSION_ integers are
 * distinct request-code values in two ranges, around 1000 and around 1000000.
 */
package com.obvadex.renren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Description: 系统中所有权限的判断集合
 */
public class PermissionUtil {

    //摄像头权限
    public static final int PERMISSION_CAMERA = 1000;
    //修改系统设置权限
    public static final int PERMISSION_WRITE_SETTINGS = 1004;
    //获取手机信息权限
    public static final int PERMISSION_READ_PHONE_STATE = 1005;
    //获取定位权限
    public static final int PERMISSION_ACCESS_COARSE_LOCATION = 1006;
    //读写权限
    public static final int PERMISSION_READ_EXTERNAL_STORAGE = 1000001;
    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1000002;
    //录音权限
    public static final int PERMISSION_RECORD_AUDIO = 1000003;

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Only an exact PERMISSION_GRANTED counts; any other result means the permission is not
        // held.
        return context.checkSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On M and above the outcome arrives later through the Activity's onRequestPermissionsResult
     * with the same requestCode; on older devices nothing is requested and no callback follows.
     */
    public static void requestPermissions(Activity activity,
                                   String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}

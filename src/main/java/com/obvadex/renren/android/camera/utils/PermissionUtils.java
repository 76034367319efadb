package com.obvadex.renren.android.camera.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obvadex.renren.android.base.RenrenApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of the camera's permissions the app does not have yet.
 */
public class PermissionUtils {

    /** The permissions of the list that are not granted (null when all are). */
    public static String[] checkPermissions(List<String> permissions) {
        Context context = RenrenApplication.getContext();
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (context == null || context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.isEmpty() ? null : missing.toArray(new String[0]);
    }
}

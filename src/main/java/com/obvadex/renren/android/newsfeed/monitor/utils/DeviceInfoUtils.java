package com.obvadex.renren.android.newsfeed.monitor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device helpers of the ad monitor: the device ids of the common DeviceInfoUtils plus the
 * installed and running apps.
 */
public class DeviceInfoUtils extends com.obvadex.renren.utils.DeviceInfoUtils {

    /**
     * Package names of the apps in the recent tasks (at most MAX_TASK_NUM).
     */
    public static List<String> getRunningTaskList(Context context) {
        List<String> list = new ArrayList<String>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return list;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(MAX_TASK_NUM);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity != null) {
                    String name = task.baseActivity.getPackageName();
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Package name of the installed app whose label is appName, or "" when none is installed.
     */
    public static String getAppInstallPackageName(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return "";
        }
        PackageManager pm = RenrenApplication.getContext().getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            CharSequence label = pm.getApplicationLabel(app);
            if (label != null && appName.equals(label.toString().trim())) {
                return app.packageName;
            }
        }
        return "";
    }

    /**
     * Starts the launcher activity of an installed app.
     */
    public static boolean openApp(String packageName) {
        Context context = RenrenApplication.getContext();
        Intent intent = TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Common parameters of the user-centre ad reports.
     */
    public static Map<String, String> buildUserCenterParams(int fromId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(Variables.user_id));
        params.put("app_id", String.valueOf(Variables.appid));
        params.put("from", String.valueOf(fromId));
        params.put("imei", getIMEI());
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }
}

/*
 * Reacts to package broadcasts by invalidating cached data and reporting installs. Every broadcast
 * first resets the "multi_list_last_sync" setting to 0. When a user is signed in
 * (Variables.user_id non-zero), it then deletes that user's external files folder and, for
 * PACKAGE_ADDED, reports the new package name to MonitorManager.
 */
package com.obvadex.renren.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.newsfeed.monitor.MonitorManager;
import com.obvadex.renren.android.setting.EmotionListAdapter;
import com.obvadex.renren.android.setting.SkinListAdapter;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.FileUtils;

import java.io.File;

public final class PackageChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "PackageChangedReceiver";

    public static EmotionListAdapter.EmotionDownloadApkListener emotionlistlistener=null;
    public static SkinListAdapter.EmotionDownloadApkListener themelistlistener=null;

    public static EmotionComponent.EmotionDownloadListener listener = null;

    public static String installApkPath = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "@onReceive package added/removed/changed");

        SharedPreferences preferences = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // The reset runs before the user check, so it also happens when no user is signed in;
        // commit writes synchronously.
        preferences.edit().putLong("multi_list_last_sync", 0).commit();

        if (Variables.user_id == 0) {
            return;
        }

        // For user id 42 this resolves the folder "42" under the app's external files dir. The
        // result is null when external storage is unavailable, and then nothing is deleted.
        File tempDir = context.getExternalFilesDir("/" + Variables.user_id + "/");
        if (tempDir != null) {
            FileUtils.deleteDir(tempDir);
        }
        if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            Log.e("EmotionEvent", "0");
            reportInstalledApp(intent.getDataString());
        }
        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            Log.e("EmotionEvent", "00");
        }
    }

    /**
     * 上报安装的app
     */
    private void reportInstalledApp(String dataString) {
        // The data string has the form "package:com.example.app". Splitting on ":" gives two
        // parts, and the second is the package name; any other part count is not reported.
        String[] installInfo = dataString.split(":");
        if (installInfo.length == 2) {
            String packageName = installInfo[1];
            MonitorManager.getInstance(RenrenApplication.getContext()).report(3001, 4002, packageName);
        }
    }
}

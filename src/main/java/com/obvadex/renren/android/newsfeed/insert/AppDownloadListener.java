/*
 * Handles download callbacks for app packages promoted in the news feed. onStart records the
 * network type. onSuccess renames a finished ".tmp" file to ".apk", opens the system installer on
 * it, shows a toast, reports the install through MonitorManager and cancels the download
 * notification. onFailed replaces that notification with a failure notice whose text depends on
 * the network type recorded at start, and sets a static flag in NewsfeedInsertUtil. The recorded
 * type only means something if onStart ran before onFailed.
 */
package com.obvadex.renren.android.newsfeed.insert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.downloadWithNotify.DownloadBaseInfo;
import com.obvadex.renren.android.downloadWithNotify.onProgressDownloadListener;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.newsfeed.insert.model.AppDownloadInfo;
import com.obvadex.renren.android.newsfeed.monitor.MonitorManager;
import com.obvadex.renren.android.newsfeed.monitor.report.AppStatusReport;
import com.obvadex.renren.android.notificationManager.NotificationHelper;
import com.obvadex.renren.android.utils.Methods;

import java.io.File;

public class AppDownloadListener extends onProgressDownloadListener {

    private static final String TAG = "NewsfeedAppDownloadListener";

    private Context mContext;
    /**
     * Set only in onStart. It stays 0 if onStart never ran, so a failure reported in that case
     * takes the second wording in onFailed.
     */
    private int networkTypeWhenStart = 0;
    private SharedPreferences downloadChoiceSp;
    public AppDownloadListener(Context context, int notiId) {
        super(context, notiId);
        mContext = context;
        downloadChoiceSp = mContext.getSharedPreferences(
                         "MY_PREF", Context.MODE_PRIVATE);
    }

    @Override
    public void onStart(DownloadBaseInfo info) {
        super.onStart(info);
        networkTypeWhenStart=Methods.getNetworkType(mContext);
    }



    @Override
    public void onSuccess(DownloadBaseInfo info, String filePath) {
        if(info == null)
        {
            return;
        }
        Log.i(TAG, "onSuccess");
        // The base name is cut at the first ".tmp", so "/sdcard/x.tmp" becomes "/sdcard/x.apk" and
        // "a.tmp1.tmp" becomes "a.apk".
        if (filePath.endsWith(".tmp")) {
            File file = new File(filePath);
            File apkFile = new File(filePath.substring(0,filePath.indexOf(".tmp")) + ".apk");
            // Deletes an older package of the same name first, so the rename has a free target.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            boolean canRename = file.renameTo(apkFile);
            // If the rename fails, filePath keeps the ".tmp" path, and the installer and the
            // package-name lookup below both use that file.
            if (canRename) {
                filePath = apkFile.getAbsolutePath();
            }
            Methods.logInfo("marion", "Download File Rename: " + canRename + " & Name --> " + filePath);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. The
        // APK MIME type sends the intent to the package installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        Methods.showToast(mContext.getString(R.string.newsfeed_insert_app_download_success), false);
        // Only AppDownloadInfo carries the ad ids, so other info types skip reporting. The package
        // name is read from the archive itself and is "" if it can't be parsed.
        if (info instanceof AppDownloadInfo) {
            String pkgName = getApkPackageName(filePath);
            AppDownloadInfo appInfo = (AppDownloadInfo) info;
            AppStatusReport.getInstance(RenrenApplication.getContext())
                    .deleteDownloadedData(appInfo.name);
            // isNewApp picks both the parameter set and the first code. New apps send reportUrl
            // with 3003, others send cardPosition with 3001, and both pass 4001 and the package
            // name.
            if (appInfo.isNewApp) {
                Methods.logInfo("marion", "---AppDownload onSuccess New Good---" + appInfo.reportUrl);
                MonitorManager monitorManager = MonitorManager.getInstance(mContext);
                monitorManager.setNewsfeedAfterReportParams(appInfo.adId, appInfo.adAppId, appInfo.reportUrl);
                monitorManager.report(3003, 4001, pkgName);
            } else {
                Methods.logInfo("marion", "---AppDownload onSuccess Old ---");
                MonitorManager monitorManager = MonitorManager.getInstance(mContext);
                monitorManager.setNewsfeedReportParams(appInfo.adId, appInfo.adAppId, appInfo.cardPosition);
                monitorManager.report(3001, 4001, pkgName);
            }
        }
        // Runs last, after the installer has been launched and the report sent.
        mNotiManager.cancel(mNotiID);
    }

    @Override
    public void onFailed(DownloadBaseInfo info) {
        if(info == null)
        {
            return;
        }
        Methods.logInfo("marion", "AppDownloadListener onFailed...");
        // Picks between two failure texts by comparing the network type recorded at start with 1.
        if (networkTypeWhenStart==1) {
            showFailedNotification(info.name,
                    mContext.getResources().getString(R.string.newsfeed_insert_app_download_waiting_wifi3));
        } else {
            showFailedNotification(info.name,
                    mContext.getResources().getString(R.string.newsfeed_insert_app_download_waiting_wifi2));
        }
        // Set on every failure with non-null info, whatever the network type was.
        NewsfeedInsertUtil.has3GFailedDownloadTask = true;
    }

    /**
     * Reads the package name from the APK file without installing it. Returns "" when
     * PackageManager returns null for the file.
     */
    private String getApkPackageName(String apkPath) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,PackageManager.GET_ACTIVITIES);
        if(info != null){
            return info.applicationInfo.packageName;
        }
        return "";
    }

    /**
     * Reuses the download's notification id mNotiID, so the failure notice is tied to the same
     * notification slot. Passes an empty Intent and the value 257 to the helper unchanged.
     */
    private void showFailedNotification(String title, String content) {
        NotificationHelper helper = new NotificationHelper(mContext);
        helper.showNotification(mNotiID, R.drawable.v_5_6_notify_download_3_small,
                R.drawable.v_5_6_notify_download_3_, title,
                mContext.getResources().getString(R.string.download_failed),
                content, true, false, new Intent(),
                257);
    }
}

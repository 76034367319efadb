/*
 * Runs one APK download at a time as an Android Service, drives a progress notification from the
 * download callbacks, and opens the system package installer when the file arrives. download()
 * moves a static state from IDLE to RUNNING and starts a DownloadTask with this service as its
 * listener. On its first call it also registers two receivers and creates the NotificationUtil.
 * Each finishing callback sets the state back to IDLE and redraws the notification with state code
 * 1 for running, 2 for paused or 3 for failed. Taps on the notification button come back through
 * the download receiver as continue, pause or dismiss codes, and onDestroy unregisters the
 * receivers so the next download registers them again.
 */
package com.obvadex.b;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obvadex.R;
import com.obvadex.b.main.DownLoadInterface;
import com.obvadex.b.notification.DownloadReceiver;
import com.obvadex.b.notification.DownloadTask;
import com.obvadex.b.notification.NotificationUtil;
import com.obvadex.morethreads.db.FileInfoTable;

import java.io.File;
import java.util.List;

public class NewAdDownLoadService extends Service implements DownloadTask.DownloadListener{

    /**
     * Static, so it is shared by every instance. download() starts a task only while this is IDLE,
     * and each finishing callback sets it back to IDLE so another download can begin.
     */
    private static DownloadTask.STATE state = DownloadTask.STATE.IDLE;
    private DownloadTask downloadTask;
    private String fileName;
    /**
     * Kept so a continue tap can restart the same download, and so the notification and the
     * completion record can show it.
     */
    public String downloadurl;
    /**
     * Receives the completion record from onSuccess; when it is null the record is skipped but the
     * install still runs.
     */
    public DownLoadInterface downLoadInterface;
    /**
     * Set in onCreate so other code can reach the service statically; it holds the most recently
     * created instance.
     */
    public static NewAdDownLoadService instance;

    private DownloadReceiver downloadReceiver;
    private ObvaDexReceiver doNewReceiver;

    private NotificationUtil notificationUtil;
    /**
     * Rebuilt on each redraw with FLAG_CANCEL_CURRENT, so only the newest intent, carrying the
     * latest state extra, stays valid.
     */
    private PendingIntent broadcastPendingIntent;
    private static final String TAG = "NewAdDownLoadService";
    /**
     * Static, so the receivers and the notification helper are set up once per service lifetime;
     * onDestroy resets it to true after unregistering.
     */
    private static boolean isFirst = true;


    @Override
    public void onSDcardMiss(String savePath) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
    @Override
    public void onUpdate(int progress, String savePath) {
        try{
            showNotification(progress, 1);//进度更新的时候,STATE默认为1
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String savePath) {
        try{
            ObvaDexLogUtil.e("DownloadTask", "apk下载成功："+ savePath);
            // The task and state are cleared before anything below that could throw, so IDLE is
            // restored even when reporting or installing fails.
            downloadTask = null;
            state = DownloadTask.STATE.IDLE;
            File  apkFile=new File(savePath);
            // Only a file that exists is reported and installed; a missing file ends the download
            // with no further action.
            if (apkFile.exists()){
                if (downLoadInterface!=null){
                    // The record pairs the original URL with the saved file's name, not with the
                    // name that was passed to download().
                    FileInfoTable fileInfoTable=new FileInfoTable(downloadurl,apkFile.getName());
                    downLoadInterface.downComplete(fileInfoTable);
                }
                installApk(apkFile,getApplicationContext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onFailed(int progress) {
        try {
            downloadTask = null;
            state = DownloadTask.STATE.IDLE;
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
            showNotification(progress, 3);//失败的时候state为3
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onPaused(int progress, String savePath) {
        ObvaDexLogUtil.e("DownloadTask", "apk暂停下载："+savePath+"progress："+progress);
        try {
            downloadTask = null;
            state = DownloadTask.STATE.IDLE;
            // A pause reported at 100 percent draws no paused view, which leaves the last running
            // view in place.
            if (progress < 100)
                showNotification(progress, 2);//暂停的时候state默认为2
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(String savePath) {
        try {
            // The task's file name has to be read here, before the task reference is cleared on
            // the next line.
            showToast(downloadTask.getFileName() + "取消下载");
            downloadTask = null;
            state = DownloadTask.STATE.IDLE;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 下载
     *
     * @param url：下载地址
     * @param fileName：apk名字
     */
    public void download(String url, String fileName, DownLoadInterface downLoadInterface) {
        // A call made while the state is RUNNING is ignored, so at most one task runs and the
        // arguments of the ignored call are dropped.
        if (state == DownloadTask.STATE.IDLE) {
            state = DownloadTask.STATE.RUNNING;
            downloadurl=url;
            ObvaDexLogUtil.e("DownloadTask", "download: Url:"+downloadurl);
            this.fileName = fileName;
            this.downLoadInterface=downLoadInterface;
            downloadTask = new DownloadTask(this,url, fileName,this);
            downloadTask.execute();

            // This block runs once until onDestroy resets the flag, so later downloads reuse the
            // same receivers and notification helper.
            if (isFirst) {
                ObvaDexLogUtil.e("DownloadTask", "*************************注册动态广播:");
                //注册广播
                initReceiver();
                notificationUtil = new NotificationUtil(this);
                isFirst = false;
            }
        }
    }

    /**
     * 初始化广播
     *
     * android.intent.action.PACKAGE_ADDED//安装成功
     * android.intent.action.PACKAGE_REPLACED//更新成功
     * android.intent.action.PACKAGE_REMOVED//卸载成功
     *
     */
    private void initReceiver() {
        try {
            downloadReceiver = new DownloadReceiver(broadcastListener);
            IntentFilter intentFilter = new IntentFilter();
            // This custom action matches the intent built in getRemoteViews, so taps on the
            // notification button reach broadcastListener.
            intentFilter.addAction("me.mikasa.remoteviews.utils.DownloadReceiver");
            //注册广播
            registerReceiver(downloadReceiver, intentFilter);

            IntentFilter  myDataSchemeReceiverFilter= new IntentFilter();
            myDataSchemeReceiverFilter.addAction("android.intent.action.PACKAGE_ADDED");
            myDataSchemeReceiverFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            myDataSchemeReceiverFilter.addAction("android.intent.action.PACKAGE_REMOVED");

            // Package broadcasts carry package: URIs, so without this data scheme the filter would
            // not match them.
            myDataSchemeReceiverFilter.addDataScheme("package");
            doNewReceiver=new ObvaDexReceiver();
            registerReceiver(doNewReceiver,myDataSchemeReceiverFilter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 状态监听，来自downloadReceiver的监听
     */
    private DownloadReceiver.BroadcastListener broadcastListener = new DownloadReceiver.BroadcastListener() {
        @Override
        public void onReceive(int state) {
            switch (state) {
                case 0: //继续
                    try {
                        Log.d("NewAdDownLoadService", "onReceive: download_continue");
                        // download() builds a fresh task only when the state is IDLE, which the
                        // pause and failure callbacks restore; reStart is then called on that new
                        // task.
                        download(downloadurl, fileName,downLoadInterface);
                        downloadTask.reStart();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case 1:  //暂停
                    try {
                        // After a pause callback the task reference is already null, so a second
                        // pause tap only logs.
                        if (downloadTask != null)
                            downloadTask.pause();
                        else
                            Log.d("NewAdDownLoadService", "onReceive: downloadTask is null");

                        Log.d("NewAdDownLoadService", "onReceive: download_paused");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case 2:  //取消通知
                    try{
                        notificationUtil.cancelNotification();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * 显示进度通知
     *
     * @param progress：进度
     * @param state：当前状态（下载，暂停，失败）
     */
    private void showNotification(int progress, int state) {
        try {
            // A null view means building it failed, so the notification currently shown is left
            // unchanged.
            RemoteViews remoteViews = getRemoteViews(progress, state);
            if (null != remoteViews) {
                notificationUtil.getBuilder().setContent(remoteViews);
                notificationUtil.sendNotification();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private RemoteViews getRemoteViews(int progress, int state) {
        try {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_remoteviews_download);
            // 设置 icon，文件名，进度，显示状态
            remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.sougou);
            Intent intent = new Intent("me.mikasa.remoteviews.utils.DownloadReceiver");
            remoteViews.setTextViewText(R.id.tv_percentage, progress + "%");

            // Compares the last four characters of the URL with .apk. A URL ending in app.apk
            // shows fileName; any other URL shows its first 14 characters plus an ellipsis, or the
            // whole URL when it has 14 characters or fewer.
            if (downloadurl.substring(downloadurl.length() - 4, downloadurl.length()).indexOf(".apk") != -1) { //判断是否为apk文件
                remoteViews.setTextViewText(R.id.tv_file_name, fileName);
            } else {

                if (downloadurl.length() > 14)
                {
                    remoteViews.setTextViewText(R.id.tv_file_name, downloadurl.substring(0, 14) + "...");
                }
                else
                {
                    remoteViews.setTextViewText(R.id.tv_file_name,downloadurl);
                }
            }

            // In the running state the button reads as pause and sends paused. At 100 percent it
            // reads as done instead and sends cancel.
            if (1 == state) { //下载中
                remoteViews.setTextViewText(R.id.iv_state, "暂停");
                if (progress == 100) { //下载完成
                    remoteViews.setTextViewText(R.id.iv_state, "完成");
                    intent.putExtra("state", "cancel");
                } else { //正在下载
                    intent.putExtra("state", "paused");
                }
            } else if (2 == state) {//暂停
                remoteViews.setTextViewText(R.id.iv_state, "继续");
                intent.putExtra("state", "continue");
            } else if (3 == state) { //失败
                remoteViews.setTextViewText(R.id.iv_state, "重试");
                intent.putExtra("state", "fail");
            }
            // The maximum is fixed at 100 and the bar is never indeterminate, so progress is read
            // as a percentage.
            remoteViews.setProgressBar(R.id.notification_progress, 100, progress, false);
            // Request code 0 is reused for every redraw, so each new pending intent replaces the
            // previous one.
            broadcastPendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_state, broadcastPendingIntent);
            return remoteViews;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != downloadReceiver) {
                unregisterReceiver(downloadReceiver);
            }

            if (null != doNewReceiver) {
                unregisterReceiver(doNewReceiver);
            }
            // Resetting the static flag lets the next service instance register its receivers
            // again on its first download.
            isFirst = true;
        }catch (Exception e){
          e.printStackTrace();
        }
    }


    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //*******************************安装App******************************************************************
    public void installApk(File apkFile, Context context) {
        try{
            // The running process name becomes the FileProvider authority prefix; for an app's
            // default process it equals the package name.
            String packageName=getAppProcessName(this);
            ObvaDexLogUtil.e("DownloadTask", ">>>>>>>>>>>>>>>>>>>filePath:"+apkFile.getPath());
            ObvaDexLogUtil.e("DownloadTask", ">>>>>>>>>>>>>>>>>>>packageName:"+packageName);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The branch depends on the app's target SDK, not on the device version. From 24
            // upward a content URI is used, because file URIs shared with other apps are rejected
            // there.
            int apiVersion = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
            ObvaDexLogUtil.e("DownloadTask", "targetSdkVersion:"+apiVersion);

            //7.0调用系统安装
            String filePath= Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"obvaDex/"+apkFile.getName();
            File file=new File(filePath);
            if (apiVersion < 24) {//7.0以下
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

            } else {//7.0以上
                String downloadFilePath=apkFile.getPath();
                String downloadFileName=apkFile.getName();
                String authority =packageName+".fileprovider";
                ObvaDexLogUtil.e("DownloadTask", "authority:"+authority);
                ObvaDexLogUtil.e("DownloadTask", "downloadFilePath:"+downloadFilePath);
                ObvaDexLogUtil.e("DownloadTask", "downloadFileName:"+downloadFileName);
                // getUriForFile throws when the path is outside the provider's configured paths,
                // and the catch below then skips the install.
                Uri contentUri = FileProvider.getUriForFile(context, authority, file);
                // setFlags replaces any earlier flags. NEW_TASK is added afterwards because a
                // service context has no task to start the installer in.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    //修改文件权限为可读写
    public static void chmod(String path) {
        try {
            // Runs the shell chmod as a separate process without waiting for it or reading its
            // result, so the method returns before the change is known to have taken effect.
            String command = "chmod 666 " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload picks the URI form from the device SDK rather than the target SDK, and it has
     * no catch, so a FileProvider or activity error reaches the caller.
     */
    public void installApk(String filePath) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            ObvaDexLogUtil.e("DownloadTask", "安装路径=="+filePath);
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
                String packageName=getAppProcessName(this);
                Uri contentUri = FileProvider.getUriForFile(this, packageName+".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
      }


    /**
     * Scans the running processes for the entry whose pid matches this process and returns its
     * name, or an empty string when none matches.
     */
    public String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid)//得到当前应用
                return info.processName;//返回进程名
        }
        return "";
    }


}

package com.obvadex.b;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.morethreads.db.DownloadedTable;
import com.obvadex.morethreads.db.FileInfoTable;
import com.obvadex.morethreads.services.DownloadTask;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 插件初始化时启动的后台服务：管理广告 APK 的下载任务（暂停/继续、通知栏进度），
 * 下载完成后记录、发出 "downSucc" 事件并调起安装。
 */
public class ContentService extends Service implements DownloadTask.Listener {

    public static ContentService instance;

    private final Map<Integer, DownloadTask> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private NotificationUtils notificationUtils;
    private ObvaDexReceiver installReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DownloadedTable.dao.init(this);
        notificationUtils = new NotificationUtils(this);
        // The plug-in hears an ad's app installed (its APK is then deleted, "installed" reported) while the service runs.
        IntentFilter installs = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installs.addDataScheme("package");
        installReceiver = new ObvaDexReceiver();
        registerReceiver(installReceiver, installs);
        ObvaDexDispatcher.dispatcher("serviceinit", new Object[]{this});
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(installReceiver);
        synchronized (tasks) {
            for (DownloadTask task : tasks.values()) {
                task.pause();
            }
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 该地址是否已在下载队列中（未完成的任务）。
     */
    public boolean hasDownList(String url) {
        synchronized (tasks) {
            for (DownloadTask task : tasks.values()) {
                if (task.getInfo().getUrl().equals(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加入一个下载任务并开始下载，返回任务 id。
     */
    public int addTask(FileInfoTable fileInfoTable) {
        File dir = new File(ObvaDexGlobal.getInstance().path);
        dir.mkdirs();
        DownloadTask task;
        synchronized (tasks) {
            task = new DownloadTask(nextId++, fileInfoTable, new File(dir, fileInfoTable.getFileName()), this);
            tasks.put(task.getId(), task);
        }
        ThreadPoolUtils.getInstance().execute(task);
        return task.getId();
    }

    public void pause(int downloadId) {
        DownloadTask task;
        synchronized (tasks) {
            task = tasks.get(downloadId);
        }
        if (task != null) {
            task.pause();
        }
    }

    /**
     * 继续一个已暂停的任务。
     */
    public void contuine(int downloadId) {
        DownloadTask task;
        synchronized (tasks) {
            task = tasks.get(downloadId);
        }
        if (task != null && task.getStatus() == DownloadTask.STATUS_PAUSE) {
            ThreadPoolUtils.getInstance().execute(task);
        }
    }

    public void installApk(File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(DownloadTask task, int progress) {
        notificationUtils.sendNotification(progress, task.getInfo().getFileName(), "", DownloadTask.STATUS_DOWN, task.getId());
    }

    @Override
    public void onPause(DownloadTask task) {
        notificationUtils.sendNotification(0, task.getInfo().getFileName(), "", DownloadTask.STATUS_PAUSE, task.getId());
    }

    @Override
    public void onComplete(DownloadTask task) {
        synchronized (tasks) {
            tasks.remove(task.getId());
        }
        new DownloadedTable(task.getInfo().getUrl(), task.getFile().getAbsolutePath()).save();
        ObvaDexDispatcher.dispatcher("downSucc", new Object[]{this, task.getInfo().getFileName()});
        if (task.getInfo().getFileName().endsWith(".apk")) {
            installApk(task.getFile());
        }
    }

    @Override
    public void onError(DownloadTask task, String msg) {
        synchronized (tasks) {
            tasks.remove(task.getId());
        }
        ObvaDexLogUtil.e("ContentService", "download failed: " + msg);
    }
}

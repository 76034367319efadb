/*
 * Uploads the current user's talk log files one at a time through FileUploader. uploadAll queues
 * the paths of log files whose name contains the user id, deleting any file older than three days,
 * and starts the first upload. Each upload first fetches a short-video token from ServiceProvider.
 * When an upload succeeds, the file is deleted and dequeued and the next upload starts. The chain
 * stops at the first failure, and that path stays queued for a later call. startLogUploadTask sets
 * a two-hourly alarm that reaches uploadAll through TalkLogTaskReceiver.
 */
package com.obvadex.renren.android.chat.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.utils.TLog;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.FileUploader;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public enum TalkLogUploader {

    INSTANCE;

    private AlarmManager mAlarmManager;

    /**
     * Alarm period: 2 hours, which is 7,200,000 ms.
     */
    private final long UPLOAD_LOG_INTERVAL = TimeUnit.HOURS.toMillis(2);
    /**
     * Files last modified more than 3 days ago (259,200,000 ms) are deleted instead of uploaded.
     */
    private final long INVALIDATE_TIME = TimeUnit.DAYS.toMillis(3);

    /**
     * Read once when the enum constant is initialised, so a later change to Variables.user_id is
     * not picked up.
     */
    private final String LOG_KEY = "" + Variables.user_id;
    /**
     * Queue of log paths waiting to upload, kept across calls; duplicates are filtered when
     * adding, and uploadNext always sends the head.
     */
    private ArrayList<String> paths = new ArrayList<String>();

    public void uploadAll(boolean bool_upload_type, boolean toast) {
        // bool_upload_type set to true limits the run to Wi-Fi; false uploads on any network.
        if (bool_upload_type && !Methods.checkIsWifi(RenrenApplication.getContext())) {
            return;
        }
        File dir = TLog.getLogDir();
        try {
            // listFiles returns null when the directory is missing or unreadable; the exception
            // that follows is swallowed, like any other here, and no upload starts.
            File[] list = dir.listFiles();
            if (list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    // Substring match: for example, user id 12 also matches a file name containing
                    // 123.
                    if (!list[i].isDirectory() && list[i].getName().indexOf(LOG_KEY) > -1) {
                        if (checkValid(list[i])) {
                            Methods.log("list : " + list[i].getPath());
                            if (!paths.contains(list[i].getPath())) {
                                paths.add(list[i].getPath());
                            }
                        }
                    }
                }
            }
            // Runs even when nothing new was found, so paths left from an earlier failed run are
            // retried; with an empty queue and toast true, it only shows the completion message.
            uploadNext(toast);
        } catch (Exception e) {

        }
    }

    /**
     * Deletes stale files as a side effect; for example, a file modified 80 hours ago is past the
     * 72-hour limit and is removed.
     */
    private boolean checkValid(final File file) {
        long lastModified = file.lastModified();
        if (System.currentTimeMillis() - lastModified > INVALIDATE_TIME) {
            Methods.deleteFile(file);
            return false;
        }
        return true;
    }

    private void uploadNext(boolean toast) {
        if (paths != null && paths.size() > 0) {
            upload(paths.get(0), toast);
        } else {
            if (toast) {
                Methods.showToast("日志上传完成", false);
            }
        }
    }
    /**
     * Removes by value, so it removes only the first matching entry.
     */
    private void removeTask(String path) {
        if (paths != null && paths.size() > 0) {
            paths.remove(path);
        }
    }

    private void upload(final String logPath, final boolean toast) {
        // Without a session key, nothing is requested and the queue stays unchanged.
        if (TextUtils.isEmpty(ServiceProvider.m_sessionKey)) {
            if (toast) {
                Methods.showToast("用户信息获取失败", false);
            }
            return;
        }
        long requesttime = System.currentTimeMillis();
        FileUploader.UploadListener listener = new FileUploader.UploadListener() {

            @Override
            public void onProgress(int progress) {
                Methods.log("progress: " + progress);
            }

            @Override
            public void onSuccess(String url) {
                Methods.log("onSuccess");
                // The file is deleted and dequeued only after success, so a path that fails is
                // sent again on the next uploadAll.
                Methods.deleteFile(new File(logPath));
                removeTask(logPath);
                uploadNext(toast);
            }

            // Does not call uploadNext, so the remaining queued paths wait for the next uploadAll.
            @Override
            public void onFailed(int errCode, String errMsg) {
                Methods.log("onFailed : " + errMsg);
                if (toast) {
                    Methods.showToast("日志上传失败 " + errMsg, true);
                }
            }
        };

        // The token response supplies ts and token. An error, a non-object response or an empty
        // token ends the chain without a toast.
        ServiceProvider.getShortVideoToken(requesttime, new INetResponse() {
            @Override
            public void response(INetRequest netRequest, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(netRequest, json)) {
                        if (json != null) {
                            long ts = (long) json.getNum("ts");
                            String token = json.getString("token");
                            if (!TextUtils.isEmpty(token)) {
                                FileUploader.INSTANCE.uploadFile(
                                        RenrenApplication.getContext(),
                                        "YOUR_APP_ID",
                                        "YOUR_APP_SECRET",
                                        "" + Variables.user_id,
                                        "" + ts,
                                        token,
                                        logPath,
                                        1,
                                        listener);
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * The first alarm fires one interval from now on the elapsed-realtime clock and wakes the
     * device. Setting it again with the same PendingIntent replaces the earlier alarm instead of
     * adding a second one.
     */
    public void startLogUploadTask() {
        Methods.log("startLogUploadTask()");
        Intent intent = new Intent(RenrenApplication.getContext(), TalkLogTaskReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(RenrenApplication.getContext(), 0, intent, 0);
        long firstime = SystemClock.elapsedRealtime();
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) RenrenApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        }
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime + UPLOAD_LOG_INTERVAL, UPLOAD_LOG_INTERVAL, sender);
    }

}

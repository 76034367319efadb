/*
 * Background service that uploads the stored network, crash and tracking logs and then stops
 * itself. On Android 8.0 and later each start first puts it in the foreground; it then checks the
 * network and fires three independent uploads. A log table is emptied only after its own upload
 * succeeds. Each upload sets its own flag and calls isStopSelf whether it succeeds, fails or has
 * nothing to send, and the service stops once all three flags are set.
 */
package com.obvadex.renren.android.common.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.obvadex.base.db.beans.CrashLogBean;
import com.obvadex.base.db.beans.NetLogBean;
import com.obvadex.base.db.beans.TrackLogBean;
import com.obvadex.base.db.utils.CrashLogUtils;
import com.obvadex.base.db.utils.NetLogUtils;
import com.obvadex.base.db.utils.TrackLogUtils;
import com.obvadex.base.net.OkHttpUtils;
import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.NetWorkUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * 设置服务
 */
public class AppSettingService extends Service {

    /**
     * One flag per log kind; true means that kind is finished, whether it was uploaded, failed or
     * was empty.
     */
    private boolean isUploadHttpLog = false;
    private boolean isUploadTrackLog = false;
    private boolean isUploadCrashLog = false;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; all work is driven by onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26 a started background service must go to the foreground, which needs a
        // notification channel; the notification is built on that channel and shown with id 1.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //开启前台服务
            NotificationChannel channel = new NotificationChannel("hh", "内容初始化", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(getApplicationContext(), "hh").build());
        }
        initData();
        // The result of the superclass is returned unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    private void initData() {
        initCommonLog();
    }

    /**
     * 处理公共数据部分数据
     */
    private void initCommonLog() {
        // Network state 0 is treated as no connection: the service stops before touching any log
        // table, so the stored logs stay in place.
        if (NetWorkUtils.instance().getNetworkState(this) == 0) {
            //如果无网络直接停止服务
            stopSelf();
            return;
        }
        //上传网络日志数据
        uploadNetLogAndDelete();
        //上传崩溃日志数据
        uploadCrashLogAndDelete();
        //上传埋点日志数据
        uploadTrackLogAndDelete();
    }

    /**
     * 上传埋点数据
     */
    private void uploadTrackLogAndDelete() {
        // All tracking rows are sent as one JSON array under type code -300 and deleted only in
        // onSuccess; after a failure they remain stored.
        List<TrackLogBean> trackLogBeanList = TrackLogUtils.instance().getAll();
        if (!ListUtils.isEmpty(trackLogBeanList)) {
            OkHttpUtils.instance().uploadCommonLogFile(-300, "", new Gson().toJson(trackLogBeanList), new ResponseListener() {
                @Override
                public void onSuccess(String result, Object obj) {
                    L.d("上传track日志", "成功" + result);
                    TrackLogUtils.instance().deleteAll();
                    isUploadTrackLog = true;
                    isStopSelf();
                }

                @Override
                public void onFailure(int errorCode, String errcodeMsg, String result) {
                    L.d("上传track日志", "失败" + result);
                    isUploadTrackLog = true;
                    isStopSelf();
                }
            });
        } else {
            // An empty table counts as done, so it does not keep the service alive.
            isUploadTrackLog = true;
            isStopSelf();
        }
    }

    /**
     * 上传崩溃日志数据
     */
    private void uploadCrashLogAndDelete() {
        // Same pattern as the tracking upload, using type code -200 and the crash log table.
        List<CrashLogBean> crashLogBeanList = CrashLogUtils.instance().getAll();
        if (!ListUtils.isEmpty(crashLogBeanList)) {
            OkHttpUtils.instance().uploadCommonLogFile(-200, "", new Gson().toJson(crashLogBeanList), new ResponseListener() {
                @Override
                public void onSuccess(String result, Object obj) {
                    L.d("上传crash日志", "成功" + result);
                    CrashLogUtils.instance().deleteAll();
                    isUploadCrashLog = true;
                    isStopSelf();
                }

                @Override
                public void onFailure(int errorCode, String errcodeMsg, String result) {
                    L.d("上传crash日志", "失败" + result);
                    isUploadCrashLog = true;
                    isStopSelf();
                }
            });
        } else {
            isUploadCrashLog = true;
            isStopSelf();
        }
    }

    /**
     * 上传网络日志数据
     */
    private void uploadNetLogAndDelete() {
        // Same pattern, using type code -100 and the network log table.
        List<NetLogBean> netLogBeanList = NetLogUtils.instance().getAll();
        if (!ListUtils.isEmpty(netLogBeanList)) {
            OkHttpUtils.instance().uploadCommonLogFile(-100, "", new Gson().toJson(netLogBeanList), new ResponseListener() {
                @Override
                public void onSuccess(String result, Object obj) {
                    L.d("上传net日志", "成功" + result);
                    NetLogUtils.instance().deleteAll();
                    isUploadHttpLog = true;
                    isStopSelf();
                }

                @Override
                public void onFailure(int errorCode, String errcodeMsg, String result) {
                    L.d("上传net日志", "失败" + result);
                    isUploadHttpLog = true;
                    isStopSelf();
                }
            });
        } else {
            isUploadHttpLog = true;
            isStopSelf();
        }
    }

    /**
     * 判断是否要关闭服务
     */
    public void isStopSelf() {
        // Example: the network upload has finished, the crash table was empty and so finished at
        // once, and the tracking upload is still pending; the service keeps running until the
        // tracking callback sets the last flag.
        if (isUploadHttpLog && isUploadTrackLog && isUploadCrashLog) {
            stopSelf();
        }
    }
}

/*
 * Uploads three kinds of stored logs (network, crash and track) and then stops itself. Each start
 * command checks the network, then runs the three upload steps in that order; each step reads all
 * rows from its table, sends them as one JSON array through OkHttpUtils with its own type code
 * (-100, -200, -300), and deletes the table only after a successful reply. Whether the upload
 * succeeds, fails or has nothing to send, the step sets its flag and calls isStopSelf, which stops
 * the service once all three flags are true.
 */
package com.obvadex.renren.common.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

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
 * 设置启动AppSettingService，上传日志后自行停止
 */

public class AppSettingService extends Service {

    /**
     * One flag per log kind; they start false and the code only ever sets them to true, so they
     * stay set for the life of this service instance.
     */
    private boolean isUploadHttpLog = false;
    private boolean isUploadTrackLog = false;
    private boolean isUploadCrashLog = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initData();
        return super.onStartCommand(intent, flags, startId);
    }

    private void initData() {
        initCommonLog();
    }

    private void initCommonLog() {
        //检查是否有网
        if (NetWorkUtils.instance().getNetworkState(this) == 0) {
            stopSelf();
            return;
        }
        //上传http的日志
        uploadNetLogAndDelete();
        //上传crash的日志
        uploadCrashLogAndDelete();
        //上传track的日志
        uploadTrackLogAndDelete();
    }

    /**
     * 上传track的日志之后删除
     */
    private void uploadTrackLogAndDelete() {
        //获取数据库中的所有数据
        List<TrackLogBean> trackLogBeans = TrackLogUtils.instance().getAll();
        // When ListUtils reports the list empty, no request is made and this kind is marked done
        // at once.
        if (!ListUtils.isEmpty(trackLogBeans)) {
            OkHttpUtils.instance().uploadCommonLogFile(-300,
                    "", new Gson().toJson(trackLogBeans), new ResponseListener() {
                        @Override
                        public void onSuccess(String json, Object model) {
                            L.d("上传track日志", "成功" + json);
                            //上传成功后删除
                            TrackLogUtils.instance().deleteAll();
                            isUploadTrackLog = true;
                            isStopSelf();
                        }

                        // On failure the rows are not deleted and remain in the table, but the
                        // flag is still set so the service can stop.
                        @Override
                        public void onFailure(int requestType, String json, String errorMsg) {
                            L.d("上传track日志", "失败" + errorMsg);
                            isUploadTrackLog = true;
                            isStopSelf();
                        }
                    });

        } else {
            isUploadTrackLog = true;
            isStopSelf();
        }
    }

    /**
     * 上传Crash的日志之后删除
     */
    private void uploadCrashLogAndDelete() {
        //获取数据库中的所有数据
        List<CrashLogBean> crashLogBeans = CrashLogUtils.instance().getAll();
        if (!ListUtils.isEmpty(crashLogBeans)) {
            OkHttpUtils.instance().uploadCommonLogFile(-200,
                    "", new Gson().toJson(crashLogBeans), new ResponseListener() {
                        @Override
                        public void onSuccess(String json, Object model) {
                            L.d("上传crash日志", "成功" + json);
                            //上传成功后删除
                            CrashLogUtils.instance().deleteAll();
                            isUploadCrashLog = true;
                            isStopSelf();
                        }

                        @Override
                        public void onFailure(int requestType, String json, String errorMsg) {
                            L.d("上传crash日志", "失败" + errorMsg);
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
     * 上传net的日志之后删除
     */
    private void uploadNetLogAndDelete() {
        //获取数据库中的所有数据
        final List<NetLogBean> netLogBeans = NetLogUtils.instance().getAll();
        if (!ListUtils.isEmpty(netLogBeans)) {
            //日志的类型：-100 网络请求日志
            OkHttpUtils.instance().uploadCommonLogFile(-100,
                    "", new Gson().toJson(netLogBeans), new ResponseListener() {
                        @Override
                        public void onSuccess(String json, Object model) {
                            L.d("上传net日志", "成功" + json);
                            //上传成功后删除
                            NetLogUtils.instance().deleteAll();
                            isUploadHttpLog = true;
                            isStopSelf();
                        }

                        @Override
                        public void onFailure(int requestType, String json, String errorMsg) {
                            L.d("上传net日志", "失败" + errorMsg);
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
     * Called after each of the three steps finishes; stops the service only when all flags are
     * true. For example, if the net and crash tables are empty, their flags are set right away and
     * the stop waits for the track upload's callback.
     */
    public void isStopSelf() {
        if (isUploadHttpLog && isUploadTrackLog && isUploadCrashLog) {
            stopSelf();
        }
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

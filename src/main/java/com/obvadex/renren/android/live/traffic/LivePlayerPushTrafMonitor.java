/*
 * Displays, in debug builds, the push statistics of the broadcaster whose stream is being played.
 * start() builds a request naming the current user, the player id and the activity, framed like
 * the push records (package MD5, 4-byte length, JSON). It hands that request to a
 * LivePlayerPushTrafLogger, which sends it and reports replies through onRecv. onRecv runs on the
 * logger's thread and parses each reply as JSON: the first prints the broadcaster's setup through
 * LogMonitor, and each prints the beauty flag, current video bitrate and upload rate in a floating
 * LogMonitorView. stop() turns the logger off and removes the view on the UI thread.
 */
package com.obvadex.renren.android.live.traffic;

import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.ui.view.LogMonitorView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.nio.ByteBuffer;

/**
 * 视频拉流日志
 */
public class LivePlayerPushTrafMonitor implements LivePlayerPushTrafLogger.OnTrafLogListener {
    private static final String TAG = "PlayerPushTraf";

    private static final int BUFFER_LENGTH_PACKAGE_NAME = 32;
    private static final int BUFFER_LENGTH_LOG_DATA_LENGTH = 4;

    private LivePlayerPushTrafLogger mLogger;
    private LogMonitorView logMonitorView;
    private String mPackageMD5;
    private long mUid;
    private long mPlayerId;
    private String mActivityId;
    private boolean isStopLog = false;

    private boolean firstLogFlag = true;

    /**
     * Package MD5 and user id are read once here; if this throws, mPackageMD5 stays null and
     * buildRequestInfo returns null.
     */
    public LivePlayerPushTrafMonitor(String activityId, long playerId) {
        this.mActivityId = activityId;
        this.mPlayerId = playerId;
        try {
            String packageName = RenrenApplication.getContext().getPackageName();
            mPackageMD5 = Md5.toMD5(packageName);
            mUid = Variables.user_id;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public synchronized void start() {
        Log.i(TAG, "start");
        try {
            isStopLog = false;
            if (mLogger != null) {
                mLogger.turnOff();
                mLogger = null;
            }
            // Outside debug builds no logger is made, so start only clears isStopLog and drops any
            // earlier logger.
            if (AppConfig.isDebug()) {
                mLogger = new LivePlayerPushTrafLogger(buildRequestInfo());
                mLogger.setOnTrafLogListener(this);
                mLogger.turnOn();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "start error = " + throwable.getMessage());
        }
    }

    public synchronized void stop() {
        Log.i(TAG, "stop");
        try {
            // isStopLog is set first so replies still arriving neither queue messages nor rebuild
            // the view before it is dismissed.
            isStopLog = true;
            if (mLogger != null) {
                mLogger.turnOff();
                mLogger = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "stop error = " + throwable.getMessage());
        } finally {
            dismissLoggerView();
        }
    }

    /**
     * onRecv calls this from the logger thread, so messages are posted to the application handler
     * and the view is only touched on the UI thread.
     */
    private void log(final String msg) {
        if (AppConfig.isDebug()) {
            if (!isStopLog) {
                if (Methods.isUIThread()) {
                    logOnMonitor(msg);
                } else {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            logOnMonitor(msg);
                        }
                    });
                }
            }
        }
    }

    /**
     * Built lazily like the push overlay, but sized 180 by 22 instead of 145 by 40.
     */
    private void logOnMonitor(final String msg) {
        if (logMonitorView == null && !isStopLog) {
            logMonitorView = new LogMonitorView(true);
            logMonitorView.setShowCleanBtn(false);
            logMonitorView.setShowCollapseBtn(false);
            logMonitorView.setWidth(Methods.computePixelsWithDensity(180));
            logMonitorView.setHeight(Methods.computePixelsWithDensity(22));
            int x = Variables.screenWidthForPortrait / 2 - Methods.computePixelsWithDensity(100);
            int y = -(Variables.screenHeightForPortrait / 2 - Methods.computePixelsWithDensity(100));
            logMonitorView.setShowLocation(x, y);
            logMonitorView.createAndShow();
        }

        if (logMonitorView != null) {
            logMonitorView.log(msg);
        }
    }

    private void dismissLoggerView() {
        if (AppConfig.isDebug()) {
            if (Methods.isUIThread()) {
                if (logMonitorView != null) {
                    logMonitorView.dismissAndRelease();
                    logMonitorView = null;
                }
            } else {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    public void run() {
                        if (logMonitorView != null) {
                            logMonitorView.dismissAndRelease();
                            logMonitorView = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Example: a 90-byte JSON request gives a 32 + 4 + 90 = 126-byte buffer. Any failure is logged
     * and returns null.
     */
    private ByteBuffer buildRequestInfo() {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.put("modular", "LivePlay");
            jsonObject.put("currentUserId", mUid);
            // uid carries mPlayerId, while the current user's own id goes in currentUserId.
            jsonObject.put("uid", mPlayerId);
            jsonObject.put("activityid", mActivityId);

            String requestString = jsonObject.toJsonString();
            Log.v(TAG, "logString = " + requestString);
            byte[] requestData = requestString.getBytes();
            int requestDataLength = requestData.length;
            Log.v(TAG, "logDataLength = " + requestDataLength);
            byte[] md5Data = mPackageMD5.getBytes();
            Log.v(TAG, "md5DataLength = " + md5Data.length);

            int logBufferSize = BUFFER_LENGTH_PACKAGE_NAME + BUFFER_LENGTH_LOG_DATA_LENGTH + requestDataLength;
            Log.v(TAG, "logBufferSize = " + logBufferSize);
            ByteBuffer requestInfo = ByteBuffer.allocate(logBufferSize);
            requestInfo.put(md5Data);
            requestInfo.put(intToBytes(requestDataLength));
            requestInfo.put(requestData);

            return requestInfo;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "buildRequestInfo error = " + throwable.getMessage());
        }
        return null;
    }

    /**
     * Same little-endian layout as the push side: 1000 (0x03E8) becomes 0xE8, 0x03, 0x00, 0x00.
     */
    private byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value & 0xff);
        bytes[1] = (byte) (value >> 8 & 0xff);
        bytes[2] = (byte) (value >> 16 & 0xff);
        bytes[3] = (byte) (value >> 24 & 0xff);
        return bytes;
    }

    @Override
    public void onRecv(String msg) {
        try {
            JsonObject jsonObject = (JsonObject) JsonParser.parse(msg);
            if (jsonObject != null) {
                // firstLogFlag is never reset, so the broadcaster details appear once per monitor,
                // even across stop and start; every key here except network is optional.
                if (firstLogFlag) {
                    firstLogFlag = false;

                    long initbitrate;
                    if (jsonObject.containsKey("initbitrate")) {
                        initbitrate = jsonObject.getNum("initbitrate");
                        LogMonitor.INSTANCE.log("主播初始码率：" + initbitrate);
                    }
                    String encode_method;
                    if (jsonObject.containsKey("encode_method")) {
                        encode_method = jsonObject.getString("encode_method");
                        LogMonitor.INSTANCE.log("主播编码方式：" + encode_method);
                    }
                    String platform;
                    if (jsonObject.containsKey("platform")) {
                        platform = jsonObject.getString("platform");
                        LogMonitor.INSTANCE.log("主播手机：" + platform);
                    }
                    String version;
                    if (jsonObject.containsKey("version")) {
                        version = jsonObject.getString("version");
                        LogMonitor.INSTANCE.log("主播版本：" + version);
                    }
                    String network = jsonObject.getString("network");
                    LogMonitor.INSTANCE.log("主播网络：" + network);
                    String activityip;
                    if (jsonObject.containsKey("activityip")) {
                        activityip = jsonObject.getString("activityip");
                        LogMonitor.INSTANCE.log("主播IP：" + activityip);
                    }
                }

                long cur_video_bitrate;

                // beauty_filter defaults to 0 when absent.
                int beauty_filter = 0;
                if (jsonObject.containsKey("beauty_filter")) {
                    beauty_filter = (int) jsonObject.getNum("beauty_filter");
                }

                String bitrate;
                long bitrateLong;
                cur_video_bitrate = jsonObject.getNum("cur_video_bitrate");
                // bitrate may arrive as a string or a number: when getString gives an empty value
                // it is read as a number, otherwise the string is parsed as a double and
                // truncated. Example: 2048000.0 becomes 2048000, shown as 2048000 / 1024 = 2000
                // Kb/s.
                bitrate = jsonObject.getString("bitrate");
                if (TextUtils.isEmpty(bitrate)) {
                    bitrateLong = (long) jsonObject.getNumDouble("bitrate");
                } else {
                    bitrateLong = Double.valueOf(bitrate).longValue();
                }

                // The line shows the beauty flag, the current video bitrate, then the upload rate
                // in Kb/s, e.g. 美颜:1 --> 800 | 2000Kb/s.
                String logMsg = "美颜:" + beauty_filter + " --> " + cur_video_bitrate + " | " + bitrateLong / 1024 + "Kb/s";

                log(logMsg);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}

/*
 * Reports push-stream statistics once a second while a broadcast is being streamed. start()
 * creates a Timer whose UpdateTask reads the upload and video bitrates from mStreamer.
 * buildLogInfo packs them with device, network, version and room details into a length-prefixed
 * JSON record, which is handed to a freshly turned-on LivePushTrafficLogger. stop() turns that
 * logger off and cancels the timer. In debug builds each tick also prints the rates in a floating
 * LogMonitorView, whose creation and removal are routed to the UI thread; start and stop are
 * synchronized and guarded by isStart, so a repeated call of either is ignored.
 */
package com.obvadex.renren.android.live.traffic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.recorder.LiveRecorderConfig;
import com.obvadex.renren.android.ui.view.LogMonitorView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.ksyun.media.rtc.kit.KSYRtcStreamer;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播推流日志
 */
public class KSYRecorderMonitor {
    private static final String TAG = "KSYRecorderMonitor";

    /**
     * The record header reserves this many bytes for the package-name MD5, whose hex digest is 32
     * characters, followed by a 4-byte little-endian length of the JSON body.
     */
    private static final int BUFFER_LENGTH_PACKAGE_NAME = 32;
    private static final int BUFFER_LENGTH_LOG_DATA_LENGTH = 4;
    /**
     * Timer period in milliseconds, so UpdateTask fires once per second.
     */
    private static final long PERIOD = 1000;

    private KSYRtcStreamer mStreamer;
    private LiveRecorderConfig mConfig;
    private LogMonitorView logMonitorView;
    private Timer mTimer;
    private UpdateTask mTask;
    private LivePushTrafficLogger mLogger;
    private String mActivityId;
    private String mPackageMD5;
    private long mUid;
    private long mInitBitrate;
    private String mNetWork;
    private String mVersion;
    private String mPlatform;
    private String mEncodeMethod;
    /**
     * isStart guards start and stop against repeats; isStopLog tells the overlay code to stop
     * showing messages or creating a view, and it is set before the view is dismissed.
     */
    private boolean isStart = false;
    private boolean isStopLog = false;

    public KSYRecorderMonitor(KSYRtcStreamer streamer, LiveRoomInfo roomInfo, LiveRecorderConfig config) {
        this.mStreamer = streamer;
        this.mConfig = config;
        this.mActivityId = roomInfo.activityId;
        // The initial bitrate is read once here and sent unchanged in every record as initbitrate.
        mInitBitrate = mStreamer.getInitVideoBitrate();
        // Encode method 0 is reported as HARDWARE and 1 as SOFTWARE; any other value leaves
        // mEncodeMethod null, and that null is what goes into the encode_method field.
        switch (mConfig.getEncodeMethod()) {
            case 0:
                mEncodeMethod = "HARDWARE";
                break;
            case 1:
                mEncodeMethod = "SOFTWARE";
                break;
            default:
                break;
        }
    }

    public synchronized void start() {
        Log.i(TAG, "start");
        if (isStart) {
            Log.i(TAG, "already start");
            return;
        }
        isStart = true;
        isStopLog = false;
        try {
            mTimer = new Timer();
            mTask = new UpdateTask();
            // A delay of 0 makes the first report run at once on the timer thread, then every
            // PERIOD ms.
            mTimer.schedule(mTask, 0, PERIOD);
            // A logger left from an earlier run is turned off before the new one replaces it, so
            // this monitor holds at most one logger.
            if (mLogger != null) {
                mLogger.turnOff();
                mLogger = null;
            }
            mLogger = new LivePushTrafficLogger();
            mLogger.turnOn();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "start error = " + throwable.getMessage());
        }
    }

    public synchronized void stop() {
        Log.i(TAG, "stop");
        if (!isStart) {
            Log.i(TAG, "stop not started");
            return;
        }
        isStart = false;
        // Setting isStopLog before dismissing the view stops log() from queuing more messages and
        // stops logOnMonitor from building a new view.
        isStopLog = true;
        try {
            if (mLogger != null) {
                mLogger.turnOff();
                mLogger = null;
            }
            mTimer.cancel();
            mTimer = null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "stop error = " + throwable.getMessage());
        } finally {
            // In finally so the overlay is removed even if turning the logger off or cancelling
            // the timer throws.
            dismissLoggerView();
        }
    }

    /**
     * Debug builds only; off the UI thread the message is posted to the application handler, so
     * the overlay is only touched on the UI thread.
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

    private void logOnMonitor(final String msg) {
        // The overlay is built lazily on the first message and never after a stop. If
        // computePixelsWithDensity(100) returns 300 on a 1080-pixel-wide screen, x is 540 - 300 =
        // 240; y is the same sum over the height, negated.
        if (logMonitorView == null && !isStopLog) {
            logMonitorView = new LogMonitorView(true);
            logMonitorView.setShowCleanBtn(false);
            logMonitorView.setShowCollapseBtn(false);
            logMonitorView.setWidth(Methods.computePixelsWithDensity(145));
            logMonitorView.setHeight(Methods.computePixelsWithDensity(40));
            int x = Variables.screenWidthForPortrait / 2 - Methods.computePixelsWithDensity(100);
            int y = -(Variables.screenHeightForPortrait / 2 - Methods.computePixelsWithDensity(100));
            logMonitorView.setShowLocation(x, y);
            logMonitorView.createAndShow();
        }

        if (logMonitorView != null) {
            logMonitorView.log(msg);
        }
    }

    /**
     * Releases the overlay on the UI thread, posting the work when called from another thread such
     * as the one running stop().
     */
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
     * Fills the identity fields used by buildLogInfo; on an exception the fields keep what was set
     * before it, and buildLogInfo calls this again on the next tick.
     */
    private void initLogInfo() {
        try {
            String packageName = RenrenApplication.getContext().getPackageName();
            mPackageMD5 = Md5.toMD5(packageName);
            mUid = Variables.user_id;
            mNetWork = getNetworkInfo();
            mVersion = AppConfig.getVersionName();
            mPlatform = getPlatformInfo();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "initLogInfo error");
        }
    }

    private ByteBuffer buildLogInfo(long bitrate, long curVideoBitrate) {
        // Missing identity fields are retried on each call; mActivityId is only set in the
        // constructor, so a null activity id makes this run on every tick.
        if (mUid == 0 || mActivityId == null || mPackageMD5 == null || mVersion == null) {
            initLogInfo();
        }
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.put("modular", "LiveShow");
            jsonObject.put("initbitrate", mInitBitrate);
            jsonObject.put("activityid", mActivityId);
            jsonObject.put("uid", mUid);
            jsonObject.put("bitrate", bitrate);
            jsonObject.put("cur_video_bitrate", curVideoBitrate);
            jsonObject.put("network", mNetWork);
            jsonObject.put("version", mVersion);
            jsonObject.put("platform", mPlatform);
            jsonObject.put("timestamp", getTimeStamp());
            jsonObject.put("encode_method", mEncodeMethod);
            // The filter flag is sent as 1 or 0.
            jsonObject.put("beauty_filter", mConfig.isFilterEnabled() ? 1L : 0L);

            String logString = jsonObject.toJsonString();
            Log.v(TAG, "logString = " + logString);
            // getBytes uses the platform default charset, so the byte length, not the character
            // count, is what goes into the header.
            byte[] logData = logString.getBytes();
            int logDataLength = logData.length;
            Log.v(TAG, "logDataLength = " + logDataLength);
            byte[] md5Data = mPackageMD5.getBytes();
            Log.v(TAG, "md5DataLength = " + md5Data.length);

            // Example: a 200-byte JSON body gives 32 + 4 + 200 = 236 bytes, holding the MD5 text,
            // the length bytes from intToBytes, then the JSON.
            int logBufferSize = BUFFER_LENGTH_PACKAGE_NAME + BUFFER_LENGTH_LOG_DATA_LENGTH + logDataLength;
            Log.v(TAG, "logBufferSize = " + logBufferSize);
            ByteBuffer logInfo = ByteBuffer.allocate(logBufferSize);
            logInfo.put(md5Data);
            logInfo.put(intToBytes(logDataLength));
            logInfo.put(logData);

            return logInfo;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "buildLogInfo error = " + throwable.getMessage());
        }
        // Any failure while building yields null, which UpdateTask still passes to the logger.
        return null;
    }

    /**
     * Joins the active network's type name with its subtype when there is one, e.g. MOBILE with
     * LTE gives MOBILE-LTE, while WIFI with no subtype stays WIFI.
     */
    private String getNetworkInfo() {
        String network = "";
        ConnectivityManager cm = (ConnectivityManager) RenrenApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        String typeName = netInfo.getTypeName();
        String subTypeName = netInfo.getSubtypeName();

        network = typeName;

        if (!TextUtils.isEmpty(subTypeName)) {
            network += "-" + subTypeName;
        }

        return network;
    }

    private String getPlatformInfo() {
        String model = Build.MODEL;
        // No space follows Android, so release 9 gives Android9 - followed by the model.
        return "Android" + Build.VERSION.RELEASE + " - " + model;
    }

    private String getTimeStamp() {
        Date date = new Date();
        // A new formatter per call, since SimpleDateFormat is not thread-safe to share; it uses
        // the default time zone.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleFormat.format(date);
    }

    /**
     * Little-endian: 300 (0x012C) becomes 0x2C, 0x01, 0x00, 0x00.
     */
    private byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value & 0xff);
        bytes[1] = (byte) (value >> 8 & 0xff);
        bytes[2] = (byte) (value >> 16 & 0xff);
        bytes[3] = (byte) (value >> 24 & 0xff);
        return bytes;
    }

    /**
     * Runs on the Timer thread, not the UI thread.
     */
    private class UpdateTask extends TimerTask {
        @Override
        public void run() {
            // The upload rate is multiplied by 1024 for the record's bitrate field but shown
            // unscaled as Kb/s in the overlay; the video bitrate is truncated to a long.
            long bitrate = mStreamer.getCurrentUploadKBitrate();
            float curVideoBitrate = mStreamer.getCurrentBitrate();
            // Copying mLogger to a local keeps a concurrent stop(), which nulls the field, from
            // causing a null dereference between the check and the call.
            LivePushTrafficLogger logger = mLogger;
            if (logger != null) {
                logger.log(buildLogInfo(bitrate * 1024, (long) curVideoBitrate));
            }

            String msg = "currentBitrate = " + (int) curVideoBitrate + "Kb" + "\n";
            msg += "speed = " + bitrate + "Kb/s";
            log(msg);
        }
    }

}

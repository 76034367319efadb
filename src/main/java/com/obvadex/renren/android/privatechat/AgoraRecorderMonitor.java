/*
 * Sends live-stream status reports through a LivePushTrafficLogger. The constructor fills one
 * JsonObject with fields that stay fixed for the session: module, activity, user, starting
 * bitrate, app version, device and encoder settings. It also switches the logger on. Each
 * logToServer call stamps that same object with the current time, network type and bitrate,
 * serializes it and frames it into a byte buffer for the logger. stop switches the logger off and
 * drops it, so logToServer belongs between construction and stop.
 */
package com.obvadex.renren.android.privatechat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.traffic.LivePushTrafficLogger;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AgoraRecorderMonitor
{
    private static final String TAG = "AgoraRecorderMonitor";
    private static final int BUFFER_LENGTH_PACKAGE_NAME = 32;
    /**
     * Frame header layout: a fixed 32-byte slot for the package-name digest, followed by a 4-byte
     * length of the JSON payload.
     */
    private static final int BUFFER_LENGTH_LOG_DATA_LENGTH = 4;

    private LivePushTrafficLogger mLogger;

    /**
     * Digest of the app package name, computed once and written at the head of every frame.
     */
    private String mPackageMD5;

    /**
     * Report object reused across calls; buildLogInfo replaces only the per-report keys instead of
     * rebuilding it.
     */
    JsonObject obj;

    /**
     * 增加的收集的参数如下：
     * 模块 modular
     * 活动ID activityid
     * 用户ID uid
     * 平台 platform
     * 初始码率 initbitrate
     * 采播当前码率 cur_video_bitrate
     * 客户端版本号 version
     * 编码方式 encode_method  硬件编码：HARDWARE，软编：SOFTWARE
     * 是否打开美颜 beauty_filter
     *
     */
    public AgoraRecorderMonitor(int mBitrate, String activityID)
    {
        initJsonObj(mBitrate, activityID);
        mPackageMD5 = Md5.toMD5(RenrenApplication.getContext().getPackageName());
        try
        {
            // Creating the logger and turning it on are wrapped so that a failure here is only
            // logged and does not abort construction.
            mLogger = new LivePushTrafficLogger();
            mLogger.turnOn();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Log.e(TAG, "start error = " + e.getMessage());
        }
    }

    private void initJsonObj(int mBitrate, String activityID)
    {
        obj = new JsonObject();
        obj.put("modular", "LiveShow");
        obj.put("initbitrate", (long) mBitrate);
        obj.put("activityid", activityID);
        obj.put("uid", Variables.user_id);
        // cur_video_bitrate starts equal to initbitrate and this class never updates it; the live
        // value goes into the bitrate key of each report.
        obj.put("cur_video_bitrate", (long) mBitrate);
        obj.put("version", AppConfig.getVersionName());
        obj.put("platform", getPlatformInfo());
        obj.put("encode_method", "HARDWARE");
        obj.put("beauty_filter", 1l);
    }

    public void logToServer(final long bitRate)
    {
        mLogger.log(buildLogInfo(bitRate));
    }

    /**
     * Builds one frame as [digest bytes][payload length, 4 bytes little-endian][JSON bytes]. The
     * size always reserves 32 bytes for the digest, so a 100-byte JSON gives 32 + 4 + 100 = 136
     * bytes. Any exception is logged and yields null.
     */
    private ByteBuffer buildLogInfo(final long bitRate)
    {
        try
        {
            // The three per-report keys are removed before being added again, so each frame
            // carries only the current values.
            obj.remove("timestamp");
            obj.remove("network");
            obj.remove("bitrate");

            obj.put("timestamp", getTimeStamp());
            obj.put("network", getNetworkInfo());
            obj.put("bitrate", bitRate);
            String logString = obj.toJsonString();
            Log.v(TAG, "logString = " + logString);
            // getBytes uses the platform default charset, so logDataLength is a byte count, not a
            // character count.
            byte[] logData = logString.getBytes();
            int logDataLength = logData.length;
            Log.v(TAG, "logDataLength = " + logDataLength);

            byte[] md5Data = mPackageMD5.getBytes();
            int md5DataLength = md5Data.length;
            Log.v(TAG, "md5DataLength = " + md5DataLength);

            int logBufferSize = BUFFER_LENGTH_PACKAGE_NAME + BUFFER_LENGTH_LOG_DATA_LENGTH + logDataLength;
            Log.v(TAG, "logBufferSize = " + logBufferSize);
            ByteBuffer data = ByteBuffer.allocate(logBufferSize);
            data.put(md5Data);
            data.put(intToBytes(logDataLength));
            data.put(logData);
            return data;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Log.e(TAG, "buildLogInfo error = " + e.getMessage());
            return null;
        }

    }

    /**
     * Little-endian, lowest byte first: 300 (0x012C) becomes {0x2C, 0x01, 0x00, 0x00}.
     */
    private byte[] intToBytes(int value)
    {
        byte[] src = new byte[4];
        src[0] = (byte) (value & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[3] = (byte) ((value >> 24) & 0xFF);
        return src;
    }

    private String getTimeStamp()
    {
        Date now = new Date();
        // Local wall-clock time to the second, in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(now);
    }

    private String getPlatformInfo()
    {
        String model = Build.MODEL;
        // Joins the OS release and the device model with " - "; there is no space between
        // "Android" and the release.
        return "Android" + Build.VERSION.RELEASE + " - " + model;
    }

    private String getNetworkInfo()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) RenrenApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no active connection, the network field is an empty string.
        if (activeNetInfo == null)
        {
            return "";
        }
        String type = activeNetInfo.getTypeName();
        // The subtype is appended after a dash only when the platform reports a non-empty one.
        if (!TextUtils.isEmpty(activeNetInfo.getSubtypeName()))
        {
            type += "-" + activeNetInfo.getSubtypeName();
        }
        return type;
    }

    /**
     * Later calls do nothing, because the logger reference is cleared on the first call.
     */
    public void stop()
    {
        if(mLogger != null)
        {

            mLogger.turnOff();
            mLogger = null;

        }
    }

}

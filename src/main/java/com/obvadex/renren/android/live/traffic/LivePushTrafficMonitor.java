/*
 * Measures the app's transmit rate each second during a live push and decides whether it is slow
 * or very slow against the configured bitrate. It also sends a record for each second to
 * LivePushTrafficLogger. TrafficMonitor calls onTrafficBytes every PERIOD. That call updates a
 * 30-sample sliding window, runs check(), and builds a binary record: the package hash, a 4-byte
 * little-endian length, then a JSON body. start() makes a fresh logger and starts sampling, and
 * stop() halts both. Slow-rate callbacks are rate limited and posted to the application handler.
 * Debug builds also show the current and average rate in a small floating view.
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
import com.obvadex.renren.android.ui.view.LogMonitorView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.TrafficMonitor;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * 直播推流模块的流量监控功能
 */
public class LivePushTrafficMonitor implements TrafficMonitor.OnTrafficListener {
    private static final String TAG = "LivePushTrafficMonitor";

    private static final long PERIOD = 1000; // 每秒上报一次
    private static final int PERIOD_COUNT = 30; // 30秒做检查
    private static final long SLOW_NOTIFY_INTERVAL = 5 * 60 * 1000; // 流量变慢回调的间隔
    private static final long TOO_SLOW_NOTIFY_INTERVAL = 10 * 60 * 1000; // 流量严重变慢回调的间隔

    /**
     * buildLogInfo sizes its buffer for a hash of exactly this many bytes. A longer mPackageMD5
     * overflows the buffer, and that record comes back null.
     */
    private static final int BUFFER_LENGTH_PACKAGE_NAME = 32; // 包名MD5的buffer长度
    private static final int BUFFER_LENGTH_LOG_DATA_LENGTH = 4; // 日志数据长度的buffer长度

    public interface OnPushTrafficListener {
        void onPushSlow(); // 流量变慢
        void onPushTooSlow(); // 流量严重变慢
    }

    private OnPushTrafficListener mListener;

    private TrafficMonitor mTrafficMonitor;

    private LivePushTrafficLogger mLogger;

    /**
     * Each range is {low, high} in kb/s and matches when low <= avg < high.
     */
    private int mSlowRange[];
    private int mTooSlowRange[];
    private long mInitBitrate;
    /**
     * Holds at most PERIOD_COUNT per-second tx byte counts, oldest first; mTotalBytes is always
     * their sum, so both are updated together.
     */
    private LinkedList<Long> mBytesList = new LinkedList<>();
    private long mTotalBytes;
    /**
     * Both start at 0, so the first slow or very slow result fires a callback at once.
     */
    private long mLastSlowNotifyTime;
    private long mLastTooSlowNotifyTime;

    // log info
    private String mActivityId;
    private long mUid;
    private String mNetWork;
    private String mVersion;
    private String mPlatform;
    private String mPackageMD5;

    private LogMonitorView logMonitorView;
    private boolean isStopLog = false;

    public LivePushTrafficMonitor(String activityId) {
        // The default is 500,000 bps, which gives a slow range of [350, 425) and a very slow range
        // of [0, 350) kb/s.
        this(activityId, 500 * 1000);
    }

    public LivePushTrafficMonitor(String activityId, int bitrate) {
        mActivityId = activityId;
        mTrafficMonitor = new TrafficMonitor(PERIOD, RenrenApplication.getContext().getApplicationInfo().uid);
        mTrafficMonitor.setOnTrafficListener(this);
        mInitBitrate = bitrate;
        mSlowRange = getSlowRange(bitrate);
        mTooSlowRange = getTooSlowRange(bitrate);
    }

    public void setOnPushTrafficListener(OnPushTrafficListener listener) {
        mListener = listener;
    }

    /**
     * Only the thresholds change; the current window is kept, so the next check compares the
     * existing average against the new ranges.
     */
    public void setBitrate(int bitrate) {
        mInitBitrate = bitrate;
        mSlowRange = getSlowRange(bitrate);
        mTooSlowRange = getTooSlowRange(bitrate);
    }

    /**
     * A LivePushTrafficLogger thread cannot be started twice, so any old logger is switched off
     * and a new instance is made on every start.
     */
    public synchronized void start() {
        Log.i(TAG, "start");
        try {
            isStopLog = false;
            mTrafficMonitor.start();
            if (mLogger != null) {
                mLogger.turnOff();
                mLogger = null;
            }
            mLogger = new LivePushTrafficLogger();
            mLogger.turnOn();
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, "start error = " + t.getMessage());
        }
    }

    /**
     * isStopLog is set first so that later debug messages are dropped. The sample window is not
     * cleared, so a later start keeps averaging with the old samples.
     */
    public synchronized void stop() {
        Log.i(TAG, "stop");
        try {
            isStopLog = true;
            mTrafficMonitor.stop();
            if (mLogger != null) {
                mLogger.turnOff();
                mLogger = null;
            }
            dismissLoggerView();
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, "stop error = " + t.getMessage());
        }
    }

    @Override
    public void onTrafficBytes(long rxBytes, long duration, long txBytes) {
        Log.d(TAG, "onTrafficBytes()  txBytes = [ " + txBytes + "Byte ]");

        long kb = TrafficMonitor.toKbpS(txBytes, PERIOD);
        Log.d(TAG, "onTrafficBytes " + kb + "Kb/s");

        // The oldest sample is evicted before the new one is added so the window never exceeds
        // PERIOD_COUNT; the 31st sample pushes out the 1st.
        if (mBytesList.size() >= PERIOD_COUNT) {
            long removeBytes = mBytesList.poll();
            mTotalBytes -= removeBytes;
        }

        mBytesList.offer(txBytes);
        mTotalBytes += txBytes;

        check(kb);

        if (mLogger != null) {
            // Each sample covers one second, so bytes times 8 gives bits per second: 50,000 bytes
            // becomes 400,000 bps. A null buffer from buildLogInfo is ignored by log().
            mLogger.log(buildLogInfo(txBytes * 8));
        }
    }

    // 检测流量是否偏低，提醒用户
    private void check(long kb) {
        // The window spans PERIOD * size milliseconds, so this is the average over however many
        // samples are held.
        long avgKb = TrafficMonitor.toKbpS(mTotalBytes, PERIOD * mBytesList.size());
        Log.d(TAG, "Last " + mBytesList.size() + " seconds avg = " + avgKb + "Kb/s");

        log(kb + "Kb/s" + "  AVG:" + avgKb + "Kb/s");

        // The check waits for a full window so a short start-up stretch alone cannot trigger a
        // callback.
        if (mBytesList.size() >= PERIOD_COUNT) {
            // At 500,000 bps an average of 400 is slow, 300 is very slow, and 425 or more is
            // neither. The ranges don't overlap, so at most one callback fires per check.
            if (avgKb < mSlowRange[1] && avgKb >= mSlowRange[0]) {
                notifySlow();
            } else if (avgKb < mTooSlowRange[1] && avgKb >= mTooSlowRange[0]) {
                notifyTooSlow();
            }
        }
    }

    private int[] getSlowRange(int bitrate) {
        // Both the divide and the casts truncate, so 1,234,567 bps becomes 1234 kb/s and gives a
        // range of {863, 1048}.
        int kBitrate = bitrate / 1000;
        return new int[] { (int) (kBitrate * 0.7), (int) (kBitrate * 0.85) };
    }

    private int[] getTooSlowRange(int bitrate) {
        int kBitrate = bitrate / 1000;
        return new int[] { 0, (int) (kBitrate * 0.7) };
    }

    private void notifySlow() {
        // The timestamp is updated before posting, so within five minutes later checks do nothing.
        // The listener runs on the application handler's thread.
        if (mListener != null && System.currentTimeMillis() - mLastSlowNotifyTime > SLOW_NOTIFY_INTERVAL) {
            mLastSlowNotifyTime = System.currentTimeMillis();
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    mListener.onPushSlow();
                }
            });
        }
    }

    private void notifyTooSlow() {
        // Uses its own timestamp and a ten-minute interval, separate from the slow callback's.
        if (mListener != null && System.currentTimeMillis() - mLastTooSlowNotifyTime > TOO_SLOW_NOTIFY_INTERVAL) {
            mLastTooSlowNotifyTime = System.currentTimeMillis();
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    mListener.onPushTooSlow();
                }
            });
        }
    }

    private void log(final String msg) {
        if (!AppConfig.isDebug() || isStopLog) {
            return;
        }
        // The view is only touched on the UI thread; from other threads the call is posted there.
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

    /**
     * The view is created the first time a message arrives and reused until dismissLoggerView
     * releases it.
     */
    private void logOnMonitor(String msg) {
        if (logMonitorView == null) {
            logMonitorView = new LogMonitorView(true);
            logMonitorView.setShowCleanBtn(false);
            logMonitorView.setShowCollapseBtn(false);
            logMonitorView.setWidth(Methods.computePixelsWithDensity(132));
            logMonitorView.setHeight(Methods.computePixelsWithDensity(22));
            logMonitorView.setShowLocation(Variables.screenWidthForPortrait / 2 - Methods.computePixelsWithDensity(100),
                    -(Variables.screenHeightForPortrait / 2 - Methods.computePixelsWithDensity(100)));
            logMonitorView.createAndShow();
        }
        logMonitorView.log(msg);
    }

    /**
     * Clearing the reference lets the next debug message after a restart create a new view.
     */
    private void dismissLoggerView() {
        if (!AppConfig.isDebug()) {
            return;
        }
        if (Methods.isUIThread()) {
            if (logMonitorView != null) {
                logMonitorView.dismissAndRelease();
                logMonitorView = null;
            }
        } else {
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (logMonitorView != null) {
                        logMonitorView.dismissAndRelease();
                        logMonitorView = null;
                    }
                }
            });
        }
    }

    /**
     * An exception partway through leaves the later fields unset. buildLogInfo then tries again on
     * the next record.
     */
    private void initLogInfo() {
        try {
            mPackageMD5 = Md5.toMD5(RenrenApplication.getContext().getPackageName());
            mUid = Variables.user_id;
            mNetWork = getNetworkInfo();
            mVersion = AppConfig.getVersionName();
            mPlatform = getPlatformInfo();
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, "initLogInfo error");
        }
    }

    private ByteBuffer buildLogInfo(long bitrate) {
        // This runs again for each record while any of these fields is unset, for example while
        // user_id is still 0. mNetWork and mPlatform are not checked, so once these are set they
        // are never refreshed.
        if (mUid == 0 || mActivityId == null || mPackageMD5 == null || mVersion == null) {
            initLogInfo();
        }

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.put("modular", "LiveShow");
            jsonObject.put("initbitrate", mInitBitrate);
            jsonObject.put("activityid", mActivityId);
            jsonObject.put("uid", mUid);
            jsonObject.put("bitrate", bitrate); // bps
            jsonObject.put("network", mNetWork);
            jsonObject.put("version", mVersion);
            jsonObject.put("platform", mPlatform);
            jsonObject.put("timestamp", getTimeStamp());

            String logString = jsonObject.toJsonString();
            Log.v(TAG, "logString = " + logString);
            // getBytes() with no argument uses the platform's default charset, and the length
            // field counts those bytes.
            byte[] logData = logString.getBytes();
            int logDataLength = logData.length;
            Log.v(TAG, "logDataLength = " + logDataLength);
            byte[] md5Data = mPackageMD5.getBytes();
            Log.v(TAG, "md5DataLength = " + md5Data.length);
            // A 200-byte JSON body gives a buffer of 32 + 4 + 200 = 236 bytes.
            int logBufferSize = BUFFER_LENGTH_PACKAGE_NAME + BUFFER_LENGTH_LOG_DATA_LENGTH + logDataLength;
            Log.v(TAG, "logBufferSize = " + logBufferSize);
            ByteBuffer buffer = ByteBuffer.allocate(logBufferSize);

            // The buffer's position is left at the end; the logger writes its whole backing array,
            // so position does not matter.
            buffer.put(md5Data);
            buffer.put(intToBytes(logDataLength));
            buffer.put(logData);

            return buffer;
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, "buildLogInfo error = " + t.getMessage());
        }
        return null;
    }

    private String getNetworkInfo() {
        ConnectivityManager connectionManager = (ConnectivityManager) RenrenApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectionManager.getActiveNetworkInfo();
        // The result is the type name, plus "-" and the subtype name when there is one, for
        // example "MOBILE-LTE" or "WIFI".
        String result = activeInfo.getTypeName();
        if (!TextUtils.isEmpty(activeInfo.getSubtypeName())) {
            result += "-" + activeInfo.getSubtypeName();
        }
        return result;
    }

    private String getPlatformInfo() {
        return "Android" + Build.VERSION.RELEASE + " - " + Build.MODEL;
    }

    private String getTimeStamp() {
        Date now = new Date();
        // A new formatter is made on each call; it uses the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(now);
    }

    /**
     * Packs the value least significant byte first: 236 (0xEC) becomes {0xEC, 0, 0, 0}.
     */
    private byte[] intToBytes(int x) {
        return new byte[] { (byte) (x & 0xFF), (byte) ((x >> 8) & 0xFF), (byte) ((x >> 16) & 0xFF),
                (byte) ((x >> 24) & 0xFF) };
    }
}

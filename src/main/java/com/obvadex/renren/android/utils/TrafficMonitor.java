/*
 * Periodically samples the bytes one app UID has received and sent through TrafficStats and
 * reports each period's difference to a listener. start() schedules a TrafficTask on a new Timer
 * with no initial delay, and each run compares the counters with the previous sample held in
 * mLastRxBytes and mLastTxBytes. While either stored counter is zero, a run only records the
 * sample. stop() cancels the timer, and toKb and toKbpS convert the reported byte counts to
 * kilobits.
 */
package com.obvadex.renren.android.utils;

import android.net.TrafficStats;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TrafficMonitor {
    private static final String TAG = "TrafficMonitor";

    private static final long PERIOD_DEFAULT = 1000;

    private Timer mTimer;

    private TrafficTask mTask;

    /**
     * 应用程序的用户ID
     * */
    private int mUid = 0;

    private long mLastRxBytes;

    private long mLastTxBytes;

    private boolean isStart = false;

    private OnTrafficListener mListener;

    private long mPeriodTime = 1000;

    private class TrafficTask extends TimerTask {

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            long nowRxBytes = TrafficStats.getUidRxBytes(mUid);
            long nowTxBytes = TrafficStats.getUidTxBytes(mUid);
            Log.d(TAG, "Get data from TrafficStats cost "
                + (System.currentTimeMillis() - startTime) + " ms");
            Log.d(TAG, "nowRxBytes = " + nowRxBytes + " nowTxBytes = " + nowTxBytes);
            // Zero means no earlier sample, so no delta is formed; for example, a first tick at
            // 5000/2000 and a next tick at 8000/2600 reports 3000 received and 600 sent.
            if (mLastRxBytes != 0 && mLastTxBytes != 0) {
                long rxBytes = nowRxBytes - mLastRxBytes;
                long txBytes = nowTxBytes - mLastTxBytes;
                mLastRxBytes = nowRxBytes;
                mLastTxBytes = nowTxBytes;
                Log.d(TAG, "This period rxBytes = " + rxBytes + " txBytes = " + txBytes);
                if (mListener != null) {
                    // This passes the configured period, not the measured time between runs.
                    mListener.onTrafficBytes(mPeriodTime, rxBytes, txBytes);
                }
                Log.d(TAG,
                    "TrafficTask cost " + (System.currentTimeMillis() - startTime) + " ms");
            } else {
                mLastRxBytes = nowRxBytes;
                mLastTxBytes = nowTxBytes;
            }
        }

    }

    public interface OnTrafficListener {
        /**
         * Notify转移的字节数
         * 
         * @param period
         *          间隔时间(ms)
         * @param rxBytes
         *          接收字节数量(byte)
         * @param txBytes
         *          发送字节数量(byte)
         * */
        void onTrafficBytes(long period, long rxBytes, long txBytes);
    }

    public TrafficMonitor(long periodTime, int uid) {
        mPeriodTime = periodTime;
        mUid = uid;
    }

    public TrafficMonitor(int uid) {
        this(PERIOD_DEFAULT, uid);
    }

    public void setOnTrafficListener(OnTrafficListener l) {
        mListener = l;
    }

    public void start() {
        Log.i(TAG, "start");
        if (isStart) {
            Log.i(TAG, "already start");
            return;
        }
        isStart = true;
        try {
            mTimer = new Timer();
            mTask = new TrafficTask();
            // The first sample runs at once, and Timer calls run() on its own thread, so the
            // listener is invoked off the caller's thread.
            mTimer.schedule(mTask, 0, mPeriodTime);
        } catch (Throwable tr) {
            tr.printStackTrace();
            Log.e(TAG, "start error = " + tr.getMessage());
        }
    }

    public void stop() {
        Log.i(TAG, "stop");
        if (!isStart) {
            Log.i(TAG, "stop not started");
            return;
        }
        isStart = false;
        try {
            mTimer.cancel();
            mTimer = null;
        } catch (Throwable tr) {
            tr.printStackTrace();
            Log.e(TAG, "stop error = " + tr.getMessage());
        }
    }

    public static long toKb(long bytes) {
        // Multiplies by 8 to turn bytes into bits, then divides by 1024; for example, 2048 bytes
        // gives 16.
        return bytes * 8 / 1024;
    }

    /**
     * 转成kbps
     * 
     * @param bytes
     *          字节数
     * @param period
     *          间隔时间(ms)
     * */
    public static long toKbpS(long bytes, long period) {
        // Integer division truncates the period to whole seconds; for example, 4096 bytes over
        // 2000 ms gives 32 / 2 = 16 kbps.
        return toKb(bytes) / (period / 1000);
    }

}

/*
 * Samples the streamer's current upload bitrate every 500 ms on a Timer thread and delivers each
 * reading to the listener on the Handler's thread. In debug builds it also shows the reading as
 * text such as "850Kb/s" in a small floating log view on the main thread. start and stop are
 * synchronized and guarded by isStart, so a repeated start or a stop before start only logs and
 * returns. stop cancels the timer, raises isStopLog so queued log posts cannot recreate the view,
 * and then dismisses the view.
 */
package com.obvadex.renren.android.videochat.recorder;

import android.os.Handler;
import android.util.Log;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.view.LogMonitorView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.ksyun.media.streamer.kit.KSYStreamer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 新版快直播直播上行速率监听工具
 * 每隔一段时间获取快直播上行数据大小
 */
public class KSYFCRecorderMonitor {

    private static final String TAG = "KSYFCRecorderMonitor";
    /**
     * Milliseconds between samples; the first sample is taken at once because the delay passed to
     * schedule is 0.
     */
    private static final long PERIOD = 500;
    private boolean isStart = false;
    private Timer mTimer;
    private UpdateTask mTask;
    private KSYStreamer mStreamer = null;
    private LogMonitorView logMonitorView;
    private OnFCRecUploadListener mListener;
    /**
     * A Handler built without a Looper argument binds to the constructing thread, so listener
     * callbacks run there; building the monitor on a thread with no Looper throws.
     */
    private Handler mHandler = new Handler();
    /**
     * Checked by log and by logOnMonitor, so a log post queued before stop but run after the
     * dismissal finds the view null and does not create a new one.
     */
    private boolean isStopLog = false;

    public KSYFCRecorderMonitor(KSYStreamer streamer) {
        mStreamer = streamer;
    }

    public synchronized void start() {
        Log.i(TAG, "start");
        if (isStart) {
            Log.i(TAG, "already start");
            return;
        }
        // Flags are set before the timer is built, so a failure inside the try still leaves the
        // monitor marked as started and stop can still run.
        isStart = true;
        isStopLog = false;
        try{
            // A cancelled Timer cannot be scheduled again, so each start builds a fresh Timer and
            // task.
            mTimer = new Timer();
            mTask = new UpdateTask();
            mTimer.schedule(mTask, 0, PERIOD);
        }catch (Throwable t){
            t.printStackTrace();
            Log.e(TAG,"start error = "+t.getMessage());
        }

    }

    public synchronized void stop() {
        Log.i(TAG, "stop");
        if (!isStart) {
            Log.i(TAG, "stop not started");
            return;
        }
        isStart = false;
        isStopLog = true;
        try{
            // Cancelling stops future runs, but a run already in progress can still finish and
            // post one more reading.
            mTimer.cancel();
            mTimer = null;
        }catch (Throwable t){
            t.printStackTrace();
            Log.e(TAG,"stop error = "+t.getMessage());
        }finally {
            // Runs in finally so the view is dismissed even if cancel throws.
            dismissLoggerView();
        }
    }

    /**
     * 上传速度监听接口类
     */
    public interface OnFCRecUploadListener {
        void onUploadSpeed(long speed);
    }

    public void setOnFCRecUploadListener(OnFCRecUploadListener listener) {
        mListener = listener;
    }

    /**
     * The listener is read when the posted Runnable runs, not when the reading is taken, so a
     * reading queued before the listener is set to null is dropped.
     */
    private void notifyListener(final long speed) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onUploadSpeed(speed);
                }
            }
        });
    }

    /**
     * 获取上行数据并监听的TimerTask类
     */
    private class UpdateTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, which is why notifyListener and log both hop
            // to a Handler instead of touching listeners or views here.
            long speed = mStreamer.getCurrentUploadKBitrate();
            notifyListener(speed);
            String tip = speed + "Kb/s";
            Log.v(TAG, "speed = " + tip);
            log(tip);
        }
    }

    /**
     * The view must be touched on the main thread, so off the main thread the call is posted to
     * the application handler.
     */
    private void log(final String s) {
        if (AppConfig.isDebug()) {
            if (!isStopLog) {
                if (Methods.isUIThread()) {
                    logOnMonitor(s);
                } else {

                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            logOnMonitor(s);
                        }
                    });
                }
            }
        }
    }

    private void logOnMonitor(final String s) {
        // The view is built on the first reading; the isStopLog check keeps a late post from
        // rebuilding it after stop.
        if (logMonitorView == null) {
            if (!isStopLog) {
                logMonitorView = new LogMonitorView(true);
                logMonitorView.setShowCleanBtn(false);
                logMonitorView.setShowCollapseBtn(false);
                logMonitorView.setWidth(Methods.computePixelsWithDensity(50));
                logMonitorView.setHeight(Methods.computePixelsWithDensity(25));
                // With a 1080x1920 portrait screen at density 3 (100dp = 300px), the location is x
                // = 540 - 300 = 240 and y = -(960 - 300) = -660.
                logMonitorView.setShowLocation(((Variables.screenWidthForPortrait / 2) - Methods.computePixelsWithDensity
                                (100)),
                        -(((Variables.screenHeightForPortrait / 2) - Methods.computePixelsWithDensity(100))));
                logMonitorView.createAndShow();
            }
        }
        if (logMonitorView != null) {
            logMonitorView.log(s);
        }
    }

    /**
     * stop may run on any thread, so off the main thread the release is posted; the null check
     * inside the post handles a view that was never created.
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
    }
}

/*
 * One-shot countdown that can be paused and resumed, carrying the remaining time across pauses.
 * start and resume schedule a fresh java.util.Timer for the remaining milliseconds; pause and end
 * cancel it and subtract the elapsed time. At time-up the task marks the timer finished and runs
 * the callback on the current activity's UI thread, on a supplied Handler, or directly on the
 * Timer thread. After time-up or end, every control call is ignored.
 */
package com.obvadex.renren.android.utils;

import android.os.Handler;
import android.util.Log;

import com.obvadex.renren.android.service.VarComponent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A continuable timer, this timer accepts a main task(timeUpTask), and take two
 * parameters when being constructed, that is: time milliseconds, a boolean that
 * indicates whether this main task should be run in main thread.
 */
public class ContinuableTimer implements ResumableTimer {
    public static final String TAG = "ContinuableTimer";

    private Timer mTimer = null;

    private Runnable mTimeUpTask = null;

    private boolean mTimeUpTaskInUiThread = false;

    private Handler mTimeUpTaskHandler = null;

    /**
     * start works only once; later calls just log.
     */
    private boolean mEverStarted = false;

    private boolean mPaused = false;

    private boolean mEnded = false;

    private boolean mIsTimeUp = false;

    /**
     * Milliseconds still to run, reduced at each pause or end. A zero or negative initial time
     * makes the timer invalid from the start, so it never schedules and getTimeLeft returns 0.
     */
    private long mTimeLeft = 0;

    /**
     * Wall-clock time of the latest scheduling, used to measure elapsed time on pause and in
     * getTimeLeft.
     */
    private long mLastStartTimestamp;

    /**
     * Defaults to running the callback on the UI thread.
     */
    public ContinuableTimer(Runnable timeUpTask, int time) {
        this(timeUpTask, time, true);
    }

    public ContinuableTimer(Runnable timeUpTask, int time,
                            boolean timeUpTaskInUiThread) {
        initParams(timeUpTask, time, timeUpTaskInUiThread, null);
    }

    /**
     * The UI-thread flag is false here, so the callback is posted to this handler and the activity
     * path is skipped.
     */
    public ContinuableTimer(Runnable timeUpTask, int time,
                            Handler timeUpTaskHandler) {
        initParams(timeUpTask, time, false, timeUpTaskHandler);
    }

    private void initParams(Runnable timeUpTask, int time,
                            boolean timeUpTaskInUiThread, Handler timeUpTaskHandler) {
        mTimeUpTask = timeUpTask;
        mTimeLeft = time;
        mTimeUpTaskInUiThread = timeUpTaskInUiThread;
        mTimeUpTaskHandler = timeUpTaskHandler;
    }

    private TimerTask newTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. If the timer was ended in the meantime,
                // varsValid is false and nothing happens.
                if (varsValid()) {
                    mIsTimeUp = true;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    Log.d(TAG, "newTimerTask:run :: time up!");
                    if (mTimeUpTask != null) {
                        // When no current activity exists, falls back to the handler or to the
                        // Timer thread, even if UI-thread delivery was requested.
                        if (mTimeUpTaskInUiThread
                                && VarComponent.getCurrentActivity() != null) {
                            VarComponent.getCurrentActivity().runOnUiThread(
                                    mTimeUpTask);
                        } else if (mTimeUpTaskHandler != null) {
                            mTimeUpTaskHandler.post(mTimeUpTask);
                        } else {
                            mTimeUpTask.run();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void start() {
        if (!mEverStarted) {
            mEverStarted = true;
            startTimer();
        } else {
            Log.i(TAG,
                    "start :: the timer has been started once, you cannot restart it again.");
        }
    }

    @Override
    public void pause() {
        if (varsValid()) {
            mPaused = true;
            cancelTimer();
        }
    }

    @Override
    public void resume() {
        if (varsValid()) {
            mPaused = false;
            startTimer();
        }
    }

    @Override
    public void end() {
        if (varsValid()) {
            mEnded = true;
            cancelTimer();
        }
    }

    @Override
    public boolean isEverStarted() {
        return mEverStarted;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public boolean isEnded() {
        return mEnded;
    }

    @Override
    public boolean isTimeUp() {
        return mIsTimeUp;
    }

    @Override
    public long getTimeLeft() {
        if (!varsValid() || isTimeUp()) {
            return 0;
        }
        if (!isEverStarted() || isPaused() || isEnded()) {
            return mTimeLeft;
        }
        // Example: 5000 ms left and started 1200 ms ago gives 3800.
        return mTimeLeft - (System.currentTimeMillis() - mLastStartTimestamp);
    }

    /**
     * Example: with 5000 ms left, a pause 2000 ms after scheduling leaves mTimeLeft at 3000, which
     * resume then schedules.
     */
    private void cancelTimer() {
        if (varsValid() && mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTimeLeft -= (System.currentTimeMillis() - mLastStartTimestamp);
        }
    }

    private void startTimer() {
        // A non-null mTimer means one is already running, so resume without a prior pause does not
        // schedule twice.
        if (varsValid() && mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(newTimerTask(), mTimeLeft);
            mLastStartTimestamp = System.currentTimeMillis();
        } else {
            Log.i(TAG,
                    "startTimer :: timer could not be resumed. either mTimer is not null, or the variable values are not valid.");
        }
    }

    /**
     * Every control method checks this first, so calls after end, after time-up or with no time
     * left do nothing.
     */
    private boolean varsValid() {
        return !mEnded && !mIsTimeUp && mTimeLeft > 0;
    }
}

/*
 * A countdown timer that runs on its own thread: each loop adds the check interval to an
 * accumulated time, sleeps for one interval, and stops once the total reaches the duration, after
 * which it runs the time-up task. pause, resume and end set flags that the loop reads on its next
 * pass. A timer runs only once, and start cannot restart it.
 */
package com.obvadex.renren.android.utils;

import android.os.Handler;
import android.util.Log;

import com.obvadex.renren.android.service.VarComponent;

public class LiteTimerThread implements Runnable, ResumableTimer {
    public static final String TAG = "LiteTimerThread";
    /**
     * Both defaults are in milliseconds: a 500 ms check interval and a 60 s duration.
     */
    public static final int DEFAULT_TIME_CHECK_INTERVAL = 500;
    public static final int DEFAULT_TIME_UP_DURATION = 60000;

    private Runnable mTimeUpTask;
    private long mTimeUpDuration;
    private int mTimeCheckInterval;
    /**
     * Counts ticks, not wall-clock time, and does not grow while the timer is paused.
     */
    private long mTimeAccumulation;
    private volatile boolean mPaused;
    private volatile boolean mEnded;
    private boolean mEverStarted;
    private boolean mIsTimeUp;
    private boolean mTimeUpTaskInUiThread;
    private Handler mTimeUpTaskHandler;

    public LiteTimerThread(Runnable timeUpTask) {
        this(timeUpTask, DEFAULT_TIME_UP_DURATION, DEFAULT_TIME_CHECK_INTERVAL, true);
    }

    public LiteTimerThread(Runnable timeUpTask, Handler timeUpTaskHandler) {
        this(timeUpTask, DEFAULT_TIME_UP_DURATION, DEFAULT_TIME_CHECK_INTERVAL, timeUpTaskHandler);
    }

    public LiteTimerThread(Runnable timeUpTask, int duration, int timeCheckInterval) {
        this(timeUpTask, duration, timeCheckInterval, true);
    }

    public LiteTimerThread(Runnable timeUpTask, int duration, int timeCheckInterval, boolean timeUpTaskInUiThread) {
        initParams(timeUpTask, duration, timeCheckInterval, timeUpTaskInUiThread, null);
    }

    public LiteTimerThread(Runnable timeUpTask, int duration, int timeCheckInterval, Handler timeUpTaskHandler) {
        initParams(timeUpTask, duration, timeCheckInterval, false, timeUpTaskHandler);
    }

    private void initParams(Runnable timeUpTask, int duration, int timeCheckInterval, boolean timeUpTaskInUiThread,
            Handler timeUpTaskHandler) {
        mTimeUpTask = timeUpTask;
        mTimeUpDuration = duration;
        mTimeCheckInterval = timeCheckInterval;
        mTimeUpTaskInUiThread = timeUpTaskInUiThread;
        mTimeUpTaskHandler = timeUpTaskHandler;
    }

    @Override
    public void run() {
        if (markStarted()) {

            while (true) {
                // An end, an interruption or a finished countdown is noticed only at the top of a
                // pass, so it can take up to one interval to show.
                if (mEnded || mIsTimeUp || Thread.currentThread().isInterrupted()) {
                    break;
                }
                else if (!mPaused) {
                    // The interval is added before sleeping, so the first tick counts at once.
                    // With the defaults, time is up on the 120th pass, after 119 sleeps, or about
                    // 59.5 s.
                    mTimeAccumulation += mTimeCheckInterval;

                    if (mTimeAccumulation >= mTimeUpDuration) {
                        mIsTimeUp = true;
                        Log.d(TAG, "run :: time up!");

                        if (mTimeUpTask != null) {
                            // Dispatch order: first the current activity's UI thread, if that is
                            // requested and an activity exists; then the handler; otherwise the
                            // timer thread itself. Constructors without a handler ask for the UI
                            // thread, so with no current activity the task runs on the timer
                            // thread.
                            if (mTimeUpTaskInUiThread && VarComponent.getCurrentActivity() != null) {
                                VarComponent.getCurrentActivity().runOnUiThread(mTimeUpTask);
                            }
                            else if (mTimeUpTaskHandler != null) {
                                mTimeUpTaskHandler.post(mTimeUpTask);
                            }
                            else {
                                mTimeUpTask.run();
                            }
                        }
                        break;
                    }
                }

                try {
                    Thread.sleep(mTimeCheckInterval);
                }
                catch (InterruptedException ex) {
                    // Restores the interrupt flag cleared by sleep, so that the check after the
                    // loop can log the interruption.
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            if (Thread.currentThread().isInterrupted()) {
                Log.d(TAG, "run :: the timer thread has been interrupted.");
            }
        }
        else {
            Log.i(TAG, "run :: the timer has been started once, you cannot restart it again.");
        }
    }

    /**
     * Being synchronized lets only one thread pass even if run is entered twice at once, for
     * example after two quick start calls.
     */
    private synchronized boolean markStarted() {
        if (mEverStarted) {
            return false;
        }
        mEverStarted = true;
        return true;
    }

    @Override
    public void start() {
        if (!mEverStarted) {
            new Thread(this).start();
        }
        else {
            Log.i(TAG, "start :: the timer has been started once, you cannot restart it again.");
        }
    }

    @Override
    public void pause() {
        mPaused = true;
    }

    @Override
    public void resume() {
        mPaused = false;
    }

    @Override
    public void end() {
        // Takes effect only on the loop's next check, and does not cancel a time-up task that has
        // already been dispatched.
        mEnded = true;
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
    public boolean isEverStarted() {
        return mEverStarted;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public long getTimeLeft() {
        // The result can go negative when the duration is not a multiple of the interval. For
        // example, with a 1000 ms duration and a 300 ms interval the total reaches 1200, leaving
        // -200.
        return mTimeUpDuration - mTimeAccumulation;
    }
}

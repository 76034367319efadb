/*
 * Counts down on the elapsed-realtime clock, calling onTick about once per interval and onFinish
 * when time runs out, and can be paused with stop and continued with resume. One Handler message
 * drives each step. stop removes pending messages and notes when the pause began, while resume
 * pushes the stop time forward by the paused span and posts a fresh message. All state is read and
 * written under this object's lock, and the Handler runs on the looper of the thread that
 * constructs the timer.
 */
package com.obvadex.renren.android.video.recorder;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.obvadex.renren.android.base.Log;

public abstract class DiyCountDownTimer {

	private static final String TAG = "DiyCountDownTimer";
	private final long mMillisInFuture;

	private final long mCountdownInterval;

	private long mStopTimeInFuture;

	/**
	 * -1 before any start, 0 after cancel, 1 once started; handleMessage, stop and resume do
	 * nothing while it is below 1.
	 */
	private int mCancelled = -1;

	private boolean mPaused = false;

	private long mWhenPauseTime = 0;

	private long lastMessageWhen = 0;

	private static final int MSG = 1;

	public DiyCountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/**
	 * Cancel the countdown.
	 */
	public final synchronized void cancel() {
		// Reset for reuse
		mCancelled = 0;
		mPaused = false;
		mWhenPauseTime = 0;
		mStopTimeInFuture = 0;
		mHandler.removeMessages(MSG);
	}

	/**
	 * Start the countdown.
	 */
	public final synchronized DiyCountDownTimer start() {

		mCancelled = 1;

		// A zero or negative duration calls onFinish at once, inside the lock, without posting any
		// message.
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}

		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;

		mHandler.sendMessage(mHandler.obtainMessage(MSG));

		return this;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (DiyCountDownTimer.this) {
				if (mCancelled < 1) {
					return;
				}

				if (mPaused == true) {
					return;
				}

				// Adds the lag between resume and this message running, on top of the paused span
				// that resume already added.
				if (resumeTime > 0) {
					Log.v(TAG,
							"handler :=======> "
									+ (SystemClock.elapsedRealtime() - resumeTime));
					// 这里要将多余的时间补上
					mStopTimeInFuture += (SystemClock.elapsedRealtime() - resumeTime);

					resumeTime = 0;
				}

				Log.v(TAG, "mStopTimeInFuture : " + mStopTimeInFuture);

				lastMessageWhen = msg.getWhen();

				Log.v(TAG, "lastMessageWhen : " + lastMessageWhen);

				final long millisLeft = mStopTimeInFuture
						- SystemClock.elapsedRealtime();

				Log.v(TAG, "millisLeft : " + millisLeft);

				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < mCountdownInterval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					if (mPaused != true) {
						onTick(millisLeft);
					}

					// Aims the next tick one interval after this tick began, adding whole
					// intervals if onTick overran. For example, with interval 1000 and an onTick
					// taking 2300 ms, delay goes -1300, then -300, then 700.
					long delay = lastTickStart + mCountdownInterval
							- SystemClock.elapsedRealtime();

					while (delay < 0)
						delay += mCountdownInterval;

					Log.v(TAG, "sendMessageTime : " + SystemClock.elapsedRealtime());

					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};

	public synchronized void stop() {
		if (mCancelled < 1) {
			return;
		}

		if (mPaused != true) {
			mHandler.removeMessages(MSG);

			if (lastMessageWhen <= 0) {
				lastMessageWhen = SystemClock.uptimeMillis();
			}
			// the pause starts now, on the elapsed-realtime clock
			mWhenPauseTime = SystemClock.elapsedRealtime();

			mPaused = true;
		}
	}

	long resumeTime;

	public synchronized void resume() {
		if (mCancelled < 1) {
			return;
		}

		if (mPaused == true) {
			mPaused = false;
			resumeTime = SystemClock.elapsedRealtime();
			// For example, pausing at 5000 and resuming at 8000 moves the stop time 3000 ms later.
			mStopTimeInFuture += resumeTime - mWhenPauseTime;

			mHandler.sendMessage(mHandler.obtainMessage(MSG));
		}
	}

	/**
	 * Callback fired on regular interval.
	 *
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish();
}

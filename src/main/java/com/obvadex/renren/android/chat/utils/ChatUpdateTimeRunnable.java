/*
 * Drives a once-a-second redraw on a Handler for the one voice message being played, passing its
 * elapsed seconds. startToUpdateTime switches the tracked message and starts the loop.
 * stopToUpdateTime and stop end the loop and redraw the message with its full play time.
 */
package com.obvadex.renren.android.chat.utils;

import android.os.Handler;

import com.obvadex.renren.android.chat.ChatMessageModel;

public class ChatUpdateTimeRunnable implements Runnable {

	ChatMessageModel mMessageToUpdate = null;
	Handler mHandler = null;
	private boolean mIsUpdateTime = true;

	public ChatUpdateTimeRunnable(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void run() {
		// A second value of -1 redraws the full play time and ends the loop; any other value is
		// shown and the loop repeats after 1000 ms while updating is on.
		if (mMessageToUpdate != null) {
			int second = mMessageToUpdate.getSecond();
			if (second == -1) {
				mMessageToUpdate.notifyRedraw(4,
						mMessageToUpdate.getMessageHistory().playTime);
			} else {
				mMessageToUpdate.notifyRedraw(5,
						second);
				if (mIsUpdateTime) {
					mHandler.postDelayed(this, 1000);
				}
			}
		}
	}

	public void startToUpdateTime(ChatMessageModel model) {
		// The previous message is first redrawn with its full play time, so it does not stay
		// frozen on a partial count.
		if (mMessageToUpdate != null) {
			mMessageToUpdate.notifyRedraw(4,
					mMessageToUpdate.getMessageHistory().playTime);
		}
		mMessageToUpdate = model;
		mIsUpdateTime = true;
		mHandler.post(this);
	}

	public void stopToUpdateTime(ChatMessageModel model) {
		// Acts only when model is the tracked message, so a stop for an older message leaves the
		// current loop running.
		if (mMessageToUpdate != null && mMessageToUpdate == model) {
			mMessageToUpdate.mStartTime = 0;
			mMessageToUpdate.notifyRedraw(4,
					mMessageToUpdate.getMessageHistory().playTime);
			// A tick that is already queued still runs once, but it does not post again.
			mIsUpdateTime = false;
		}
	}

	public void stop() {
		if (mMessageToUpdate != null) {
			mMessageToUpdate.mStartTime = 0;
			mMessageToUpdate.notifyRedraw(4,
					mMessageToUpdate.getMessageHistory().playTime);
			mIsUpdateTime = false;
		}
	}
}

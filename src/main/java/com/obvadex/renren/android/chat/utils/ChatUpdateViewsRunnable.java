/*
 * Redraws a set of animating messages every 300 ms on a Handler for as long as the set is
 * non-empty. updateView adds a message and starts the loop; removeView and stop shrink the set and
 * end the loop.
 */
package com.obvadex.renren.android.chat.utils;

import android.os.Handler;

import com.obvadex.renren.android.chat.ChatMessageModel;

import java.util.LinkedList;
import java.util.List;

public class ChatUpdateViewsRunnable implements Runnable {

	List<ChatMessageModel> mMessageToUpdate = new LinkedList<ChatMessageModel>();
	Handler mHandler = null;
	private boolean mIsRedraw = false;

	public ChatUpdateViewsRunnable(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void run() {
		// An empty set turns the flag off and stops the loop without posting again.
		if (mIsRedraw) {
			for (ChatMessageModel model : mMessageToUpdate) {
				model.notifyRedraw(0, 0);
			}
			if (mMessageToUpdate.size() == 0) {
				mIsRedraw = false;
				return;
			}
			mHandler.postDelayed(this, 300);
		}
	}

	public void updateView(ChatMessageModel model) {
		// The contains check keeps a message from being redrawn twice per tick.
		if (!mMessageToUpdate.contains(model)) {
			mMessageToUpdate.add(model);
		}
		// The flag keeps only one loop posted at a time.
		if (!mIsRedraw) {
			mIsRedraw = true;
			mHandler.post(this);
		}
	}

	public void removeView(ChatMessageModel model) {
		mMessageToUpdate.remove(model);
		if (mMessageToUpdate.size() == 0) {
			mIsRedraw = false;
			mHandler.removeCallbacks(this);
		}
	}

	/**
	 * Pending callbacks are not removed here; the next queued run sees the flag off and returns.
	 */
	public void stop() {
		mMessageToUpdate.clear();
		mIsRedraw = false;
	}
}

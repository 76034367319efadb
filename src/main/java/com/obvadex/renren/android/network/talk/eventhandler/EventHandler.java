/*
 * Routes each queued message to the event object of the EventType whose ordinal equals msg.what.
 */
package com.obvadex.renren.android.network.talk.eventhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvadex.renren.android.network.talk.utils.T;

public class EventHandler extends Handler {

	public EventHandler(Looper loop) {
		super(loop);
	}

	/**
	 * 分发消息
	 * 
	 * @see android.os.Handler#dispatchMessage(android.os.Message)
	 */
	@Override
	public void dispatchMessage(Message msg) {
		handleMessage(msg);
	}

	/**
	 * 处理消息
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		// A what beyond the last ordinal, for example 4 with four types, is dropped.
		if (msg.what > EventType.values().length - 1)
			return;

		// Catching here keeps one failing handler from ending the shared looper thread.
		try {
			EventType.values()[msg.what].mEvent.handlerMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
			T.exception(e);
		}
	}

}

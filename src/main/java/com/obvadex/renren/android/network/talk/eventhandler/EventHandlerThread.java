/*
 * Holds the single background thread that runs every talk event. Callers obtain messages through
 * getMessage, which restarts the thread if it has died and points each message at the current
 * handler.
 */
package com.obvadex.renren.android.network.talk.eventhandler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obvadex.renren.android.network.talk.utils.Config;
import com.obvadex.renren.android.network.talk.utils.T;

/** 执行在TALK底层消息处理的单例线程。<br>
 * talk的消息队列处理使用了Handler消息队列和HandlerThread线程。<br>
 * <br>
 * Handler消息队列：消息都会添加到这个Handler的消息队列中。 <br>
 * HandlerThread线程：消息队列处理线程。
 * 
 * 
 * @see HandlerThread
 */
public enum EventHandlerThread {

	INSTANCE;

	private final static String NAME = "talk_events";

	public Handler mHandler;
	public HandlerThread mThread;

	private EventHandlerThread() {
		init();
		T.v("start EVENT THREAD");
	}

	private void init() {
		mThread = new HandlerThread(NAME);
		mThread.start();
		// getLooper blocks until the new thread's looper is ready, so the handler is never built
		// without one.
		mHandler = new EventHandler(mThread.getLooper());
	}

	public static Message getMessage(EventType type) {
		// A dead thread is replaced, together with its handler, before any message is handed out.
		if (INSTANCE.mThread == null || !INSTANCE.mThread.isAlive()) {
			INSTANCE.init();
		}
		Message msg = INSTANCE.mHandler.obtainMessage(type.ordinal());
		if (Config.isDebug() && msg.getTarget() != INSTANCE.mHandler) {
			T.w("GET MESSAGE.target != INSTANCE.mHandler!!!!!!!!!!");
		}
		msg.setTarget(INSTANCE.mHandler);
		return msg;
	}
}

/*
 * Status codes that ride in a message's arg1, plus the handler hook each event type runs on the
 * event thread.
 */
package com.obvadex.renren.android.network.talk.eventhandler;

import android.os.Message;

public abstract class AbstractEvent {

	public static final int BEGIN_RECONNECT = 1;
	public static final int SENDING = 2;
	public static final int FAILED = 3;
	public static final int SUCCESS = 4;
	public static final int TIMEOUT = 5;

	public static final int RECV_NODE = 6;

	public abstract void handlerMessage(Message msg);
}

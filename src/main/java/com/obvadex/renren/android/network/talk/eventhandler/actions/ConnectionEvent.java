/*
 * Turns connection status events into broadcasts on the app context: reconnect start, success or
 * failure. Any other status sends nothing.
 */
package com.obvadex.renren.android.network.talk.eventhandler.actions;

import android.content.Intent;
import android.os.Message;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.eventhandler.AbstractEvent;
import com.obvadex.renren.android.network.talk.eventhandler.EventHandlerThread;
import com.obvadex.renren.android.network.talk.eventhandler.EventType;

public class ConnectionEvent extends AbstractEvent {

	public static final String CONNECTION_IN_PROGRESS = "connection_in_progress";
	public static final String CONNECTION_SUCCESS = "connection_success";
	public static final String CONNECTION_FAILURE = "connection_failure";

	@Override
	public void handlerMessage(Message msg) {
		// The intent carries only an action, with no extras, so receivers learn only the status.
		Intent intent = new Intent();
		switch (msg.arg1) {
		case AbstractEvent.BEGIN_RECONNECT:
			intent.setAction(CONNECTION_IN_PROGRESS);
			break;
		case AbstractEvent.SUCCESS:
			intent.setAction(CONNECTION_SUCCESS);
			break;
		case AbstractEvent.FAILED:
			intent.setAction(CONNECTION_FAILURE);
			break;
		default:
			return;
		}
		TalkManager.INSTANCE.getContext().sendBroadcast(intent);
	}

	/**
	 * Callable from any thread; the broadcast itself is sent from the event thread.
	 */
	public static void sendConnectionMessage(int status) {
		Message msg = EventHandlerThread.getMessage(EventType.CONNECTION);
		msg.arg1 = status;
		msg.sendToTarget();
	}
}

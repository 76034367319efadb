/*
 * Sends or updates the status of messages that need no reply tracking.
 */
package com.obvadex.renren.android.network.talk.eventhandler.actions;

import android.os.Message;

import com.obvadex.renren.android.network.talk.eventhandler.AbstractEvent;
import com.obvadex.renren.android.network.talk.eventhandler.IMessage;
import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;

public class DirectEvent extends AbstractEvent {

	@Override
	public void handlerMessage(Message msg) {
		IMessage iMsg = (IMessage) msg.obj;
		switch (msg.arg1) {
		// SENDING falls through, so the status set after sending is SENDING. Any other status is
		// ignored.
		case SENDING:
			ConnectionManager.sendMessage(iMsg);
			// 发送后继续设置状态
		case FAILED:
		case SUCCESS:
			iMsg.setStatus(msg.arg1);
			break;
		}
	}
}

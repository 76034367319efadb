/*
 * Send callbacks that only redraw the message with a state code for each phase; the adapter
 * argument is not kept.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;

public class CoolEmotionSendImpl implements MessageSendCallBack {
	public ChatMessageModel mMessage = null;

	public CoolEmotionSendImpl(ChatMessageModel model, ChatListAdapter adapter) {
		mMessage = model;
	}

	@Override
	public void onSendStart() {
		mMessage.notifyRedraw(8, 0);

	}

	@Override
	public void onSendSuccess() {
		mMessage.notifyRedraw(7, 0);

	}

	@Override
	public void onSendError(boolean isNetworkError) {
		mMessage.notifyRedraw(6, 0);
	}
}

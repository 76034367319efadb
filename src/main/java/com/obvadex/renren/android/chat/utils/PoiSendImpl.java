/*
 * Send callback for a Poi message; it only asks the wrapped message model to redraw, with code 8
 * on start, 7 on success and 6 on error.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;

public class PoiSendImpl implements MessageSendCallBack {
	
	public ChatMessageModel mMessage = null;
	
	public PoiSendImpl(ChatMessageModel message, ChatListAdapter adapter){
		mMessage = message;
	}
	
	public void onSendStart() {
		mMessage.notifyRedraw(8, 0);
	}

	public void onSendSuccess() {
		mMessage.notifyRedraw(7, 0);	
	}

	public void onSendError(boolean showNotebook) {
		mMessage.notifyRedraw(6, 0);
	}

}

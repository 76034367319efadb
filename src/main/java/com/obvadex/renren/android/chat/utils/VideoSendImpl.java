/*
 * Send callback for a video message that adds extra redraw codes around the usual ones. On start,
 * code 15 comes before 8 when data0 is empty. Success sends 17 before 7, and error sends 17 before
 * 6.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.TextUtils;

import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;

public class VideoSendImpl implements MessageSendCallBack{

	public ChatMessageModel mMessage = null;
	public ChatListAdapter mAdapter = null;
	
	public VideoSendImpl(ChatMessageModel message, ChatListAdapter adapter){
		mMessage = message;
		mAdapter = adapter;
	}
	
	public void onSendStart() {
		// The 15 redraw is requested only when data0 is null or empty; 8 follows in every case.
		if(TextUtils.isEmpty(mMessage.getMessageHistory().data0))
			mMessage.notifyRedraw(15, 0);
		mMessage.notifyRedraw(8, 0);
	}

	public void onSendSuccess() {
		mMessage.notifyRedraw(17, 0);
		mMessage.notifyRedraw(7, 0);
	}

	public void onSendError(boolean showNotebook) {
		mMessage.notifyRedraw(17, 0);
		mMessage.notifyRedraw(6, 0);
	}

}

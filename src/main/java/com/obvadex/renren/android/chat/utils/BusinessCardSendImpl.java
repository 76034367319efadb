/*
 * Turns the send callbacks of a business-card message into redraw requests on its
 * ChatMessageModel, each with data 0: start shows the sending state, success the no-error state
 * and any failure the error mark.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;

/**
 * @project 名片消息发送方法回调实现类。
 */
public class BusinessCardSendImpl implements MessageSendCallBack{

	public ChatMessageModel mMessage = null;
	
	public BusinessCardSendImpl(ChatMessageModel messgae,ChatListAdapter adapter){
		this.mMessage = messgae;
	}
	
	@Override
	public void onSendStart() {
		mMessage.notifyRedraw(CSubject.REDRAW_SENDING, 0);
	}

	@Override
	public void onSendSuccess() {
		mMessage.notifyRedraw(CSubject.REDRAW_NOERROR, 0);
	}

	@Override
	public void onSendError(boolean isFriend) {
		mMessage.notifyRedraw(CSubject.REDRAW_ERROR, 0);
	}

}

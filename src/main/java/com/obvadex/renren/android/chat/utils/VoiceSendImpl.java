/*
 * Turns send events into state and view updates for a voice chat message. The adapter-driven steps
 * are skipped while the message's mState is 2. Success and error redraw the message with different
 * codes (7 and 6), then set state 3 and remove the message's view through the adapter.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;

public class VoiceSendImpl implements MessageSendCallBack{
    ChatMessageModel mMessage;
    ChatListAdapter mAdapter;

    public VoiceSendImpl(ChatMessageModel pMessage, ChatListAdapter pAdapter){
        this.mMessage = pMessage;
        this.mAdapter = pAdapter;
    }

    @Override
    public void onSendStart() {
        // Start only sets state 0 and refreshes the row; it does not redraw.
        if(mMessage.mState != 2){
            mMessage.notifyUpdate(0);
            if(mAdapter!=null){
                mAdapter.mUpdateView.updateView(mMessage);
            }
			
        }
    }

    @Override
    public void onSendError(boolean pisNetWorkConnected) {
    	mMessage.notifyRedraw(6, 0);
        if(mMessage.mState != 2){
            mMessage.notifyUpdate(3);
			if(mAdapter!=null){
				mAdapter.mUpdateView.removeView(mMessage);
			}
        }
    }
	//声音消息发送成功
    @Override
    public void onSendSuccess() {
    	mMessage.notifyRedraw(7, 0);
        if(mMessage.mState != 2){
            mMessage.notifyUpdate(3);
			if(mAdapter!=null){
				mAdapter.mUpdateView.removeView(mMessage);
			}
        }
    }
}

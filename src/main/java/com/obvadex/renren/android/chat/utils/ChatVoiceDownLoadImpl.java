/*
 * Mirrors a voice message's download state in the chat list. Start marks the message as
 * downloading and adds it to the adapter's redraw loop. Each outcome takes it out of that loop and
 * out of the adapter's static sDownloadMessages. Success may start playback; success and empty
 * data then ask the adapter for the next download, while the error path shows a toast instead.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.voice.VoiceManager;

public class ChatVoiceDownLoadImpl implements ChatVoiceDownLoadCallBack {

	ChatMessageModel mMessage = null;
	ChatListAdapter mAdapter = null;

	public ChatVoiceDownLoadImpl(ChatMessageModel model, ChatListAdapter adapter) {
		mMessage = model;
		mAdapter = adapter;
	}

	@Override
	public void onDownloadStart() {
		mMessage.notifyUpdate(1);
		mMessage.notifyRedraw(10, 0);
		mAdapter.mUpdateView.updateView(mMessage);
	}

	@Override
	public void onDownloadOverError() {
		ChatListAdapter.sDownloadMessages.remove(mMessage);
		mMessage.notifyUpdate(3);
		mMessage.notifyRedraw(11, 0);
		mAdapter.mUpdateView.removeView(mMessage);
		Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ChatVoiceDownLoadImpl_java_1), true);
	}

	@Override
	public void onDownloadOverSuccess() {
		mMessage.setSendState(MessageStatus.SEND_SUCCESS);
		mMessage.notifyUpdate(3);
		mMessage.notifyRedraw(11, 0);
		mAdapter.mUpdateView.removeView(mMessage);
		ChatListAdapter.sDownloadMessages.remove(mMessage);
		// Playback starts on success only if the message is set to auto-play or was clicked, and
		// only while no recording is in progress.
		if (mMessage.mIsAutoToPlay && !VoiceManager.getInstance().isRecording()) {
			toPlayVoice();
		} else if (mMessage.mIsOnClick && !VoiceManager.getInstance().isRecording()) {
			toPlayVoice();
		}
		// The click flag is cleared whether or not playback started.
		mMessage.mIsOnClick = false;
		mAdapter.downloadNext();
	}
	
	/**
	 * Marks the history as played through data1 and saves it, and clears the adapter's preloaded
	 * next voice. It then stops any current playback and queues data2 with a callback that reports
	 * playback back to this adapter and message.
	 */
	private void toPlayVoice(){
		MessageHistory h = mMessage.getMessageHistory();
		h.data1 = "voice_played";
		h.save();
		
		//将之前的预加载信息重置为null
		mAdapter.nextVoiceModel=null;
		
		VoiceManager.getInstance().stopCurrentPlay();
		VoiceManager.getInstance().addToPlay(mMessage.getMessageHistory().data2,new ChatVoiceOnPlayCallBackImp(mAdapter,mMessage));
	}

	@Override
	public void onDownloadDataZero() {
		// An empty download marks the message as failed but still moves on to the next download.
		mMessage.setSendState(MessageStatus.SEND_FAILED);
		mMessage.notifyUpdate(3);
		mMessage.notifyRedraw(11, 0);
		mAdapter.mUpdateView.removeView(mMessage);
		ChatListAdapter.sDownloadMessages.remove(mMessage);
		mAdapter.downloadNext();
	}

}

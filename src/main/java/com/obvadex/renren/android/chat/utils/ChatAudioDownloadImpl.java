/*
 * Reacts to the download outcome of one voice message. Each outcome updates the message's state,
 * hides or shows its progress indicator, refreshes or drops its row in the adapter's update view,
 * and on finishing removes the message from the adapter's static collection of pending audio
 * downloads. On success, if the message was tapped and no recording is running, the message is
 * marked played and saved, then played through a freshly bound audio media service. The service's
 * listeners post their UI work to the application handler.
 */
package com.obvadex.renren.android.chat.utils;

import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.service.AudioMediaBinder;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.voice.RenrenAudioManager;
import com.obvadex.renren.android.voice.VoiceManager;

/** 
 * @project 语音下载方法回调实现类。
 */
public class ChatAudioDownloadImpl implements ChatVoiceDownLoadCallBack {

	ChatMessageModel mMessage = null;
	ChatListAdapter mAdapter = null;
	/**
	 * The adapter may be null; the download callbacks then skip their row refresh.
	 */
	public ChatAudioDownloadImpl(ChatMessageModel messgae,ChatListAdapter adapter){
		this.mMessage = messgae;
		this.mAdapter = adapter;
	}
	
	
	@Override
	public void onDownloadStart() {
		Log.d("asmlog", mMessage.mVoiceUrl+"　onDownloadStart");
		// Observers receive state 1, the progress indicator is made visible and the adapter's
		// update view refreshes this message's row.
		mMessage.notifyUpdate(1);
		mMessage.notifyRedraw(CSubject.REDRAW_PROGRESS_VISIBLE, 0);
		if (mAdapter != null) {
			mAdapter.mUpdateView.updateView(mMessage);
		}
	}

	@Override
	public void onDownloadOverError() {
		Log.d("asmlog", mMessage.mVoiceUrl+"　onDownloadOverError");
		// On failure the message leaves the shared pending-download collection, its unlisten mark
		// and progress indicator are hidden, its row is dropped from the update view and a toast
		// reports the error.
		ChatListAdapter.sDownloadAudioMessages.remove(mMessage);
		mMessage.notifyUpdate(CSubject.REDRAW_UNLISTEN_GONE);
		mMessage.notifyRedraw(CSubject.REDRAW_PROGRESS_GONE, 0);
		if (mAdapter != null) {
			mAdapter.mUpdateView.removeView(mMessage);
		}
		Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ChatVoiceDownLoadImpl_java_1), true);
	}

	@Override
	public void onDownloadOverSuccess() {
		Log.d("asmlog", mMessage.mVoiceUrl+"　onDownloadOverSuccess");
		// A completed download is recorded as SEND_SUCCESS; the play-start listener sets the same
		// status again later.
		mMessage.setSendState(MessageStatus.SEND_SUCCESS);
		mMessage.notifyUpdate(CSubject.REDRAW_UNLISTEN_GONE);
		mMessage.notifyRedraw(CSubject.REDRAW_PROGRESS_GONE, 0);
		if (mAdapter != null) {
			mAdapter.mUpdateView.removeView(mMessage);
		}
		ChatListAdapter.sDownloadAudioMessages.remove(mMessage);
		// Plays right away only if mIsOnClick is set and VoiceManager reports no recording. The
		// flag is cleared either way, so a later completion for the same message does not
		// auto-play unless the flag is set again.
		if (mMessage.mIsOnClick 
				&& !VoiceManager.getInstance().isRecording()) {
			toPlayVoice();
		}
		mMessage.mIsOnClick = false;
	}
	
	/** 
	 * 播放语音 
	 */
	private void toPlayVoice(){
	    // The played marker is written into data1 and saved before playback starts, so it is
	    // stored even when playback then fails.
	    MessageHistory message = mMessage.getMessageHistory();
	    message.data1 = "voice_played";
	    message.save();
	    
        // 绑定此ChatMessageModel对应的RenrenAudioMedia服务
        AudioMediaBinder binder = new AudioMediaBinder();
        //设置播放语音启动时的事件
        binder.setOnPlayStartListener(new AudioMediaBinder.OnPlayStartListener() {
            
            // Each listener posts its work to the application handler, so the view and adapter
            // changes run on that handler's thread.
            @Override
            public void onStart(String path) {
                Log.d("asmlog","--binder.OnPlayStartListener.onStart--");
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On start the unlisten mark is hidden, observers get state 2, and this
                        // message becomes the adapter's current audio model.
                        mMessage.notifyRedraw(CSubject.REDRAW_UNLISTEN_GONE, 0);
                        mMessage.notifyUpdate(2);
                        mAdapter.currentAudioModel = mMessage;
                        mAdapter.mUpdateView.updateView(mMessage);
                        // The start time is recorded just before startToUpdateTime is handed this
                        // message.
                        mMessage.mStartTime = System.currentTimeMillis();
                        mAdapter.startToUpdateTime(mMessage);
                        mMessage.setSendState(MessageStatus.SEND_SUCCESS);
                    }
                });
            }
        });
        //设置播放暂停时的回调事件
        binder.setOnPlayPauseListener(new AudioMediaBinder.OnPlayPauseListener() {
            // Pause, error and completion run the same teardown: stop the time updates, clear the
            // adapter's current audio model and drop the row from the update view. Only the error
            // path also shows a toast.
            @Override
            public void onPause() {
                Log.d("asmlog","--binder.OnPlayPauseListener.onPause--");
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mMessage.notifyUpdate(CSubject.REDRAW_UNLISTEN_GONE);
                        mAdapter.stopToUpdateTime(mMessage);
                        mAdapter.currentAudioModel = null;
                        mAdapter.mUpdateView.removeView(mMessage);
                    }
                });
            }
        });
        //设置播放失败时的回调事件
        binder.setOnPlayErrorListener(new AudioMediaBinder.OnPlayErrorListener() {
            @Override
            public void onPlayError() {
                Log.d("asmlog","--binder.OnPlayErrorListener.onPlayError--");
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mMessage.notifyUpdate(CSubject.REDRAW_UNLISTEN_GONE);
                        mAdapter.stopToUpdateTime(mMessage);
                        mAdapter.currentAudioModel = null;
                        mAdapter.mUpdateView.removeView(mMessage);
                        Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.chat_audio_error_hint), false);
                    }
                });
            }
        });
        //设置播放停止时的回调事件
        binder.setOnPlayCompletionListener(new AudioMediaBinder.OnPlayCompleteListener() {
            @Override
            public void onPlayComplete() {
                Log.d("asmlog","--binder.OnPlayCompleteListener.onPlayComplete--");
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mMessage.notifyUpdate(CSubject.REDRAW_UNLISTEN_GONE);
                        mAdapter.stopToUpdateTime(mMessage);
                        mAdapter.currentAudioModel = null;
                        mAdapter.mUpdateView.removeView(mMessage);
                    }
                });
            }
        });

        //设置播放中的时的回调事件
        binder.setOnPlayingListener(new AudioMediaBinder.OnPlayingListener() {
            @Override
            public void onPlay() {
                // Only logged; while playing, the elapsed time comes from the adapter's updates
                // started in onStart.
                Log.d("asmlog","--binder.OnPlayingListener.onPlay--");
            }
        });
        //停止所有的播放语音，包括Voice
        VoiceManager.getInstance().stopAllPlay();
        
        //播放语音时启动相对应的RenrenAudioMedia服务
        RenrenAudioManager.getInstance(RenrenApplication.getContext()).unBindService();
        // Other voice playback was stopped and the previous binding released; the new binding
        // carries this listener set, argument 0 and the history's data2 value.
        RenrenAudioManager.getInstance(RenrenApplication.getContext())
        .bindService(binder, 0, mMessage.getMessageHistory().data2);
	}

	@Override
	public void onDownloadDataZero() {
	    // A download that returned no data marks the message SEND_FAILED and runs the same cleanup
	    // as the error path, without a toast.
	    mMessage.setSendState(MessageStatus.SEND_FAILED);
		mMessage.notifyUpdate(CSubject.REDRAW_UNLISTEN_GONE);
		mMessage.notifyRedraw(CSubject.REDRAW_PROGRESS_GONE, 0);
		if (mAdapter != null) {
			mAdapter.mUpdateView.removeView(mMessage);
		}
		ChatListAdapter.sDownloadAudioMessages.remove(mMessage);
	}

}

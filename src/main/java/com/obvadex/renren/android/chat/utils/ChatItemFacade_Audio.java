/*
 * Renders a voice-message row in the chat list and handles taps on it, which either download the
 * clip or play it. facadeByChild picks the bubble background from the message direction. It shows
 * the unheard marker from data1 and shows either the stored length or the elapsed seconds, then
 * attaches fresh tap and long-press listeners for this row's message. A tap saves the message as
 * played, then either downloads the missing file or binds RenrenAudioManager with an
 * AudioMediaBinder whose callbacks update the message, the adapter's currentAudioModel and its
 * timer.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.AudioChatListButton;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.ChatUtil;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.service.AudioMediaBinder;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.voice.RenrenAudioManager;
import com.obvadex.renren.android.voice.VoiceManager;

import java.io.File;

public class ChatItemFacade_Audio extends ChatItemFacade {
	/**
	 * 1024 * 100 = 102400; when Wi-Fi is off and data5 parses to more than this, the tap asks for
	 * confirmation before downloading.
	 */
	private static final int MAX_DOWNLOAD_SIZE = 1024 * 100;
	@Override
	protected void facadeByChild(View convertView, final ChatMessageModel msg,final ChatListAdapter adapter) {

		View voiceLayout = convertView.findViewById(R.id.chat_voice_layout);
		ChatVoiceItemContainer voiceContainer = (ChatVoiceItemContainer) voiceLayout.findViewById(R.id.chat_voice_container);
		voiceLayout.setVisibility(View.VISIBLE);
		// Received messages get the "from" bubble and sent ones the "to" bubble; the drawable goes
		// through ThemeManager along with the setter name rather than being set on the view
		// directly.
		if(msg.isRecvFromServer()){
	        ThemeManager.getInstance().add(voiceContainer, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_from, Drawable.class);
		}else{
			ThemeManager.getInstance().add(voiceContainer, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_to, Drawable.class);
		}
		
		View mUnlistenView = convertView.findViewById(R.id.chat_voice_unlisten);
		
		// The layout may not contain the marker view. Any data1 other than "voice_unplayed", null
		// included, hides it, because equals is called on the literal.
		if(mUnlistenView!=null){
			if("voice_unplayed".equals(msg.getMessageHistory().data1)){
				mUnlistenView.setVisibility(View.VISIBLE);
			}else{
				mUnlistenView.setVisibility(View.GONE);
			}
		}
		final AudioChatListButton voiceButton = (AudioChatListButton) voiceLayout.findViewById(R.id.chat_voice_botton);
		TextView voiceTime = (TextView) voiceLayout.findViewById(R.id.chat_voice_time);
		
		// The button's look depends on both the model state and the stored direction.
		voiceButton.setState(msg.mState,msg.getMessageHistory().direction);
		
		int time = msg.getMessageHistory().playTime;

		voiceContainer.initVoiceLength(time);
		
		// 2: playing
		if(msg.mStartTime == 0 && msg.mState != 2){
			if(!msg.isRecvFromServer()) {
				voiceTime.setTextColor(ThemeManager.getInstance().getResources().getColor(R.color.chat_message_to_text_color));
			}
			// Example: playTime 5 with no playback started gives two spaces, 5 and a double quote;
			// sent messages also get the "to" text color first.
			voiceTime.setText("  " + time+ "\"");
		} else {
			// Once mStartTime is set by the play-start callback, or the state is 2, the label
			// shows getSecond() instead of the stored length.
			int second = msg.getSecond();
			Log.v("newtime", "itemfacade time-- " + second);
			voiceTime.setText(second  + "\"");
		}
	    // New listeners are made on every bind, so each one holds the message and adapter of the
	    // row it was bound for.
	    voiceLayout.setOnClickListener(new PlayVoiceOnclick(msg, adapter));
	    voiceLayout.setOnLongClickListener(new OnVoiceLongClickImpl(adapter,msg));
	}

 /**
  * Non-static inner class, so each instance also keeps a reference to the enclosing facade.
  * mIsOnClick is set on entry and stays set while a download is pending; the no-SD-card, cancel
  * and file-exists paths clear it.
  */
 public class PlayVoiceOnclick implements View.OnClickListener {

	ChatMessageModel mMessage;
	ChatListAdapter mAdapter;

	public PlayVoiceOnclick(ChatMessageModel m, ChatListAdapter a) {
		mMessage = m;
		mAdapter = a;
	}

	@Override
	public void onClick(View v) {
		// The played marker is written and saved before any check below, so even a tap that
		// returns early (downloading, no SD card) clears the unheard state in storage.
		mMessage.mIsOnClick = true;
		final MessageHistory msg=mMessage.getMessageHistory();
		msg.data1 = "voice_played";
		DBEvent.sendDbRequest(new SampleDBUIRequest() {
			
			@Override
			public void dbOperation() {
				msg.save();
			}
			
			@Override
			public void onDbOperationFinishInUI() {
			}
		});
		
		// 1: downloading
		if (mMessage.mState == 1) {
			// A download already in progress is not started a second time.
			return;
		}
		// Without an SD card nothing is downloaded or played; a toast is shown and the tap flag is
		// reset.
		if(!ChatUtil.checkHasSDCard()){
			Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ChatContentFragment_java_4), true);
			mMessage.mIsOnClick = false;
			return ;
		}
		String voicePath = mMessage.getMessageHistory().data2;
		
		// An empty data2 is replaced by a fixed name under the chat audio directory, so the exists
		// check below sends the tap to the download path.
		if(TextUtils.isEmpty(voicePath)){
			voicePath = VarComponent.SD_CHAT_AUDIO_PATH +"invalied";
			
		}

		File file = new File(voicePath);
		if (!file.exists()) {
			Log.d("asmlog", voicePath + " not exists");
			
			// With Wi-Fi on, && short-circuits and data5 is never parsed; otherwise data5 must be
			// a decimal number or parseLong throws. Example: "204800" exceeds 102400 and shows the
			// dialog, while "51200" downloads at once.
			if(!Utils.isWifiOn() && (Long.parseLong(mMessage.getMessageHistory().data5) > MAX_DOWNLOAD_SIZE)) {
				new RenrenConceptDialog.Builder(mAdapter.mActivity)
						.setTitle(RenrenApplication.getContext().getResources().getString(R.string.chat_audio_download_hint))
						.setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.chat_audio_download_ok),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Confirming starts the download and leaves mIsOnClick
										// set, the same as the direct download path.
										mAdapter.downloadAudio(mMessage);
									}
								})
						.setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.chat_audio_download_cancel),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										mMessage.mIsOnClick = false;
									}
								})
						.create().show();
			} else {
				mAdapter.downloadAudio(mMessage);
			}
		}
		else {
			Log.d("asmlog", voicePath + " exists");
			// The file is present, so the tap flag is cleared before playback is handled.
			mMessage.mIsOnClick = false;
			// 0: not played yet
			if (mMessage.mState == 0) {
				// 关掉未播放的红点
				mAdapter.mUpdateView.removeView(mMessage);
			}

			// A second tap on the message already playing only unbinds the audio service and
			// returns, without rebinding.
			if(mMessage == mAdapter.currentAudioModel){
				Log.v("asmlog", "click twice to stop play");
				RenrenAudioManager.getInstance(RenrenApplication.getContext()).unBindService(); //停止播放
				return ;
			}
			// A zero-length file is not played; the else branch shows a toast instead.
			if(file.length() > 0) {
				AudioMediaBinder binder = new AudioMediaBinder();
				
				binder.setOnPlayStartListener(new AudioMediaBinder.OnPlayStartListener() {
					@Override
					public void onStart(String path) {
						// Each callback posts its work to the application handler, so the model
						// and adapter are changed on that handler's thread, not on the binder's
						// caller.
						Log.d("asmlog", "--binder.OnPlayStartListener.onStart--");
						//开始播放
						RenrenApplication.getApplicationHandler().post(new Runnable() {
							@Override
							public void run() {
								mMessage.notifyRedraw(3, 0);
								mMessage.notifyUpdate(2); // 状态改成非点击态
								mAdapter.currentAudioModel = mMessage;
								// 通知可以添加播放动画了
								mAdapter.mUpdateView.updateView(mMessage);
								// A non-zero mStartTime makes facadeByChild show the elapsed
								// seconds on the next bind.
								mMessage.mStartTime = System.currentTimeMillis();
								// 开启线程刷新时间
								mAdapter.startToUpdateTime(mMessage);
								// 发送成功
								mMessage.setSendState(MessageStatus.SEND_SUCCESS);
							}
						});
					}
				});
				
				// Pause, error and completion run the same cleanup: state 3, timer stopped,
				// currentAudioModel cleared and the animation removed; error also shows a toast.
				binder.setOnPlayPauseListener(new AudioMediaBinder.OnPlayPauseListener() {
					@Override
					public void onPause() {
						Log.d("asmlog", "--binder.OnPlayPauseListener.onPause--");
						// 暂停播放
						RenrenApplication.getApplicationHandler().post(new Runnable() {
							@Override
							public void run() {
								mMessage.notifyUpdate(3); // 状态改成播放完毕态
								mAdapter.stopToUpdateTime(mMessage);// 关闭刷新线程
								// Once this is cleared, the next tap on the message starts
								// playback again instead of stopping it.
								mAdapter.currentAudioModel = null;
								// 通知关闭播放动画
								mAdapter.mUpdateView.removeView(mMessage);
							}
						});

					}
				});
				
				binder.setOnPlayErrorListener(new AudioMediaBinder.OnPlayErrorListener() {
					@Override
					public void onPlayError() {
						Log.d("asmlog", "--binder.OnPlayErrorListener.onPlayError--");

						RenrenApplication.getApplicationHandler().post(new Runnable() {
							@Override
							public void run() {
								mMessage.notifyUpdate(3); // 状态改成播放完毕态
								mAdapter.stopToUpdateTime(mMessage);// 关闭刷新线程
								mAdapter.currentAudioModel = null;
								// 通知关闭播放动画
								mAdapter.mUpdateView.removeView(mMessage);
								Methods.showToast(RenrenApplication.getContext()
										.getResources()
										.getString(R.string.chat_audio_error_hint), false);
							}
						});

					}
				});
				
				binder.setOnPlayCompletionListener(new AudioMediaBinder.OnPlayCompleteListener() {
					@Override
					public void onPlayComplete() {
						Log.d("asmlog", "--binder.OnPlayCompleteListener.onPlayComplete--");
						// 播放完毕
						RenrenApplication.getApplicationHandler().post(new Runnable() {
							@Override
							public void run() {
								mMessage.notifyUpdate(3); // 状态改成播放完毕态
								mAdapter.stopToUpdateTime(mMessage);// 关闭刷新线程
								mAdapter.currentAudioModel = null;
								// 通知关闭播放动画
								mAdapter.mUpdateView.removeView(mMessage);
							}
						});
					}
				});
				
				binder.setOnPlayingListener(new AudioMediaBinder.OnPlayingListener() {
					@Override
					public void onPlay() {
						Log.d("asmlog", "--binder.OnPlayingListener.onPlay--");
					}
				});
				
				// Other playback is stopped, and the service is unbound, before binding, so only
				// this clip plays.
				VoiceManager.getInstance().stopAllPlay();
				
				RenrenAudioManager.getInstance(RenrenApplication.getContext()).unBindService();  //防止连发两次
				// The service plays the path stored in data2 with this binder receiving the
				// callbacks.
				RenrenAudioManager.getInstance(RenrenApplication.getContext()).bindService(
						binder, 
						0, 
						mMessage.getMessageHistory().data2);
			} else {
				Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ChatItemFacade_Voice_java_3), false);
			}
		}
	}
}

/**
 * A long press opens the adapter's voice options. It returns true, so the long press is
 * reported as consumed.
 */
public class OnVoiceLongClickImpl implements View.OnLongClickListener {
    
    /**
     * Both fields are set only by the constructor and read when the long press fires.
     */
    public ChatListAdapter mAdapter = null;
    
    public ChatMessageModel mMessage;
    
    public OnVoiceLongClickImpl(ChatListAdapter mAdapter, ChatMessageModel mMessage) {
		super();
		this.mAdapter = mAdapter;
		this.mMessage = mMessage;
	}
    
    
    @Override
    public boolean onLongClick(View v) {    	
    	mAdapter.voiceChoiceSelect(mMessage);
    	return true;
    }
    
}
}

package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.ImageSendImpl;
import com.obvadex.renren.android.chat.utils.SecretGiftSendImpl;
import com.obvadex.renren.android.chat.utils.SecretImageSendImpl;
import com.obvadex.renren.android.chat.utils.SecretPopView;
import com.obvadex.renren.android.chat.view.ChatListView;
import com.obvadex.renren.android.chat.view.ChatVoicePublisherView;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.actions.SessionRecevier;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.DBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatDraggingView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.voice.RenrenAudioManager;
import com.obvadex.renren.android.voice.VoiceManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@BackTop(method = "returnTop")
@SuppressLint({ "NewApi" })
public class ChatContentFragment extends BaseFragment implements Runnable, SensorEventListener,
		IGetHistoryMessage, ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener,
		PhotoManager.PickListener, PhotoManager.TakeListener {

    //=true 扬声器   false=耳机
	public static boolean mIsSpeakerPhoneState =true;
	// preference must be assigned before this is called. A missing "phone_state" entry defaults to
	// speaker (true).
	private void setDefaultPhoneState(){
		mIsSpeakerPhoneState = preference.getBoolean("phone_state",true);
	}
	
	private SharedPreferences preference;
	@Override
	public void onPause() {
		Methods.log(null,"screen"," chatcontent onPause");
		super.onPause();
		RenrenAudioManager.getInstance(RenrenApplication.getContext()).unBindService();
		ChatListAdapter.resetAudioPlay();
		SessionRecevier.send(String.valueOf(mUserId), mChatType,false);
		ChatUtil.hideInputMethod(mEditText, mInputMethodManager);
		// When flag is set, an ACTION_UP is replayed through mOnTouchListener with a null view, so
		// mMotionEvent must be non-null and the listener must accept a null view. Otherwise the
		// queued next voice is dropped and playback stops.
		if (flag) {
			mMotionEvent.setAction(MotionEvent.ACTION_UP);
			mOnTouchListener.onTouch(null, mMotionEvent);

		} else {
			mAdapter.nextVoiceModel =null;
			VoiceManager.getInstance().stopCurrentPlay();
		}

		// With no holder yet, one is created for this chat that is already marked as not shown.
		if (Variables.chatStateHolder != null) {
			Variables.chatStateHolder.isShow = false;
		} else {
			Variables.chatStateHolder = new ChatStateHolder(mUserId,
					mChatType, false);
		}
		resetExpandLayout();
		CSESwitcher.unRegisterSwitcher();

		if (activityRemindLayout == null) {
			inflateActivityRemindLayout();
		}
		//处理活动提醒
		if (mChatContentNewestActivities.getVisibility()==View.VISIBLE) {
			// Cancels the pending delayRemoveBackActivityHint before scheduling the collapse,
			// which runs 800 ms later.
			RenrenApplication.getApplicationHandler().removeCallbacks(delayRemoveBackActivityHint);
            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					mChatContentNewestActivities.clearAnimation();
					// setX only exists from API 11, so older devices skip the repositioning.
					if (Methods.fitApiLevel(11)) {
						mChatContentNewestActivities.setX(NEW_ACTIVITY_ANIMATION_HIDE_POSITION);
					}
					if (mChatContentNewestActivities.getVisibility()==View.VISIBLE) {
						mChatContentNewestActivitiesHintIcon.setVisibility(View.VISIBLE);
					}
					mChatContentNewestActivities.setText("           ");
					isHintActivityText = true;
				}
			}, 800);
		}
		//处理闪聊条
		if (flashChatDraggingView !=null) 
			flashChatDraggingView.hide();
    }
	
	// Keyed by mUserId + mActionType.name(). For user 123 in NORMAL_MESSAGE the key is
	// "123NORMAL_MESSAGE". Being static, it outlives this fragment within the process.
	protected static final HashMap<String,Boolean> inputStyle = new HashMap<String,Boolean>();//用于显示文本输入框/语音输入
	
	// Uses the same key format as inputStyle. It is written in onDestroy only when the text was
	// edited.
	public static final HashMap<String,String> inputCache = new HashMap<String,String>();//用于本地缓存上次未完成发送的文字
	
	//清空动画
	private static final int NEW_ACTIVITY_ANIMATION_HIDE_POSITION = -Methods.computePixelsWithDensity(116);

    private boolean hasTextChanged = false;   //是否改变了文本框中的内容

	private ChatSpeakerEarcapSwitcher CSESwitcher;
	RelativeLayout activityRemindLayout;
	private EmotionComponent emotionComponent;
	private FlashChatDraggingView flashChatDraggingView;
	protected BaseActivity mActivity;
	TextView mChatContentNewestActivities;
	ImageView mChatContentNewestActivitiesHintIcon;
	private RenrenConceptDialog mConfirmDialog;
	private TextView titleText;
	boolean isHintActivityText = false;

	ChatListView mChatListView;
	EditText mEditText = null;
	ImageView mTalkButton = null;
    InputMethodManager mInputMethodManager = null;

	private ImageView mVoiceArrow;

	Thread mPaintThread = null;


	long mUserId = 0;
	String mUserName = "";

	// Zero-length array used only as the monitor for paint-thread wait and notify.
	final byte[] lock = new byte[0];

	boolean isFinished = false;

	public ChatListAdapter mAdapter = null;
	public ChatEvent mEvent = new ChatEvent();

	private ChatVoicePublisherView voicePublisherView = null;
	private boolean flag = false;
	MotionEvent mMotionEvent = null;
	View.OnTouchListener mOnTouchListener = null;

    protected ChatAction mActionType = ChatAction.NORMAL_MESSAGE;

    private boolean mHasMoreMessage = true;
    private boolean mFirstRemind = true;

    //一级页面或二级页面  MessageSource.SINGLE==一级页面
    private MessageSource mChatType = MessageSource.SINGLE;

	//秘密接口相关字段	
	String recordId = "";//送礼记录id
	String secretGiftState = "";//送礼的状态
	String secretGiftPostscript = "";//附言
	String secretGiftImg = "";//图片url
	String secretGiftActurl = "";//行为url
	String secretGiftActurlForIos = "";//ios行为url
	String secretGiftName = "";//礼物名字
	String secretGiftLevel = "";//礼物等级

	// Records which chat (session id and source) is tracked and whether it is on screen.
	public static class ChatStateHolder{
		public long sessionId;
		public MessageSource type;
		public boolean isShow;
		public ChatStateHolder(long sessionId, MessageSource msgSource, boolean show){
			this.sessionId = sessionId;
			this.type = msgSource;
			this.isShow = show;
		}
	}

	private List<ChatMessageModel> lastMessages = new ArrayList<ChatMessageModel>();
	// An empty uri is ignored. Only SINGLE chats build a message. GROUP shows a toast and any
	// other type yields null, so nothing is saved or shown.
	public void uploadSecretPhotoToChat(final int withStrange, final String uri) {

		Log.d("ChatContentFragment","uploadSecretPhotoToChat " + withStrange + " path " + uri);
		if(TextUtils.isEmpty(uri)){
			return;
		}
		DBEvent.sendDbRequest(new DBInUiRequest<MessageHistory, Object>(null) {

			@Override
			public MessageHistory dbOperation(Object object) {
                MessageHistory msg = null;
				switch (mChatType) {
					case SINGLE:
						msg = buildMessageHistory(mUserId, "", MessageType.SECRET_IMAGE, 0,mChatType);
						break;
					case GROUP:
						Methods.showToast("群聊暂时不支持发私密图片",false);
						break;
				}
				return msg;
			}

			@Override
			public void onDbOperationFinishInUI(Object arg, final MessageHistory msg) {
				if(msg == null){
					return;
				}
				// playTime carries withStrange, data2 the local path, and data3 the marker. These
				// are set before the save below, so the stored row includes them.
				msg.playTime = withStrange;
				msg.data2 = uri;
				final String imagkey = "CANREAD";
				msg.data3 = imagkey;
				final ChatMessageModel messageModel = new ChatMessageModel(msg);
				DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, ChatMessageModel>(messageModel) {

					@Override
					public ChatMessageModel dbOperation(ChatMessageModel arg) {
						// The row is saved and the callback attached before the upload starts. The
						// file is read on this DB-side call, and the list entry appears only after
						// all of that.
						arg.getMessageHistory().save();
						SecretImageSendImpl impl = new SecretImageSendImpl(arg, mAdapter);
						arg.setMessagSendCallBack(impl);
                        ServiceProvider.uploadPhoto4Chat(new ImageSecretUploadResponse(withStrange, impl,messageModel),
								Methods.getByteDataFromFile(uri),
								null,false, null);
						return arg;

					}

					@Override
					public void onDbOperationFinishInUI(ChatMessageModel arg, ChatMessageModel result) {
						mAdapter.addMessageToListView(result, true);

					}
				});

			}
		});
	}

	/**
	 * 送私密图片礼物后把礼物消息加入聊天
	 */
	public void uploadSecretGiftToChat(final String recordId,
									   final String secretGiftState,
									   final String secretGiftPostscript,
									   final String secretGiftImg,
									   final String secretGiftActurl,
									   final String secretGiftActurlForIos,
									   final String secretGiftName,
									   final String secretLevel) {
		// A message is built only when recordId is non-empty. It is also copied to data0, and
		// secretServiceState is set to 2.
		Log.d("ChatContentFragment",
				"uploadSecretGiftToChat "  + " secretGiftImg =" + secretGiftImg);

		if(TextUtils.isEmpty(recordId)){
			return;
		}
		DBEvent.sendDbRequest(new DBInUiRequest<MessageHistory, Object>(null) {

			@Override
			public MessageHistory dbOperation(Object object) {
                MessageHistory msg = null;
				switch (mChatType) {
					case SINGLE:
						msg = buildMessageHistory(mUserId, recordId, MessageType.SECRET_GIFT, 0,mChatType);
						break;
					case GROUP:
						Methods.showToast("群聊暂时不支持发私密图片",false);
						break;
				}
				return msg;
			}

			@Override
			public void onDbOperationFinishInUI(Object arg, final MessageHistory msg) {
				if(msg == null){
					return;
				}
				msg.recordId = recordId;
				msg.secretGiftState = secretGiftState;
				msg.secretGiftPostscript = secretGiftPostscript;
				msg.secretGiftImg = secretGiftImg;
				msg.secretGiftActurl = secretGiftActurl;
				msg.secretFromId = String.valueOf(Variables.user_id);
				msg.secretToId = "" + mUserId;
				msg.secretGiftActurlForIos = secretGiftActurlForIos;
				msg.secretGiftName = secretGiftName;				
				msg.secretGiftLevel = secretLevel;
				msg.data0 = recordId;
				msg.secretServiceState = 2;
				final ChatMessageModel messageModel = new ChatMessageModel(msg);
				DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, ChatMessageModel>(messageModel) {

					@Override
					public ChatMessageModel dbOperation(ChatMessageModel arg) {
						arg.getMessageHistory().save();
						// The callback is attached before sendNodeMessage so the send result can
						// reach SecretGiftSendImpl.
						arg.setMessagSendCallBack(new SecretGiftSendImpl(arg, mAdapter));
				        messageModel.sendNodeMessage();
						return arg;
					}

					@Override
					public void onDbOperationFinishInUI(ChatMessageModel arg, ChatMessageModel result) {
						mAdapter.addMessageToListView(result, true);

					}
				});

			}
		});
	}
	
	/**
	 * upload picture to chat
	 */
	public void uploadPhotoToChat(final String uri, final String vipFilterType, final String vipStampId) {
		// Unlike the secret paths, the message is added to the list before it is saved. The upload
		// starts after the save finishes.
		if(TextUtils.isEmpty(uri)){
			return;
		}
		DBEvent.sendDbRequest(new DBInUiRequest<MessageHistory, Object>(null) {

			@Override
			public MessageHistory dbOperation(Object object) {
                MessageHistory msg = buildMessageHistory(mUserId, "", MessageType.IMAGE, 0, mChatType);
				return msg;
			}

			@Override
			public void onDbOperationFinishInUI(Object arg, final MessageHistory msg) {
				if(msg == null){
					return;
				}
				msg.data2 = uri;
				msg.data3 = vipFilterType;
                msg.data6 = vipStampId;
				
				final ChatMessageModel messageModel = new ChatMessageModel(msg);
				mAdapter.addMessageToListView(messageModel, true);
                
				DBEvent.sendDbRequest(new DBRequest<ChatMessageModel, Object>(null) {

					@Override
					public ChatMessageModel dbOperation(Object arg) {
						messageModel.getMessageHistory().save();
						return messageModel;
					}

					@Override
					public void onDbOperationFinish(Object arg, ChatMessageModel result) {
						ImageSendImpl impl = new ImageSendImpl(result, mAdapter);
						result.setMessagSendCallBack(impl);
						ImageUploadResponse response = new ImageUploadResponse(impl,result);
						byte []byteFromFile = Methods.getByteDataFromFile(uri);
						// parseBoolean yields false for null or any text other than "true" (case
						// ignored). In that case stampId is sent as null.
						boolean isDefaultStamp = Boolean.parseBoolean(msg.data4);//是否是默认戳(true:官方,false:自定义)
						// 自定义戳时stampId传null
						ServiceProvider.uploadPhoto4Chat(response, byteFromFile, "", isDefaultStamp,
								isDefaultStamp ? msg.data5 : null);
						
					}
				});

			}
		});
	}

    /**
     * hide voice publisher
     */
    private void hideVoicePublisherViews() {
    	if(voicePublisherView!=null){
    		voicePublisherView.setVisibility(View.GONE);
    	}
    	mVoiceArrow.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mTalkButton.setImageResource(R.drawable.v5_0_1_chat_talk_button);
    }

    /**
     * Show voice publisher
     */
    private void showVoicePublisherViews() {
    	// The publisher is inflated on first show. hideVoicePublisherViews tolerates it being
    	// null, but mVoiceArrow and mEditText must already exist.
    	if(voicePublisherView == null){
    		inflateVoicePublisher();
    	}
        voicePublisherView.setVisibility(View.VISIBLE);
        mVoiceArrow.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the edit box's space in the layout.
        mEditText.setVisibility(View.INVISIBLE);
        mTalkButton.setImageResource(R.drawable.v5_0_1_chat_text_button);
    }
	
	/**
    * clear the text input box
    */
	protected void resetEditText() {
		mEditText.setText("");
	}
	
	protected View.OnClickListener getTitleRightBtnClick(){
		return titleRightBtnClick;
	}

	
	private BroadcastReceiver chatMessageReloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
			if (mAdapter != null) {
            	mAdapter.reloadHistory();
            }
        }
    };
    
    private BroadcastReceiver updateChatBackgroundReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			setChatBackground();
		}
	};
	
	protected boolean notToDestroyVariables = false;
	protected boolean isLive = false;
    @Override
    public void onDestroy() {
    	Log.d("ChatContentFragment","onDestory ");
        // All receivers are unregistered in one try block, so an exception from any call skips the
        // ones after it.
        try {
        	mActivity.stopCameraService();
        	mActivity.unregisterReceiver(presenceMessageReceiver);
            mActivity.unregisterReceiver(finishSelfReceiver);
            mActivity.unregisterReceiver(chatNewsOverloadReceiver);
            mActivity.unregisterReceiver(activityEventReceiver);
            mActivity.unregisterReceiver(chatPoiReceiver);
            mActivity.unregisterReceiver(businessCardReceiver);
            mActivity.unregisterReceiver(groupCardDisplayReceiver);
            mActivity.unregisterReceiver(chatVideoReceiver);
            mActivity.unregisterReceiver(chatMessageReloadReceiver);
            mActivity.unregisterReceiver(updateChatBackgroundReceiver);
            mActivity.unregisterReceiver(atFriendReceiver);
        } catch (Exception e) {
        	e.printStackTrace();
        }

        mAdapter.nextVoiceModel =null;
        VoiceManager.getInstance().stopAllPlay();
		RenrenAudioManager.getInstance(RenrenApplication.getContext()).unBindService();
		ChatListAdapter.resetAudioPlay();
		

        // The draft is cached and written to the session only when hasTextChanged is set.
        // Otherwise the earlier cache entry is kept.
        final String s = mEditText.getText().toString();
        if(hasTextChanged){
            inputCache.put(mUserId + mActionType.name(), s);
            DBEvent.sendDbRequest(new SampleDBUIRequest() {

                @Override
                public void dbOperation() {
                    Session.updateSession(mUserId,s);
                }
            });
        }

		if (voicePublisherView != null
				&& voicePublisherView.getVisibility() == View.VISIBLE) {// 如果当前状态停留在录音输入模式,将状态set为false,下次一打开进来还是录音输入模式
			inputStyle.put(mUserId + mActionType.name(), false);
		} else {
			inputStyle.put(mUserId + mActionType.name(), true);
		}

        new HandleRRThread(false).start();

        // With notToDestroyVariables set, the adapter registration and state holder survive. The
        // holder is cleared only if both its session id and its type match this chat.
        if(!notToDestroyVariables){
			Methods.log(null,"screen","chatContent onDestory notToDestroyVariables");
            Variables.sChatAdapter.remove(mUserId);
            if (Variables.chatStateHolder != null && Variables.chatStateHolder.sessionId == mUserId && Variables.chatStateHolder.type == mChatType) {
                Variables.chatStateHolder = null;
            }
        }
        if(mAdapter!=null) {
            mAdapter.clearTimeStamp();
            mAdapter.destroy();
        }
        stopPaintThread();
		lastMessages.clear();
		if(emotionComponent != null){
			emotionComponent.destroy();
		}
		SecretPopView.getInstance().clean();
		if(mConfirmDialog != null && mConfirmDialog.isShowing()){
			mConfirmDialog.dismiss();
		}
		// A live chat keeps the flash chat view rather than destroying it.
		if(flashChatDraggingView != null && !isLive){
			flashChatDraggingView.destroy();
		}
        super.onDestroy();
    }

	// An interrupt is only logged. The caller's loop then re-checks isFinished.
	public void paintThreadWait() {
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	// isFinished is set before the notify, so a thread woken from paintThreadWait sees it and
	// leaves the loop.
	public void stopPaintThread() {
		isFinished = true;
		restartPaintThread();
		mPaintThread = null;
	}

	public void restartPaintThread() {
		synchronized (lock) {
			lock.notify();
		}
	}

	// While the expand layout is shown, this polls every 150 ms. Otherwise it blocks on lock until
	// restartPaintThread notifies it. The notify wakes a single waiter.
	@Override
	public void run() {

		try {
			while (!isFinished) {
				if (isShowExpandLayout()) {
					Thread.sleep(150);
				} else {
					paintThreadWait();
				}
			}
		} catch (Exception z) {
			z.printStackTrace();
		}

	}

	// Concatenates own id, peer id and current millis with no separators. User 12, peer 34 at 5000
	// ms gives "12345000.spx".
	public String getNewFileName() {
		return "" + Variables.user_id + mUserId + System.currentTimeMillis()
				+ ".spx";
	}

	// A null or empty page means no more history, which later makes onRefresh stop loading.
	@Override
	public void onGetMessageHistory(List<MessageHistory> list) {
		if (list == null || list.size() == 0) {
			mHasMoreMessage = false;
		}
		final List<ChatMessageModel> modelList = new ArrayList<ChatMessageModel>();
		if (list != null && !list.isEmpty()) {
			for (MessageHistory history : list) {
				modelList.add(new ChatMessageModel(history));
			}
		}
		// If the activity, adapter or list is missing, nothing runs and refreshComplete is never
		// called.
		if (mActivity != null && mAdapter != null && mChatListView != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!modelList.isEmpty()) {
						mAdapter.addMessageListFromHead(modelList);
						// Selecting at the count of prepended rows keeps the previously first
						// message in view.
						mChatListView.setSelection(modelList.size());
					}
					mChatListView.refreshComplete();
				}
			});
		}
	}

	@Override
	public void onGetFailed(int errorCode) {
		if (mChatListView != null) {
			mChatListView.refreshComplete();
		}
	}

	@Override
	public void onRefresh() {
		Log.v("ChatContentFragment", "on Refresh");
		// Auto refresh is switched off, and the no-more hint shows only on the first such pull.
		// Later pulls just end the refresh.
		if (!mHasMoreMessage) {
			mChatListView.setAutoRefresh(false);
			//只在第一次没有更多消息时提示
			if (mFirstRemind) {
				mChatListView.refreshError(R.string.no_more_chat_message_hint);
				mFirstRemind = false;
			} else {
				mChatListView.refreshComplete();
			}
		} else {
			getHistoryMessage();
		}
	}
	
	private void refreshTitleModeOnConnectionSuccess() {
		RenrenApplication.getApplicationHandler().post(new Runnable() {
			@Override
			public void run() {
				if (titleText != null) {
					titleText.setText(mUserName);
				}
			}
		});
	}

	@Override
	public void onCoolEmotionSelected(String emotion) {
		mEvent.onCoolEmotionClick(emotion);
	}
}

/*
 * Runs a screen that records short live video messages to one user or to a group. The recorder
 * streams camera output to a push URL from the server, while the fragment moves the record button
 * through READY, PRERECORD, RECORDING and DONE, then back to READY. A record click calls
 * createVideo; its reply supplies the message id and push URL. Recorder callbacks then start a
 * per-second counter that updates the timer and, past SEND_TIME seconds, requests a GIF preview.
 * Stopping, hitting the time cap or running out of reconnects leads to stopVideo and a stop
 * request that saves the item and session. Per-clip flags make each request run once and are
 * cleared by resetData, while a weak-referenced handler drives reconnect retries and delayed label
 * changes.
 */
package com.obvadex.renren.android.videochat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.ChatSettingFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.util.LiveTimeCounterUtil;
import com.obvadex.renren.android.live.view.TouchEventHandleFrameLayout;
import com.obvadex.renren.android.log.LogcatCollector;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RRCallback;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.dysticker.DyStickerLoadCallback;
import com.obvadex.renren.android.videochat.dysticker.DyStickerLoader;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatDataManager;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatMessageItem;
import com.obvadex.renren.android.videochat.flashSession.FlashSessionDB;
import com.obvadex.renren.android.videochat.recorder.FCRecorder;
import com.obvadex.renren.android.videochat.recorder.FCRecorderCallback;
import com.obvadex.renren.android.videochat.recorder.FCSoundFilterType;
import com.obvadex.renren.android.videochat.recorder.FCVideoFilterType;
import com.obvadex.renren.android.videochat.recorder.FlashChatGrabRedPacketUtils;
import com.obvadex.renren.android.videochat.recorder.GifPreview;
import com.obvadex.renren.android.videochat.recorder.KSYFCRecorder;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.filter.gpuimage.util.DyStickerConfig;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button, the recorder's status callback and the UI side of
 * the recording countdown, so most state changes arrive through onClick, onFCRecorderCallback and
 * updateDateTimeText.
 */
public class FlashChatRecordFragment extends Fragment implements View.OnClickListener, FCRecorderCallback, LiveTimeCounterUtil.UpdateUi {
	public static String TAG = "FlashChatRecordFragment";
	/**
	 * Threshold checked against the counter value passed to updateDateTimeText; at or below it the
	 * timer text starts the reminder animation.
	 */
	private static final int REMIND_TIME = 10;
	/**
	 * Tick interval in milliseconds handed to the counter; every tick adds one to mVideoLength, so
	 * mVideoLength counts seconds.
	 */
	private static final int mInterval = 1000;
	/**
	 * Five-minute cap in milliseconds; each new counter is started with this minus the seconds
	 * already recorded.
	 */
	private static final long mMaxVideoTime = 5 * 60 * 1000;//300s
	/**
	 * Delay in milliseconds before each reconnect attempt after the recorder reports a break.
	 */
	private static int twoSeconds = 2 * 1000;

	private TouchEventHandleFrameLayout mMainLayout;
	private View mRootView;
	private ImageView mBackButton;
	private TextView mTalkButton;
	private ImageView mSettingButton;
	private TextView mStartRecord;
	private FrameLayout mStartRecordBackground;
	private Animation mTimeRemindAnim;
	private Animation mRecordScaleAnim;
	private TextView mUserNameTextView;
	private TextView mUnReadMsgCountView;
	private View mSurfaceBg;
	private TextView mFilterName;
	
	private ObjectAnimator alpha1Animator1;
	private ObjectAnimator alpha1Animator2;
	private ObjectAnimator alpha1Animator3;
	private ObjectAnimator alpha1Animator4;
	
	private ImageView mSwitchCameraButton;
	private ImageView mSwitchSoundButton;
	private ImageView mSwitchStickerButton;
	private GLSurfaceView mSurfaceView;
	private FCRecorder mKCRecorder;

	/**
	 * Created in onCreateView only for group chats (mChatType 2) and set to null in onDestroyView,
	 * so every use is guarded by a null check.
	 */
	private FlashChatGrabRedPacketUtils redPacketUtils;
	/**
	 * Set when the record guide layer is shown; the guide is dismissed and its setting turned off
	 * only when both this and applySendRedPacket are true.
	 */
	private boolean isGuideHasShowed;
	/**
	 * Becomes true when the red packet quota reply reports a remainCount above zero; it is cleared
	 * in onDestroyView.
	 */
	private boolean applySendRedPacket;	//是否可以发红包
	/**
	 * Copied from the hasRedPacket field of the GIF notify reply and stored on the current item.
	 */
	private boolean canSendRedPacket;
	/**
	 * Set by recorder callback code 7 and cleared each time a GIF request is issued.
	 */
	private boolean isFaceDetected;
	
	/**
	 * Owner that is told about every status change and receives finished items for its history;
	 * every use checks for null.
	 */
	private FlashChatRecord mPlayUtil;
	private FlashChatDataManager mDataManager;

	//当前选择那个音效
	private FCSoundFilterType mCurrentSelectedSound = FCSoundFilterType.NONE;
	//选中音效的index
	private int mCurrentSelectedSoundIndex = 0;
	//切换音效
	private FlashChatSwitchSoundPopWindow mSwitchSoundPopWindow;

	/**
	 * Minimum clip length in seconds; a stop click before this is ignored unless no start callback
	 * arrived or a break happened.
	 */
	public static int MIN_RECORD_TIME = 3;

	/**
	 * Seconds after which the GIF request is sent during recording; it also decides whether the
	 * GIF reply or the stop reply calls notifyTalk.
	 */
	public static int SEND_TIME = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied
		// against the container.
		mRootView = inflater.inflate(R.layout.flash_chat_record_fragment, null);
		initData();
		initView();
		
		// Only group chats use red packets; the quota query is posted one second later on the
		// record button's queue.
		if (mChatType == 2) {
			if (redPacketUtils == null) {
				redPacketUtils = new FlashChatGrabRedPacketUtils(getActivity());
			}
			mStartRecordBackground.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getCanSendRedPacket(false);					
				}
			}, 1000);
		}
		Log.d(TAG, "onCreateView: min_length= " + MIN_RECORD_TIME + ",send_delay=" + SEND_TIME);
		return mRootView;
	}

	public void setDataManager(FlashChatDataManager dataManager) {
		mDataManager = dataManager;
	}

	/**
	 * Target user id for single chats or room id for group chats; it is passed to every server
	 * request for this clip.
	 */
	private long mChatToUserId;
	private String mUserName;
	/**
	 * 1 for a single chat and 2 for a group chat; it stays 0 when the source is neither, and it is
	 * sent unchanged to the server.
	 */
	private int mChatType;
	private ChatAction mAction = ChatAction.NORMAL_MESSAGE;
	private MessageSource mSourceType = MessageSource.SINGLE;
	private boolean mIsFromGreet = false;
	private int mUnreadCount = 0;
	private MessageHistory mForwardMessage;
	private String mFromType;
	private FansGroupManager mFansGroupManager;
	private Session session;

	/**
	 * Reads the target from one of three sources in order: a serialized session in the arguments,
	 * then a message item in the activity intent, then separate bundle extras. When there are no
	 * arguments, nothing is set and the defaults remain.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			session = (Session) bundle.getSerializable("flash_chat_session");
			if (session != null) {
				// The session id must be a decimal number, because Long.parseLong throws
				// NumberFormatException otherwise.
				mChatToUserId = Long.parseLong(session.sid);
				if (session.source == MessageSource.SINGLE) {
					mChatType = 1;
				} else if (session.source == MessageSource.GROUP) {
					mChatType = 2;
				}
				mUserName = session.name;
				mUnreadCount = session.unreadCount;
				mSourceType = session.source;
				
			} else {
				// Used only when the arguments carry no session; it relies on the activity having
				// been started with this extra.
				FlashChatMessageItem currentItem = (FlashChatMessageItem)getActivity().getIntent().getSerializableExtra("flash_chat_message");
				if (currentItem != null) {
					mChatToUserId = currentItem.toId;
					mChatType = currentItem.msgType;
					if (mChatType == 1) {
						mUserName = currentItem.fromName;
						mSourceType = MessageSource.SINGLE;
					} else if (mChatType == 2) {
						mSourceType = MessageSource.GROUP;
						mUserName = currentItem.groupName;
					}
					// Returning here skips the bundle extras, so the action, forward message,
					// source tag and greet flag keep their defaults.
					return;
				}
				mChatToUserId = bundle.getLong("toUserId");
				mAction = (ChatAction) bundle.getSerializable("chatAction");
				mUserName = bundle.getString("userName");

				mSourceType = (MessageSource) bundle.getSerializable("messageSource");
				mForwardMessage = (MessageHistory) bundle.getSerializable("forwardMessage");
				mFromType = bundle.getString("fromType");
				mIsFromGreet = bundle.getBoolean("mIsFromGreet");
				// Chat type is derived from the source; a null or other source leaves mChatType at
				// 0.
				if (mSourceType == MessageSource.GROUP) {
					mChatType = 2;
				} else if (mSourceType == MessageSource.SINGLE) {
					mChatType = 1;
				}
			}
		}
	}

	/**
	 * Must run after initData, because the user name and unread count set here come from it.
	 * Creates the recorder bound to the GL surface and the GIF preview, and routes all clicks and
	 * recorder events back to this fragment.
	 */
	private void initView() {
		mMainLayout = (TouchEventHandleFrameLayout) mRootView.findViewById(R.id.flash_chat_main_layout);
		mBottomToolLayout = mRootView.findViewById(R.id.bottom_layout);
		mBackButton = (ImageView) mRootView.findViewById(R.id.flash_chat_back_button);
		mTalkButton = (TextView) mRootView.findViewById(R.id.flash_chat_cancel_button);
		Drawable talkDrawable = getResources().getDrawable(R.drawable.flash_chat_talk);
		mTalkButton.setCompoundDrawablesWithIntrinsicBounds(talkDrawable, null, null, null);
		mSettingButton = (ImageView) mRootView.findViewById(R.id.flash_chat_setting_button);
		mSettingButton.setVisibility(View.VISIBLE);
		mStartRecord = (TextView) mRootView.findViewById(R.id.start_record);
		mStartRecord.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.flash_chat_start_record), null, getResources()
				.getDrawable(R.drawable.flash_chat_start_record_text), null);
		mTimeRemindAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.flash_chat_record_time_remind_anim);
		mTimeRemindAnim.setRepeatMode(Animation.RESTART);
		mRecordScaleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.flash_chat_record_scale_anim);
		mStartRecordBackground = (FrameLayout) mRootView.findViewById(R.id.start_record_bg);
		mUserNameTextView = (TextView) mRootView.findViewById(R.id.flash_chat_user_name);
		mUserNameTextView.setText(mUserName);
		mUnReadMsgCountView = (TextView) mRootView.findViewById(R.id.flash_chat_unread_msg_count);
		mSurfaceBg = mRootView.findViewById(R.id.flash_chat_record_surface_bg);
		if (mUnreadCount > 0) {
			mUnReadMsgCountView.setText(mUnreadCount + "");
			mUnReadMsgCountView.setVisibility(View.VISIBLE);
		} else {
			mUnReadMsgCountView.setVisibility(View.GONE);
		}
		mFilterName = (TextView) mRootView.findViewById(R.id.flash_chat_record_fragment_filter_name);

		mSwitchCameraButton = (ImageView) mRootView.findViewById(R.id.flash_chat_switch_camera_button);
		mSwitchSoundButton = (ImageView) mRootView.findViewById(R.id.flash_chat_switch_sound_button);
		mSwitchStickerButton = (ImageView) mRootView.findViewById(R.id.flash_chat_switch_sticker_button);
		mSurfaceView = (GLSurfaceView) mRootView.findViewById(R.id.flash_chat_record_view);
		// Any touch on the preview closes open popups, but returning false lets the touch continue
		// to other handlers.
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				disMissPopUpWindow();
				return false;
			}
		});
		mGifPreview = new GifPreview();
		// The recorder's lifecycle follows the fragment: onResume, onPause and onDestroyView
		// forward to it.
		mKCRecorder = new KSYFCRecorder(getActivity(), mSurfaceView, mGifPreview);
		mKCRecorder.setOnFCRecorderCallback(this);
		mBackButton.setOnClickListener(this);
		mTalkButton.setOnClickListener(this);
		mStartRecord.setOnClickListener(this);
		mSettingButton.setOnClickListener(this);
		mSwitchCameraButton.setOnClickListener(this);
		mSwitchSoundButton.setOnClickListener(this);
		mStartRecordBackground.setOnClickListener(this);
		mSwitchStickerButton.setOnClickListener(this);
		setTouchCallBack();

		initAlphaAnim();
	}

	/**
	 * Horizontal swipes step through the video filters; the like callbacks are left empty.
	 */
	private void setTouchCallBack() {
		mMainLayout.setTouchEventHandleListener(new TouchEventHandleFrameLayout.TouchEventHandleListener() {
			@Override
			public void rightSlipLogic(boolean isRight) {
				if (isRight) {
					mSlideCount++;
				} else {
					mSlideCount--;
				}
				// Math.abs makes left and right swipes from zero symmetric; for example,
				// mSlideCount of -7 gives 7 % 6 = 1, the same filter as +1. The index ranges from
				// 0 to 5, and the array has six entries.
				int index = Math.abs(mSlideCount) % 6;
				// Index 0 switches the filter off and hides the label, with no name shown.
				if (index == 0) {
					mKCRecorder.setVideoFilter(FCVideoFilterType.NONE);
					OpLog.For("Ge").lp(FCVideoFilterType.NONE.name()).submit();
					mFilterName.setVisibility(View.GONE);
				} else if (index < mAllFilterType.length) {
					mCurrentFilterType = mAllFilterType[index];
					mKCRecorder.setVideoFilter(mCurrentFilterType);
					OpLog.For("Ge").lp(mCurrentFilterType.name()).submit();
					setFilterName();
				}

			}
			
			@Override
			public void likeRequiredInActionDown() {
			}

			@Override
			public void likeClickLogic(MotionEvent event) {
			}
		});
	}
	
	/**
	 * Builds a two-line label of filter name and mark. The colour and 18-size spans start at the
	 * end of the name, so a name of length 4 is styled from index 4, the newline, to the end.
	 * Removing a pending message 3 before posting it again restarts the one-second hide timer on
	 * fast swipes.
	 */
	private void setFilterName() {
		SpannableString sp = new SpannableString(mCurrentFilterType.getFilterName() + "\n" + mCurrentFilterType.getMark());
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.flash_chat_filter_mark)), mCurrentFilterType.getFilterName().length(), sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(18)), mCurrentFilterType.getFilterName().length(), sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mFilterName.setVisibility(View.VISIBLE);
		mFilterName.setText(sp);
		mHandler.removeMessages(3);
		mHandler.sendEmptyMessageDelayed(3, 1000);
	}

	public void setPlayerUtil(FlashChatRecord util) {
		mPlayUtil = util;
	}

	/**
	 * Blacklist status and sticker list are queried again on every resume. If the status is still
	 * RECORDING after a pause, the recorder restarts with the same push URL.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isInBlackList();
		mKCRecorder.onResume();
		if (mCurrentStatus == VideoStatus.RECORDING) {
			mKCRecorder.start(mVideoPushUrl);
		}
		Log.i(TAG, "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so unread updates arrive only while the
		// fragment is started.
		getActivity().registerReceiver(updateUnReadCount, new IntentFilter("update_chat_session_list"));
		Log.i(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		// The receiver field is set to null in onDestroyView, hence the null check before
		// unregistering.
		if (getActivity() != null && updateUnReadCount != null) {
			getActivity().unregisterReceiver(updateUnReadCount);
		}
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	/**
	 * updateDateTimeText ignores ticks while this is false.
	 */
	private boolean isAttached = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.i(TAG, "onAttach");
		isAttached = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
		isAttached = false;
	}

	/**
	 * Stops the recorder and counter but keeps mCurrentStatus, which lets onResume restart an
	 * unfinished recording.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onpause");
		mKCRecorder.onPause();
		if (mKCRecorder.isRecording())
			mKCRecorder.stop();
		if (mCountTimeUtil != null) {
			mCountTimeUtil.stop();
			mCountTimeUtil = null;
		}
	}
    /**
     * Checked before showing the red packet guide from the quota reply.
     */
    private boolean isHidden;
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			if (mCountTimeUtil != null) {
				mCountTimeUtil.stop();
				mCountTimeUtil = null;
			}
			isHidden = true;
			if (SettingManager.getInstance().getIsShowFlashChatRedPacketGuideForRecord() && redPacketUtils != null && mStartRecordBackground != null) {
				if (applySendRedPacket && isGuideHasShowed) {
					SettingManager.getInstance().setIsShowFlashChatRedPacketGuideForRecord(false);
					redPacketUtils.dismissRecordGuideLayer();
				}
			}
		} else {
			isHidden = false;
			if (SettingManager.getInstance().getIsShowFlashChatRedPacketGuideForRecord() && redPacketUtils != null && mStartRecordBackground != null) {
				if (applySendRedPacket) {
					isGuideHasShowed = true;
					redPacketUtils.showRecordGuideLayer(mStartRecordBackground);
				}
			}
        }
	}

	/**
	 * Releases the recorder, preview, sticker loader and red packet helper, and clears per-chat
	 * red packet state. Pending messages 1 to 3 are removed before the handler is set to null, so
	 * no queued retry or label change reaches released views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mKCRecorder.onDestroy();
		if (mCountTimeUtil != null) {
			mCountTimeUtil.stop();
			mCountTimeUtil = null;
		}
		disMissPopUpWindow();
		mGifPreview.release();
		updateUnReadCount = null;
		DyStickerLoader.INSTANCE.release();
		if (redPacketUtils != null) {
			redPacketUtils.dismissRecordGuideLayer();
			redPacketUtils = null;
		}
		applySendRedPacket = false;
		canSendRedPacket = false;
		isFaceDetected = false;
		Log.i(TAG, "onDestroyView");
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler = null;
	}

	/**
	 * Codes: 0 init done, 1 started, 2 break, 3 to 6 are only logged, 7 face detected.
	 */
	@Override
	public void onFCRecorderCallback(int code, Object... args) {
		switch (code) {
		case 0:
			Log.i(TAG, "====record CODE_INIT_DONE ");
			mSurfaceBg.setVisibility(View.GONE);
			break;
		case 1:
			Log.i(TAG, "====record CODE_ON_START ");
			// Marks that a real start happened, which showStopDialog and setRecordButtonStatus use
			// to tell a started clip from a pending one.
			hasStartRecord = true;
			// Each start, including a reconnect, counts one second before a fresh counter is
			// built.
			mVideoLength++;
			String timeText = Methods.computeTimeToString(mVideoLength);
			mStartRecord.setText(timeText);
			if (mCountTimeUtil != null) {
				mCountTimeUtil.stop();
				mCountTimeUtil = null;
			}
			// Starts a counter for the remaining time; for example, a first start makes
			// mVideoLength 1 and gives 300000 - 1000 = 299000 ms, and a reconnect at 12 seconds
			// gives 13 and 287000 ms.
			mCountTimeUtil = new LiveTimeCounterUtil(mMaxVideoTime - mVideoLength * 1000, mInterval, this, false);
			if (mPlayUtil != null) {
				mPlayUtil.updateRecordStatus(VideoStatus.RECORDING);
			}
			mCurrentStatus = VideoStatus.RECORDING;
			// startTime is refreshed on every start, reconnects included.
			mCurrentItem.startTime = System.currentTimeMillis();
			// A successful start clears all reconnect state, so a later break gets a fresh five
			// attempts.
			tryConnectCount = 0;
			isBreak = false;
			hasBreakAndStopVideo = false;
			break;
		case 2:
			Log.i(TAG, "====record CODE_ON_BREAK hasBreakAndStopVideo==" + hasBreakAndStopVideo);
			Log.i(TAG, "====record CODE_ON_BREAK tryConnectCount==" + tryConnectCount);
			// The counter is stopped during a break so mVideoLength does not grow while no video
			// is sent.
			isBreak = true;
			if (mCountTimeUtil != null) {
				mCountTimeUtil.stop();
				mCountTimeUtil = null;
			}
			// Once retries are exhausted, further break callbacks schedule nothing.
			if (hasBreakAndStopVideo) {
				return;
			}
			// Removing before sending keeps at most one pending retry when breaks repeat.
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, twoSeconds);
			break;
		case 3:
			Log.i(TAG, "====record CODE_SEND_SLOW ");
			break;
		case 4:
			Log.i(TAG, "====record CODE_CODEC_INIT_ERROR ");
			break;
		case 5:
			Log.i(TAG, "====record CODE_AUDIO_INIT_ERROR ");
			break;
		case 6:
			Log.i(TAG, "====record CODE_CAMERA_INIT_ERROR ");
			break;
			
		// Face detection is switched off after the first detection; the switch is posted with
		// runOnUiThread so it runs on the main thread.
		case 7:
			Log.i(TAG, "====record CODE_FACE_DETECTED ");
			isFaceDetected = true;
			Log.i("yj", "isFaceDetected:" + isFaceDetected);
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mKCRecorder.setFaceDetectEnabled(false);					
				}
			});
			break;
		}
	}
	
	/**
	 * Retry restarts the recorder with the same push URL; give up resets the clip and the button.
	 * Clearing mBreakDialog on dismiss lets a later call build a new dialog, and the early return
	 * prevents stacking two.
	 */
	private void showBreakDialog() {
		if (mBreakDialog != null && mBreakDialog.isShowing()) {
			return;
		}
		mBreakDialog = new RenrenConceptDialog.Builder(getActivity()).setPositiveButton("重试", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mKCRecorder.start(mVideoPushUrl);
				mBreakDialog.dismiss();
			}
		}).setNegativeButton("放弃", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRecordBtnReady(true);
				resetFragment();
				mBreakDialog.dismiss();
			}
		}).setTitle("录制出现异常,是否放弃本次录制？").create();
		mBreakDialog.show();
		mBreakDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mBreakDialog = null;
			}
		});
	}

	/**
	 * Handles back: in any non-READY state without a start callback the pending clip is abandoned
	 * and the button reset. In READY the guide is retired and the activity finished. A started
	 * recording ignores back.
	 */
	private void showStopDialog() {
		if (!hasStartRecord && mCurrentStatus != VideoStatus.READY) {
			mKCRecorder.stop();
			LogcatCollector.INSTANCE.stop();
			setRecordBtnReady(true);
			resetFragment();
			return;
		}
		if (mCurrentStatus == VideoStatus.READY) {
			if (SettingManager.getInstance().getIsShowFlashChatRedPacketGuideForRecord() && redPacketUtils != null && mStartRecordBackground != null) {
				if (applySendRedPacket && isGuideHasShowed) {
					SettingManager.getInstance().setIsShowFlashChatRedPacketGuideForRecord(false);
					redPacketUtils.dismissRecordGuideLayer();
				}
			}
			getActivity().finish();
		}
	}

	/**
	 * Shows or hides the top controls. When the talk button holds the cancel text set by
	 * showDisMissShareLayoutBtn, only that button stays visible whatever the argument. The unread
	 * badge is touched only when the count is non-zero, and the sound button's clickability
	 * follows the visibility.
	 */
	private void operateView(int visibility) {
		mTalkButton.setVisibility(visibility);
		if (mUnreadCount != 0) {
			mUnReadMsgCountView.setText(mUnreadCount + "");
			mUnReadMsgCountView.setVisibility(visibility);
		}
		if (("取消").equals(mTalkButton.getText())) {
			mSettingButton.setVisibility(View.GONE);
			mBackButton.setVisibility(View.GONE);
			mTalkButton.setVisibility(View.VISIBLE);
			mUnReadMsgCountView.setVisibility(View.GONE);
		} else {
			mSettingButton.setVisibility(visibility);
			mBackButton.setVisibility(visibility);
		}
		if (visibility == View.GONE) {
			mSwitchSoundButton.setClickable(false);
		} else {
            mSwitchSoundButton.setClickable(true);
		}
	}

	/**
	 * READY starts a new clip and RECORDING stops it; PRERECORD and DONE ignore the click.
	 */
	private void setRecordButtonStatus() {
		if (mCurrentStatus == VideoStatus.READY) {
			// canStartVideo is cleared here and set again by resetData or the stop reply, so one
			// clip cannot be started twice.
			if (!canStartVideo) {
				return;
			}
			canStartVideo = false;
            // Record buttons stay disabled until the createVideo reply re-enables them.
            mStartRecordBackground.setClickable(false);
            mStartRecord.setClickable(false);
			mCurrentStatus = VideoStatus.PRERECORD;
			if (mPlayUtil != null) {
				mPlayUtil.updateRecordStatus(VideoStatus.PRERECORD);
			}
			OpLog.For("Ge").lp("Bc").submit();
			startScaleAnim();
			// The grey recording look is applied after 150 ms, letting the scale animation begin
			// first.
			mStartRecordBackground.postDelayed(new Runnable() {
				@Override
				public void run() {
					mStartRecord.setText("00:00");
					mStartRecord.setTextColor(getResources().getColor(R.color.flash_chat_record_text_color));
					mStartRecord.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.flash_chat_record_gray_button), null, null, null);
					mStartRecordBackground.setBackgroundResource(R.drawable.round_50_height_btn_gray_normal);
					operateView(View.GONE);
				}

			}, 150);
			createVideo();
		} else if (mCurrentStatus == VideoStatus.RECORDING) {
			// && binds tighter than ||, so this reads !hasStartRecord || (isBreak && mVideoLength
			// < MIN_RECORD_TIME); a break at 2 seconds abandons the clip, while a break at 5
			// seconds falls through to a normal stop.
			if (!hasStartRecord || isBreak && mVideoLength < MIN_RECORD_TIME) {
				Log.i(TAG, "===stop record === 点击了开始，并开始计时，但是事件不够最短录制时间收到录制异常，并重试无果的情况");
				mKCRecorder.stop();
				LogcatCollector.INSTANCE.stop();
				resetFragment();
				setRecordBtnReady(true);
				return;
			}
			// With MIN_RECORD_TIME 3, a stop click at 2 seconds does nothing.
			if (mVideoLength < MIN_RECORD_TIME) {
				return;
			}
			mStartRecord.setText("");
			// Status moves to DONE before the recorder and counter stop; stopVideo then sends the
			// server requests.
			mCurrentStatus = VideoStatus.DONE;
			if (mPlayUtil != null) {
				mPlayUtil.updateRecordStatus(VideoStatus.DONE);
			}
			mKCRecorder.stop();
			if (mCountTimeUtil != null) {
				mCountTimeUtil.stop();
				mCountTimeUtil = null;
			}
			Log.i(TAG, "  stop video  videolength less than 5 min");
			stopVideo();
		}
	}

	/**
	 * isStartAnim keeps per-second ticks from restarting the reminder animation each second;
	 * stopRemindAnim clears it.
	 */
	private void startRemindAnim() {
		if (isStartAnim) {
			return;
		}
		if (mTimeRemindAnim == null) {
			return;
		}
		mTimeRemindAnim.cancel();
		mStartRecord.startAnimation(mTimeRemindAnim);
		isStartAnim = true;
	}

	private void stopRemindAnim() {
		isStartAnim = false;
		if (mTimeRemindAnim == null) {
			return;
		}
		mTimeRemindAnim.cancel();
	}

	/**
	 * The guard lasts 500 ms, after which the flag resets and the animation is cancelled.
	 */
	private void startScaleAnim() {
		if (isStartScaleAnim) {
			return;
		}
		if (mRecordScaleAnim == null)
			return;
		mRecordScaleAnim.cancel();
		mStartRecordBackground.startAnimation(mRecordScaleAnim);
		isStartScaleAnim = true;
		mStartRecordBackground.postDelayed(new Runnable() {
			@Override
			public void run() {
				isStartScaleAnim = false;
				mRecordScaleAnim.cancel();
			}
		}, 500);
	}

	/**
	 * Called once per counter tick; -1 and ticks after detach are ignored. A value of 0 ends the
	 * clip at the cap, and 1 shows an over-length toast. Otherwise the text is grey below
	 * MIN_RECORD_TIME and the reminder animation starts when the value is at or below REMIND_TIME.
	 */
	@Override
	public void updateDateTimeText(long time) {
		if (time == -1 || !isAttached) {
			return;
		}
		mVideoLength++;
		String timeText = Methods.computeTimeToString(mVideoLength);
		// The recording style is set on every tick; the below-minimum branch then overrides it
		// with the grey style.
		mStartRecord.setTextColor(getResources().getColor(R.color.flash_chat_record_seek_bar));
		mStartRecord.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.flash_chat_record_pause), null, null, null);
		if (time == 0) {
			mCurrentStatus = VideoStatus.DONE;
			if (mPlayUtil != null) {
				mPlayUtil.updateRecordStatus(VideoStatus.DONE);
			}
			mStartRecord.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.flash_chat_finish_record), null);
			mStartRecord.setText("");
			mKCRecorder.stop();
			Log.i(TAG, "  stop video  videolength equals 5 min");
			stopVideo();
		} else if (time == 1) {
			mStartRecord.setText(timeText);
			Methods.showToast("录制时间超长", true);
		} else {
			if (mVideoLength < MIN_RECORD_TIME) {
				mStartRecord.setText(timeText);
				mStartRecord.setTextColor(getResources().getColor(R.color.flash_chat_record_text_color));
				mStartRecord.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.flash_chat_record_gray_button), null, null, null);
			} else if (time <= REMIND_TIME) {
				mStartRecord.setText(timeText);
				startRemindAnim();
			} else {
				mStartRecord.setText(timeText);
			}
		}
		// With SEND_TIME 10, the first request goes out on the 11th second; sendGenerateGif's own
		// guard keeps later ticks from repeating it.
		if (mVideoLength > SEND_TIME) {
			Log.d("gifpreview", "updateDateTimeText:mVideoLength=" + mVideoLength);
			sendGenerateGif(null, true);
		}
	}

	/**
	 * Runs at most once per clip. A 10-second clip is notified from the GIF reply (10 >= 10) and
	 * skipped in the stop reply (10 < 10 is false). A 7-second clip is the other way round.
	 */
	private void notifyTalk() {
		if (hasNotifyTalk) {
			return;
		}
		hasNotifyTalk = true;
		if (mDataManager != null) {
			mDataManager.sendFlashChatToTalk(mCurrentItem);
		}
	}

	/**
	 * Issues at most one GIF request per clip; resetData clears the guard. callback runs once the
	 * server answers, whether or not it reports success. isShowRedPacketView is false when called
	 * from stopVideo, so the red packet view can only appear for the request made during recording.
	 */
	private void sendGenerateGif(final RRCallback<Void> callback, final boolean isShowRedPacketView) {
		Log.i(TAG, "sendGenerateGif");
		if (hasSendGenerateRequest) {
			Log.d("GifPreview", "hasSendGenerateRequest return ");
			return;
		}
		// The flag is set before the asynchronous calls, so a second caller returns even while the
		// first request is still in flight.
		hasSendGenerateRequest = true;
		// The preview URL is obtained first and then sent to the server together with the message
		// id and chat target.
		mGifPreview.getGifUrl(new RRCallback<String>() {
			@Override
			public void onSuccess(String url) {
				Log.d("GifPreview", "getGifUrl onSuccess: " + url);
				gifUrl = url;
				ServiceProvider.notifyGenerateGif(false, new INetResponseWrapper() {
					@Override
					public void onSuccess(INetRequest req, JsonObject result) {
						boolean success = result.getBool("result");
						// The red packet flag is kept on the item so it is stored with the
						// finished message.
						canSendRedPacket = result.getBool("hasRedPacket");
						mCurrentItem.hasRedPacket = canSendRedPacket;
						// The red packet view is shown only for requests made during recording,
						// and only when the helper and root view still exist.
						if (canSendRedPacket && isShowRedPacketView) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (redPacketUtils != null && mRootView != null) {
										redPacketUtils.showRedPacketView(mRootView, 1, 0L, 0L);
									}
								}
							});
						}
						if (success) {
							Log.d("GifPreview", "notifyGenerateGif Success:");
							Log.i(TAG, "notifyGenerateGif Success:");
							// Long clips are notified here; shorter ones wait for the stop reply.
							if (mVideoLength >= SEND_TIME) {
								notifyTalk();
							}
							if (callback != null) {
								callback.onSuccess(null);
							}
						} else if (callback != null) {
							callback.onSuccess(null);
						}
					}

					// Failure still runs the callback, so stopVideo's stop request is sent even
					// without a successful notify.
					@Override
					public void onFailed(INetRequest req, JsonValue result) {
						if (callback != null) {
							callback.onSuccess(null);
						}
					}
				}, mChatType, mChatToUserId, mMsgId, true, gifUrl, isFaceDetected);
			}
		});
		// Face detection stops and its flag is cleared once a request is issued.
		mKCRecorder.setFaceDetectEnabled(false);
		isFaceDetected = false;
	}

	/**
	 * Four 150 ms alpha steps on the record button, run by stopVideo: fade out, fade in, a 500 ms
	 * delay, fade out, fade in. The button is back at full opacity about 1100 ms after start.
	 */
	private void initAlphaAnim() {
		LinearInterpolator mLinearInterpolator = new LinearInterpolator();
		alpha1Animator1 = ObjectAnimator.ofFloat(mStartRecordBackground, "alpha", 1f, 0.3f);
		alpha1Animator1.setDuration(150);
		// Listener 0 fires after the first fade-out (150 ms) and swaps in the finished icon on a
		// blue background.
		alpha1Animator1.addListener(getAnimListener(0));
		alpha1Animator1.setInterpolator(mLinearInterpolator);
		alpha1Animator2 = ObjectAnimator.ofFloat(mStartRecordBackground, "alpha", 0.3f, 1f);
		alpha1Animator2.setDuration(150);
		alpha1Animator2.setInterpolator(mLinearInterpolator);
		alpha1Animator3 = ObjectAnimator.ofFloat(mStartRecordBackground, "alpha", 1f, 0.3f);
		alpha1Animator3.setDuration(150);
		alpha1Animator3.setStartDelay(500);
		// Listener 1 fires when the third step ends (300 + 500 + 150 = 950 ms). It restores the
		// green start button and re-enables clicks that setRecordButtonStatus disabled.
		alpha1Animator3.addListener(getAnimListener(1));
		alpha1Animator3.setInterpolator(mLinearInterpolator);
		alpha1Animator4 = ObjectAnimator.ofFloat(mStartRecordBackground, "alpha", 0.3f, 1f);
		alpha1Animator4.setDuration(150);
		alpha1Animator4.setInterpolator(mLinearInterpolator);

		// play().after() chains each animator to start when the previous one ends.
		mRecordAlphaAnimSet.play(alpha1Animator2).after(alpha1Animator1);
		mRecordAlphaAnimSet.play(alpha1Animator3).after(alpha1Animator2);
		mRecordAlphaAnimSet.play(alpha1Animator4).after(alpha1Animator3);
	}

	/**
	 * Only onAnimationEnd acts; type 0 shows the finished state and type 1 restores the start
	 * state.
	 */
	private Animator.AnimatorListener getAnimListener(final int type) {
		return new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (type == 0) {
					mStartRecord.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.flash_chat_finish_record), null);
					mStartRecordBackground.setBackgroundResource(R.drawable.round_50_height_btn_blue_normal);
				} else if (type == 1) {
					mStartRecordBackground.setBackgroundResource(R.drawable.round_50_height_btn_green_normal);
					mStartRecord.setText("");
					mStartRecord.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.flash_chat_start_record), null, getResources().getDrawable(
							R.drawable.flash_chat_start_record_text), null);
					mStartRecord.setClickable(true);
					mStartRecordBackground.setClickable(true);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		};
	}

	/**
	 * One-second debounce shared by all buttons. The timestamp moves only on accepted clicks, so
	 * clicks at 0, 600 and 1100 ms accept the first and third.
	 */
	private boolean quickClick() {
		long now = System.currentTimeMillis();
		if ((now - clicktimestamp) < 1000) {
			return true;
		}
		clicktimestamp = now;
		return false;
	}

	@Override
	public void onClick(View v) {
		if (quickClick()) {
			return;
		}
		int id = v.getId();
		// The sound and sticker buttons manage their own popups, so only other buttons close them
		// here.
		if (id != R.id.flash_chat_switch_sound_button && id != R.id.flash_chat_switch_sticker_button) {
			disMissPopUpWindow();
		}
		switch (id) {
			case R.id.flash_chat_back_button:// 退出爱聊
				showStopDialog();
				break;
			case R.id.flash_chat_cancel_button:// 进入对话，取消发送
				// Empty text means normal mode and opens the chat; the cancel text means share
				// mode and hides the share layout.
				if (TextUtils.isEmpty(mTalkButton.getText())) {
					OpLog.For("Ge").lp("Aa").submit();
					goToTalkFragment();
				} else {
					if (mPlayUtil != null) {
						mPlayUtil.hideShareLayout();
					}
				}
				break;
			case R.id.flash_chat_setting_button:// 设置
				flashSetting();
				break;
			case R.id.flash_chat_switch_camera_button:
				OpLog.For("Ge").lp("Bb").submit();
				mKCRecorder.switchCamera();
				break;
			case R.id.flash_chat_switch_sound_button:
				switchSoundClick();
				break;
			case R.id.flash_chat_switch_sticker_button:
				switchStickerClick();
				break;
			case R.id.start_record:
			case R.id.start_record_bg:
				if (SettingManager.getInstance().getIsShowFlashChatRedPacketGuideForRecord() && redPacketUtils != null && mStartRecordBackground != null) {
					if (applySendRedPacket && isGuideHasShowed) {
						SettingManager.getInstance().setIsShowFlashChatRedPacketGuideForRecord(false);
						redPacketUtils.dismissRecordGuideLayer();
					}
				}
				// Status comes from the isInBlackList reply: 1 and 2 block recording with a toast,
				// and any other value lets the click through.
				if (mBlackListStatus == 1) {
					Methods.showToast("您已将对方加至黑名单，不能发送爱聊", true);
					return;
				} else if (mBlackListStatus == 2) {
					Methods.showToast("对方已将您加至黑名单", true);
					return;
				}

				setRecordButtonStatus();
				break;
			default:
				break;
		}
	}

	/**
	 * Toggles the sound popup after closing the sticker popup. The popup keeps the last selected
	 * index when rebuilt. Its callback is set again on each show, and disMissDialog drops the
	 * reference so the next open builds a new popup.
	 */
	public void switchSoundClick() { // 音效选择页
		if (mSwichStikcerPopWindow != null) {
			mSwichStikcerPopWindow.dismiss();
		}
		if (mSwitchSoundPopWindow != null && mSwitchSoundPopWindow.isShowing()) {
			mSwitchSoundPopWindow.dismiss();
		} else {
			if (mSwitchSoundPopWindow == null) {
				mSwitchSoundPopWindow = new FlashChatSwitchSoundPopWindow(getActivity(), mCurrentSelectedSoundIndex);
			}
			mSwitchSoundPopWindow.setSwitchSoundCall(new FlashChatSwitchSoundPopWindow.SwitchSoundCallBack() {
				@Override
				public void switchSound(final FCSoundFilterType soundFilterType, final int selectIndex) {
					// The selection is applied through the application handler, which also updates
					// the button's selected state.
					RenrenApplication.getApplicationHandler().post(new Runnable() {
						@Override
						public void run() {
							mCurrentSelectedSound = soundFilterType;
							mCurrentSelectedSoundIndex = selectIndex;
							mKCRecorder.setSoundFilter(mCurrentSelectedSound);
							if (mCurrentSelectedSound == FCSoundFilterType.NONE) {
								mSwitchSoundButton.setSelected(false);
							} else {
								mSwitchSoundButton.setSelected(true);
							}
						}
					});
				}

				@Override
				public void disMissDialog() {
					mSwitchSoundPopWindow = null;
				}
			});
			mSwitchSoundPopWindow.showPopupWindow(mMainLayout, 0);
		}
	}

	private void disMissPopUpWindow() {
		if (mSwichStikcerPopWindow != null) {
			mSwichStikcerPopWindow.dismiss();
		}
		if (mSwitchSoundPopWindow != null) {
			mSwitchSoundPopWindow.dismiss();
		}
	}

	/**
	 * Toggles the sticker popup after closing the sound popup; stickers need API level 18 or
	 * above. A sticker type of -1 means no sticker and clears it on the recorder. Any other choice
	 * is downloaded before it is applied.
	 */
	public void switchStickerClick() {
		if (mSwitchSoundPopWindow != null) {
			mSwitchSoundPopWindow.dismiss();
		}

		if (mSwichStikcerPopWindow != null && mSwichStikcerPopWindow.isShowing()) {
			mSwichStikcerPopWindow.dismiss();
		} else {
			OpLog.For("Ge").lp("Bd").submit();
			if (!Methods.fitApiLevel(18)) {
				Methods.showToast("您的设备系统版本低，不能使用贴纸", true);
				return;
			}
			if (mSwichStikcerPopWindow == null) {
				mSwichStikcerPopWindow = new FlashChatSwitchStickerPopWindow(getActivity(), mCurrentSelectSticker);
			}
			mSwichStikcerPopWindow.setSwitchSticker(new FlashChatSwitchStickerPopWindow.SwitchStickerCallBack() {
				@Override
				public void switchSticker(final FlashChatStickerDataModel model) {
					mCurrentSelectSticker = model;
					//如果切换成没有贴纸
					if (mCurrentSelectSticker.stickerType == -1) {
						mSwitchStickerButton.setSelected(false);
						mKCRecorder.setDySticker(null);
					} else {
						mSwitchStickerButton.setSelected(true);
						DyStickerLoader.INSTANCE.load(model.downLoadUrl, new DyStickerLoadCallback() {
							@Override
							public void onDLStart(String url) {
								if (mSwichStikcerPopWindow != null) {
									mSwichStikcerPopWindow.updateStickerDownLoadStatus(url, true, false);
								}
							}

							@Override
							public void onLoadSuccess(final String url, final DyStickerConfig config) {
								RenrenApplication.getApplicationHandler().post(new Runnable() {
									@Override
									public void run() {
										// A download is applied only if its URL still matches the
										// current choice, so a slow earlier download cannot
										// replace a later selection.
										if (url.equals(mCurrentSelectSticker.downLoadUrl)) {
											mKCRecorder.setDySticker(config);
										}
										if (mSwichStikcerPopWindow != null) {
											mSwichStikcerPopWindow.updateStickerDownLoadStatus(url, false, true);
										}
									}
								});
							}

							@Override
							public void onLoadFailed(String url) {
								if (mSwichStikcerPopWindow != null) {
									mSwichStikcerPopWindow.updateStickerDownLoadStatus(url, false, false);
								}
								Methods.showToast("贴纸下载失败，请重试", false);
							}
						});
					}
				}

				@Override
				public void disMissDialog() {
					mSwichStikcerPopWindow = null;
				}
			});
			// The list is filled by the sticker request in isInBlackList; it may be empty if that
			// reply has not arrived.
			mSwichStikcerPopWindow.setStickerList(mStickerList);
			mSwichStikcerPopWindow.showPopupWindow(mMainLayout, 0);
		}
	}

	/**
	 * Opens chat settings. For a single chat it uses the local contact or, failing that, builds a
	 * minimal contact from the profile reply. For a group it reads the local room: a joined
	 * freshman group opens its group feed and a discussion group passes its members. A missing
	 * room or any other room type does nothing.
	 */
	private void flashSetting() {
		final List<Contact> contactList = new ArrayList<Contact>();
		switch (mChatType) {
			case 1:
				Contact contact = (Contact) new Select().from(Contact.class).where("userid=?", mChatToUserId).executeSingle();
				if (contact != null) {
					Bundle args = new Bundle();
					args.putSerializable("contact", contact);
					args.putSerializable("contactlist", (Serializable) contactList);
					args.putInt("type", 110);
					ChatSettingFragment.show(getActivity(), args);
				} else {
					INetResponse response = new INetResponse() {
						@Override
						public void response(INetRequest req, JsonValue response) {
							JsonObject result = (JsonObject) response;
							// On success the settings screen opens from the UI thread; network
							// errors show a toast and other errors are silent.
							if (Methods.noError(req, result, false)) {
								final Contact contact = new Contact();
								contact.headUrl = (result.getString("main_url"));
								contact.userName = (result.getString("user_name"));
								contact.userId = Long.toString(mChatToUserId);
								contact.isSendNotification = true;
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Bundle args = new Bundle();
										args.putSerializable("contact", contact);
										args.putSerializable("contactlist", (Serializable) contactList);
										args.putInt("type", 110);
										ChatSettingFragment.show(getActivity(), args);
									}
								});
							} else if (Methods.isNetworkError(result)) {
								Methods.showToast("请检查网络连接", false);
							}
						}
					};
					ServiceProvider.profileGetInfo(mChatToUserId, 88641145667584L, response, false, 1);
				}
				break;
			case 2:
				Room room = (Room) new Select().from(Room.class).where("room_id=?", mChatToUserId).executeSingle();
				if (room == null) {
					return;
				}
				if (room.roomType == RoomType.FRESH_MAN_GROUP) {
					// Freshman groups require membership; otherwise a notice is shown and nothing
					// opens.
					if (!room.lbsgroupHasJoined) {
						Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
						return;
					}
					LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(Long.valueOf(room.groupId));
					LbsGroupFeedFragment.showFlashChat(getActivity(), builder);
				} else if (room.roomType == RoomType.DISCUESSION_GROUP) {
					Bundle args = new Bundle();
					args.putSerializable("room", room);
					contactList.addAll(GroupDao.getContactFromRoom(room));
					args.putSerializable("contactlist", (Serializable) contactList);
					args.putInt("type", 110);
					ChatSettingFragment.show(getActivity(), args);
				}
				break;

		}
	}

	/**
	 * Picks the chat entry point by priority: forward message, then source tag, then greet flag,
	 * then a plain chat. The activity is finished 500 ms later.
	 */
	private void goToTalkFragment() {
		// A null source defaults to a single chat.
		if (mSourceType == null) {
			mSourceType = MessageSource.SINGLE;
		}
		if (mForwardMessage != null) {
			ChatContentFragment.showToTalk(getActivity(), mChatToUserId, mUserName, mSourceType, mAction, mForwardMessage, true);
		} else if (!TextUtils.isEmpty(mFromType)) {
			ChatContentFragment.showToTalk(getActivity(), mChatToUserId, mUserName, mSourceType, mFromType, mAction, true);
		} else if (mIsFromGreet) {
			ChatContentActivity.show(getActivity(), mChatToUserId, mUserName, mSourceType, true, mAction);
		} else {
			ChatContentFragment.showToTalk(getActivity(), mChatToUserId, mUserName, mSourceType, mAction, true);
		}
		RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getActivity().finish();
			}
		}, 500);

	}

	/**
	 * Animation and hasStartRecord reset on every call, but the server steps are guarded by
	 * hasSendStopVideoRequest. If a GIF URL exists, the stop request goes at once. Otherwise a GIF
	 * is requested without the red packet view and the stop request is sent from its callback,
	 * which runs whether the notify succeeds or fails.
	 */
	private void stopVideo() {
		stopRemindAnim();
		mRecordAlphaAnimSet.start();
		hasStartRecord = false;
		if (hasSendStopVideoRequest) {
			return;
		}
		hasSendStopVideoRequest = true;
		Log.i(TAG, "====stopVideo");
		preSaveVideo();
		if (!TextUtils.isEmpty(gifUrl)) {
			Log.i(TAG, "====stopVideo send request gifurl != null");
			sendStopRequest();
		} else {
			Log.i(TAG, "====stopVideo send request after gifurl == null ");
			sendGenerateGif(new RRCallback<Void>() {
				@Override
				public void onSuccess(Void arg0) {
					sendStopRequest();
				}
			}, false);
		}
		// Any red packet view from recording is dismissed once the clip ends.
		if (redPacketUtils != null) {
			redPacketUtils.dismissRedPacketView();
		}
	}

	/**
	 * On any reply, log collection stops and a new clip may start. When result is true, short
	 * clips notify the chat and the item gets its duration and GIF URL before it joins the
	 * history. The item is also written to the database, and the session is created if absent and
	 * saved with the current time. Group chats also report the finished task.
	 */
	private void sendStopRequest() {
		Log.i(TAG, "send stop video request");
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				LogcatCollector.INSTANCE.stop();
				canStartVideo = true;
				if (response instanceof JsonObject) {
					Log.i(TAG, "stop vidoe request back");
					JsonObject result = (JsonObject) response;
					boolean errorCheck = result.getBool("result");
					boolean otherNotSupport = result.getBool("otherNotSupport");
					// A flag from the server that the other side cannot view the clip only
					// triggers a toast; saving continues.
					if (otherNotSupport) {
						Methods.showToast("对方还没有升级到新版本，看不到你的闪聊哦.....快去提醒ta升级吧！", true);
					}
					if (errorCheck) {
						//如果大于10s不通知talk。
						if (mVideoLength < SEND_TIME) {
							notifyTalk();
						}
						RenrenApplication.getApplicationHandler().post(new Runnable() {
							@Override
							public void run() {
								mCurrentItem.duration = mVideoLength;
								mCurrentItem.gifUrl = gifUrl;
								Log.i(TAG, "stop video success and update item");
								if (mPlayUtil != null) {
									mPlayUtil.addItemToHistory(mCurrentItem);
								}
							}
						});
						if (mDataManager != null) {
							mDataManager.updateFlashChatInfoInDB(mCurrentItem);
						}
						// A session built here starts with zero unread flash messages and chat
						// type 112.
						if (session == null) {
							session = new Session();
							session.sid = Long.toString(mChatToUserId);
							session.source = mSourceType;
							session.flashUnreadCount = 0;
							session.chatType = 112;
						}
						session.lastMsgTime = System.currentTimeMillis();
						FlashSessionDB.saveSession(session);
						if (mChatType == 2) {
							if (mFansGroupManager == null) {
								mFansGroupManager = new FansGroupManager();
							}
							mFansGroupManager.finishFlashChatMission(mChatToUserId);
						}
					}
				}
			}
		};
		Log.i(TAG, "stop video info msgid===" + mMsgId);
		Log.i(TAG, "stop video info mChatToUserId===" + mChatToUserId);
		Log.i(TAG, "stop video info duration===" + mVideoLength);
		// Duration is sent as mVideoLength, the whole seconds counted by start callbacks and
		// ticks.
		ServiceProvider.stopFlashChat(false, response, mChatType, mChatToUserId, Variables.user_id, mMsgId, mVideoLength);

	}

	/**
	 * After 100 ms it shows the controls again and sets READY without resetting the button's look,
	 * which the alpha animation restores.
	 */
	private void preSaveVideo() {
		RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				operateView(View.VISIBLE);
				setRecordBtnReady(false);
            }
		}, 100);
	}

	/**
	 * Status becomes READY 300 ms later, so from stopVideo it is READY about 400 ms after the
	 * stop. reset true restores the green start button at once; false leaves the look to the alpha
	 * animation.
	 */
	private void setRecordBtnReady(boolean reset) {
		RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCurrentStatus = VideoStatus.READY;
				if (mPlayUtil != null) {
					mPlayUtil.updateRecordStatus(VideoStatus.READY);
				}
			}
		}, 300);
		mSwitchSoundButton.setClickable(true);
		if (reset) {
			mStartRecordBackground.setBackgroundResource(R.drawable.round_50_height_btn_green_normal);
			mStartRecord.setText("");
			mStartRecord.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.flash_chat_start_record), null, getResources().getDrawable(
					R.drawable.flash_chat_start_record_text), null);
		}
	}

	/**
	 * resetData runs first, so the new clip starts with cleared guards. An error reply, or a
	 * success without a push URL, returns the button to READY after 300 ms. Success stores the
	 * message id, push URL and a new item, then starts the recorder on the application handler.
	 * Group chats also enable face detection.
	 */
	private void createVideo() {
		Log.i(TAG, "send createvideo request");
		resetData();
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					if (!Methods.noError(req, result)) {
						RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.i(TAG, "start record");
								resetFragment();
								setRecordBtnReady(true);
							}
						}, 300);
					} else {
						// The message id is later sent with the GIF notify and stop requests.
						mMsgId = result.getNum("msgId");
						mVideoPushUrl = result.getString("pushUrl");
						String playUrl = result.getString("playUrl");
						mCurrentItem = new FlashChatMessageItem();
						mCurrentItem.msgId = mMsgId;
						mCurrentItem.toId = mChatToUserId;
						mCurrentItem.msgType = mChatType;
						mCurrentItem.fromName = Variables.user_name;
						mCurrentItem.fromUserId = (int) Variables.user_id;
						mCurrentItem.isViewed = true;
						mCurrentItem.playUrl = playUrl;
						mCurrentItem.startTime = System.currentTimeMillis();

						// Log collection is tagged with the message id and stopped by the stop
						// reply or by any abandon path.
						LogcatCollector.INSTANCE.start("fc_" + mMsgId);
						Log.i(TAG, "create video info msgid===" + mMsgId);
						if (!TextUtils.isEmpty(mVideoPushUrl)) {
							RenrenApplication.getApplicationHandler().post(new Runnable() {
								@Override
								public void run() {
									Log.i(TAG, "start record");
									mKCRecorder.start(mVideoPushUrl);
									mSwitchSoundButton.setClickable(false);
									if (mChatType == 2) {
										mKCRecorder.setFaceDetectEnabled(true);
									}
								}
							});
						} else {
							RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Log.i(TAG, "start record");
									resetFragment();
									setRecordBtnReady(true);
								}
							}, 300);
						}
					}
				}
				// Runs for every reply, error included, re-enabling the record buttons disabled in
				// setRecordButtonStatus.
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
                        mStartRecordBackground.setClickable(true);
                        mStartRecord.setClickable(true);
                    }
				});
            }
		};
		ServiceProvider.createFlashChat(false, response, mChatType, mChatToUserId);
	}

	/**
	 * Clears per-clip data and shows the controls but leaves mCurrentStatus alone; callers pair it
	 * with setRecordBtnReady.
	 */
	public void resetFragment() {
		resetData();
		operateView(View.VISIBLE);
	}

	/**
	 * Clears every per-clip guard and the counter. mCurrentItem and mMsgId stay until the next
	 * createVideo reply replaces them.
	 */
	private void resetData() {
		if (mCountTimeUtil != null) {
			mCountTimeUtil.stop();
			mCountTimeUtil = null;
		}
		mVideoLength = 0;
		mVideoPushUrl = "";
		gifUrl = "";
		canStartVideo = true;
		hasSendGenerateRequest = false;
		hasNotifyTalk = false;
		hasSendStopVideoRequest = false;
		tryConnectCount = 0;
	}

	/**
	 * Entry point for the host's back key; it goes through the same logic as the back button.
	 */
	public void backPressed() {
		showStopDialog();
	}

	private View mBottomToolLayout;
	/**
	 * Density-scaled margins: 20 for the normal bottom position, 70 in share mode and 25 on the
	 * right.
	 */
	private int mOriginBottom = Methods.computePixelsWithDensity(20);
	private int mChangeBottom = Methods.computePixelsWithDensity(70);
	private int mBottomLayoutMarginRight = Methods.computePixelsWithDensity(25);

	/**
	 * Leaves share mode: the bottom bar is animated with the share-mode margin passed first and
	 * the normal one second, the reverse of showDisMissShareLayoutBtn. The talk text is cleared,
	 * which onClick and operateView treat as normal mode. Outside READY the talk button is only
	 * hidden.
	 */
	public void setCancelButton() {
		FlashChatChangeMarginUtil tmpRunnable = new FlashChatChangeMarginUtil();
		tmpRunnable.setView(mBottomToolLayout, 2);
		tmpRunnable.setMarginRight(mBottomLayoutMarginRight);
		tmpRunnable.setAnimationPosition(mChangeBottom, mOriginBottom);
		mBottomToolLayout.post(tmpRunnable);
		
		mTalkButton.setText("");
		Drawable talkDrawable = getResources().getDrawable(R.drawable.flash_chat_talk);
		mTalkButton.setCompoundDrawablesWithIntrinsicBounds(talkDrawable, null, null, null);
		if (mCurrentStatus != VideoStatus.READY) {
			mTalkButton.setVisibility(View.GONE);
		} else {
			mBackButton.setVisibility(View.VISIBLE);
			mSettingButton.setVisibility(View.VISIBLE);
			if (mUnreadCount > 0) {
				mUnReadMsgCountView.setVisibility(View.VISIBLE);
			} else {
				mUnReadMsgCountView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Enters share mode. A touch-triggered call animates the bottom bar, while any other call sets
	 * the margin at once. The cancel text set here is what onClick, operateView and the unread
	 * receiver check.
	 */
	public void showDisMissShareLayoutBtn(boolean isFromTouchEvent) {
		if (isFromTouchEvent) {
			FlashChatChangeMarginUtil tmpRunnable = new FlashChatChangeMarginUtil();
			tmpRunnable.setView(mBottomToolLayout, 2);
			tmpRunnable.setMarginRight(mBottomLayoutMarginRight);
			tmpRunnable.setAnimationPosition(mOriginBottom, mChangeBottom);
			mBottomToolLayout.post(tmpRunnable);
		} else {
			FrameLayout.LayoutParams bottomMargin = (FrameLayout.LayoutParams) mBottomToolLayout.getLayoutParams();
			bottomMargin.setMargins(0, 0, mBottomLayoutMarginRight, mChangeBottom);
			mBottomToolLayout.setLayoutParams(bottomMargin);
		}
		mTalkButton.setText("取消");
		mBackButton.setVisibility(View.GONE);
		mTalkButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		mSettingButton.setVisibility(View.GONE);
		mUnReadMsgCountView.setVisibility(View.GONE);
	}

	/**
	 * Time of the last accepted click for quickClick; 0 lets the first click through.
	 */
	private long clicktimestamp = 0;

	/**
	 * Hides the name and shows it again 5.5 seconds later; removing message 2 first restarts that
	 * delay on repeated calls.
	 */
	public void hideUserName() {
		mUserNameTextView.setVisibility(View.INVISIBLE);
		mHandler.removeMessages(2);
		mHandler.sendEmptyMessageDelayed(2, 5500);
	}
	
	private GifPreview mGifPreview;
	/**
	 * A broadcast without a type extra reads as 0 and triggers the update. The session is read on
	 * the database request path and the badge is updated through the main handler. The badge is
	 * not touched while recording or in share mode.
	 */
	BroadcastReceiver updateUnReadCount = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 0: {
				DBEvent.sendDbRequest(new SampleDBUIRequest() {
					@Override
					public void dbOperation() {
						// This local session shadows the field, so the fragment's saved session is
						// not changed here.
						Session session = (Session) new Select().from(Session.class).where("sid = ?", mChatToUserId).executeSingle();
						if (session == null) {
							return;
						}
						mUnreadCount = session.unreadCount;

						if (mCurrentStatus == VideoStatus.READY && !("取消").equals(mTalkButton.getText())) {
							RenrenApplication.getApplicationHandler().post(new Runnable() {

								@Override
								public void run() {
									if (mUnreadCount > 0) {
										mUnReadMsgCountView.setText(mUnreadCount + "");
										mUnReadMsgCountView.setVisibility(View.VISIBLE);
									} else {
										mUnReadMsgCountView.setText("");
										mUnReadMsgCountView.setVisibility(View.GONE);
									}
								}
							});

						}
					}
				});
				break;
			}
			}
		}
	};

	/**
	 * PRERECORD covers the wait for the create reply and the first start callback; DONE lasts from
	 * stop until setRecordBtnReady runs.
	 */
	enum VideoStatus {
		READY, PRERECORD, RECORDING, DONE
	}

	private VideoStatus mCurrentStatus = VideoStatus.READY;
	private LiveTimeCounterUtil mCountTimeUtil;
	/**
	 * Seconds recorded for the current clip; it grows by one on each start callback and on each
	 * counter tick.
	 */
	private int mVideoLength = 0;
	private String mVideoPushUrl;

	/**
	 * Guards, reset by resetData, that keep the stop request, GIF request and chat notify to one
	 * each per clip.
	 */
	private boolean hasSendStopVideoRequest = false;
	private boolean hasSendGenerateRequest = false;
	private boolean hasNotifyTalk = false;
	private boolean hasStartRecord = false;
	private boolean isStartAnim = false;
	private boolean isStartScaleAnim = false;
	private RenrenConceptDialog mBreakDialog;
	private AnimatorSet mRecordAlphaAnimSet = new AnimatorSet();;

	/**
	 * Created per clip in createVideo and filled in by the GIF and stop replies; it is null until
	 * the first successful create reply.
	 */
	private FlashChatMessageItem mCurrentItem;

	/**
	 * Messages: 1 retries after a break, 2 shows the user name again, 3 hides the filter label.
	 */
	private RecordHandler mHandler = new RecordHandler(new WeakReference<>(this));

	private ArrayList<FlashChatStickerDataModel> mStickerList = new ArrayList<>();
	private FlashChatSwitchStickerPopWindow mSwichStikcerPopWindow;
	private FlashChatStickerDataModel mCurrentSelectSticker = new FlashChatStickerDataModel();

	/**
	 * Restarts attempted since the last break; a start callback resets it.
	 */
	private int tryConnectCount = 0;
	private boolean isBreak = false;
	/**
	 * Set when retries run out so later break callbacks stop scheduling new ones.
	 */
	private boolean hasBreakAndStopVideo = false;

	private boolean canStartVideo = true;
	private long mMsgId;

	/**
	 * Static and holding only a Reference, so queued messages do not keep the fragment itself
	 * reachable.
	 */
	private static class RecordHandler extends Handler {
		private Reference<FlashChatRecordFragment> mRef;

		public RecordHandler(Reference<FlashChatRecordFragment> ref) {
			mRef = ref;
		}

		@Override
		public void handleMessage(Message msg) {
			FlashChatRecordFragment fragment = mRef.get();
			// The first retry shows a reconnecting toast. Each run with fewer than five attempts
			// restarts the recorder, so after five failed restarts the sixth run gives up. That
			// happens at least 12 seconds after the first break.
			if (msg.what == 1) {
				if (fragment.tryConnectCount == 0) {
					Methods.showToast("网络异常，正在重连…", true);
				}
				if (fragment.tryConnectCount == 5) {
					fragment.hasBreakAndStopVideo = true;
					fragment.tryConnectCount = 0;
					// A clip with a GIF URL that reached SEND_TIME is saved and stopped; anything
					// else is dropped without a stop request.
					if (!TextUtils.isEmpty(fragment.gifUrl) && fragment.mVideoLength >= SEND_TIME) {
						Log.i(TAG, "====save and stop video when break");
						fragment.preSaveVideo();
						fragment.sendStopRequest();
						fragment.setRecordBtnReady(true);
					} else {
						Log.i(TAG, "====abandon video without send");
						fragment.setRecordBtnReady(true);
						fragment.hasStartRecord = false;
						fragment.operateView(View.VISIBLE);
						LogcatCollector.INSTANCE.stop();
						fragment.canStartVideo = true;
					}
					// The recorder is stopped on both paths before the failure toast.
					fragment.mKCRecorder.stop();
					Methods.showToast("重连失败，请检查网络", true);
					return;
				}
				fragment.tryConnectCount++;
				if (!TextUtils.isEmpty(fragment.mVideoPushUrl)) {
					fragment.mKCRecorder.start(fragment.mVideoPushUrl);
				}
			} else if (msg.what == 2) {
				fragment.mUserNameTextView.setVisibility(View.VISIBLE);
			} else if (msg.what == 3) {
				fragment.mFilterName.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Empty means no preview URL yet for this clip; resetData clears it and the getGifUrl callback
	 * sets it.
	 */
	private String gifUrl = "";

    /**
     * Signed swipe count with no bound; only its absolute value modulo 6 picks the filter.
     */
    private int mSlideCount;
    /**
     * Array positions match the swipe index, with NONE at 0.
     */
    private FCVideoFilterType[] mAllFilterType = new FCVideoFilterType[] { FCVideoFilterType.NONE, FCVideoFilterType.WARM, FCVideoFilterType.TWILIGHT,
            FCVideoFilterType.FORESTHILL, FCVideoFilterType.OLDPHOTO, FCVideoFilterType.SIMPLEELEGANT };
	private FCVideoFilterType mCurrentFilterType = FCVideoFilterType.NONE;

	/**
	 * Despite its name, sends two requests: the blacklist status read in onClick and the sticker
	 * list used by the sticker popup. The list is cleared and refilled only on a successful reply,
	 * skipping entries that fail to parse.
	 */
	private void isInBlackList() {
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {
				JsonObject result = (JsonObject) response;
				if (Methods.noError(req, result)) {
					mBlackListStatus = (int) result.getNum("result");
				}
			}
		};
		ServiceProvider.getIsInBlockList(false, response, mChatToUserId);

		INetResponse response1 = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {
				JsonObject result = (JsonObject) response;
				if (Methods.noError(req, result)) {
					JsonArray dataList = result.getJsonArray("chartList");
					mStickerList.clear();
					if (dataList != null && dataList.size() > 0) {
						int length = dataList.size();
						for (int i = 0; i < length; i++) {
							FlashChatStickerDataModel dataModel = FlashChatStickerDataModel.parseData((JsonObject)dataList.get(i));
							if (dataModel != null) {
								mStickerList.add(dataModel);
							}
						}
					}
				}
			}
		};
		ServiceProvider.getStickerList(false, response1, Variables.user_id, 0, 0, 100);
	}

	/**
	 * 0 by default, which allows recording until a reply sets 1 or 2.
	 */
	private int mBlackListStatus = 0;

	/**
	 * A remainCount above zero sets applySendRedPacket and, while the guide setting is on, the
	 * helper exists and the fragment is visible, shows the guide. A count of zero or less leaves
	 * the flag unchanged. isForce is passed through to the request.
	 */
	public void getCanSendRedPacket(final boolean isForce) {
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue data) {
				JsonObject object = (JsonObject) data;
				if (LiveMethods.noError(req, object)) {
					if (object == null)
						return;
					int count = (int) object.getNum("remainCount");
					if (count > 0) {
						applySendRedPacket = true;// 标记发红包的状态
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (SettingManager.getInstance().getIsShowFlashChatRedPacketGuideForRecord() && redPacketUtils != null && mStartRecordBackground != null && !isHidden) {
									if (applySendRedPacket) {
										isGuideHasShowed = true;
										redPacketUtils.showRecordGuideLayer(mStartRecordBackground);
									}
								}								
							}
						});
					}
				}
			}
		};
		ServiceProvider.getCanSendRedPacket((int) Variables.user_id, mChatToUserId, response, isForce);
	}

}

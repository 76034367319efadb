package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.CoolEmotionSendImpl;
import com.obvadex.renren.android.friends.ExpandableFriendsListFragment;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.gift.ui.SecretGiftFragment;
import com.obvadex.renren.android.lbsgroup.CreateVoteFragment;
import com.obvadex.renren.android.lbsgroup.activities.LbsGroupActivitiesFragment;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.utils.L;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.photo.PhotoManager.PickListener;
import com.obvadex.renren.android.publisher.photo.PhotoManager.TakeListener;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.shortvideo.RecorderActivity;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.talk.StatusNotificationAction;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.AnimationManager.ActivityAnimationType;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionAdvManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent.CoolEmotionSelectListener;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.VideoGenerateUtil;
import com.obvadex.renren.android.videochat.FlashChatActivity;
import com.obvadex.renren.android.view.ScrollOverListView.OnPullDownListener;

@BackTop(method = "returnTop")
@SuppressLint("NewApi")
public class ChatContentFragment extends BaseFragment implements Runnable,
		SensorEventListener, IGetHistoryMessage,OnPullDownListener,
		CoolEmotionSelectListener, TakeListener, PickListener {
	protected BaseActivity mActivity;

	private MessageSource mChatType = MessageSource.SINGLE;
	private Contact mContact;
	private Room mRoom;
	EditText mEditText = null;
	ImageView mPlusButton = null;
	ImageView mEmotionButton = null;
	long mUserId = 0;
	String mUserName = "";
	public View mPublisherLayout=null;

	public ChatListAdapter mAdapter = null;
	private int photoType = 0; // photoType 0 普通图片，1 隐私图片

	RelativeLayout emotionLayout;
	protected boolean isLive = false;
	private EmotionComponent emotionComponent;
	private LiveChatDialog.DialogCallback callback;
	public class InputEvent {
		public OnClickListener selectPictureListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				photoType = 0;
				getActivity().pickPhoto(ChatContentFragment.this, 9, 8);
			}
		};
		public OnClickListener  takePictureListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				photoType = 0;
				getActivity().takePhoto(ChatContentFragment.this, 1, 32);
			}
		};
		public OnClickListener privacyPicListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoType = 1;
				getActivity().pickPhoto(ChatContentFragment.this, 1, 36);
			}
		};
		public OnClickListener privacyGiftListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoType = 1;
				OpLog.For("Gb").lp("Aa").submit();
				SecretGiftFragment.show(mActivity, mUserId, mUserName, 2);
			}
		};
		public OnClickListener flashChatListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mSessionId=Long.toString(mUserId);
				Session session = (Session) new Select().from(Session.class)
						.where("sid = ?", mSessionId).executeSingle();
				if (session == null) {
					session = new Session();
					session.sid = mSessionId;
					session.source = MessageSource.SINGLE;
					session.name = mUserName;
					session.chatType = 112;
				}
				Bundle bundle = new Bundle();
				Intent intent = new Intent(RenrenApplication.getContext(),
						FlashChatActivity.class);
				bundle.putSerializable("flash_chat_session", session);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		};
		public OnClickListener lbsgroupListener = new OnClickListener(){

			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				LbsGroupActivitiesFragment.show(mActivity, mUserId, false, "ggal-chat");
			}
		};
		public OnClickListener lbsgroupFeedListener = new OnClickListener(){

			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				InputPublisherActivity.showGroupStatusPublisher(mActivity, mUserId);
			}
		};
		public OnClickListener businessCardListener = new OnClickListener(){
			@Override
			public void onClick(final View v){
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				ExpandableFriendsListFragment.show(mActivity, true);
			}
		};
		public OnClickListener videoCaptureListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				
				if (Methods.fitApiLevel(14)) {
					RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
					String[] items = mActivity.getResources().getStringArray(R.array.chat_video_select_items);
					builder.setItems(items, new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							switch (position) {
							case 0:
								if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									Methods.showToast(mActivity.getResources().getString(R.string.appwebview_check_sdcard_failed), true);
									return;
								}
								StatisticsManager.insertChatVideo(null,String.valueOf(1),null);//录制视频（拍摄）
								if (!VideoGenerateUtil.isGenerating) {
									new RecorderActivity.Builder(getActivity())
									.setFromIdentifier("chat_video")
									.setStorePath(VarComponent.SD_CHAT_VIDEO_PATH+mAdapter.produceVideoPath(String.valueOf(mUserId)))
									.build();
								}else {
									Methods.showToast("视频合成中,请稍后拍摄", false);
								}
								break;
							case 1:
								StatisticsManager.insertChatVideo(null,String.valueOf(7),null);//视频（相册）
								Intent intent = new Intent(mActivity, GalleryActivity.class);
								intent.putExtra("select_video_from", 1);
								intent.putExtra("gallery_filter_mode", 3);
								startActivityForResult(intent, 300);
								AnimationManager.overridePendingTransition(mActivity, true, ActivityAnimationType.PUBLISHER_SHOW);
								break;

							default:
								break;
							}
						}
					});
					builder.create().show();
				}else {
					StatisticsManager.insertChatVideo(null,String.valueOf(7),null);//视频（相册）
					Intent intent = new Intent(mActivity, GalleryActivity.class);
					intent.putExtra("select_video_from", 1);
					intent.putExtra("gallery_filter_mode", 3);
					startActivityForResult(intent, 300);
					AnimationManager.overridePendingTransition(mActivity, true, ActivityAnimationType.PUBLISHER_SHOW);
				}
				
			}
		};
		
		public OnClickListener lbsGroupVoteListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				Bundle args = new Bundle();
				args.putLong("group_id", mUserId);
				getActivity().pushFragment(CreateVoteFragment.class, args, null);
			}
		
		};
	}
	
	public class ChatEvent {
		public OnClickListener editClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideExpandLayout();
				if(mPublisherLayout!=null){
					mPublisherLayout.setVisibility(View.GONE);
				}
				resetExpandLayout();
			}
		};
		public OnClickListener emotionButtonClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (emotionLayout == null) {
					inflateEmotionLayout();
				}
				if (emotionLayout.getVisibility() == View.GONE) {
					Methods.hideSoftInputMethods(mEditText);
					mEditText.requestFocus();
					EmotionAdvManager.showEmotionAdIcon = false;
					EmotionAdvManager.updateEmotionAD(
							EmotionAdvManager.getCurrentAdEmotion(), false);
					emotionComponent.init(emotionLayout);
					emotionComponent.setCheckBigEmotion(true);
					if(mPublisherLayout!=null){
						mPublisherLayout.setVisibility(View.GONE);
					}
					hideVoicePublisherViews();
					mPlusButton.setImageResource(R.drawable.v5_0_1_chat_plus_button);
					mEmotionButton.setImageResource(R.drawable.chat_emotion_button_press);
					if (isLive && callback!=null) {
						int maxHeight = DisplayUtil.dip2px(461f);
						callback.adjustDialogHeight(maxHeight);
					}
					showEmotionView();
				} else {
					if (isLive && callback!=null) {
						int maxHeight = DisplayUtil.dip2px(300f);
						callback.adjustDialogHeight(maxHeight);
					}
					hideExpandLayout();
					if(mPublisherLayout!=null){
						mPublisherLayout.setVisibility(View.GONE);
					}
					resetExpandLayout();
					Methods.showSoftInputMethods(mEditText);
					mEditText.requestFocus();
				}
			}
		};
		
		public void onCoolEmotionClick(final String messageStr) {
			Log.d("DIYEmotion", "onCoolEmotionClick " + messageStr);
			DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(
					null) {
				@Override
				public ChatMessageModel dbOperation(Object nouse) {
					MessageHistory mh = buildMessageHistory(mUserId, messageStr,
							MessageType.BIG_EMJ, 0, mChatType);
					ChatMessageModel chatModel = new ChatMessageModel(mh);
					mh.save();
					
					chatModel.setMessagSendCallBack(new CoolEmotionSendImpl(chatModel, mAdapter));
					// 发送消息
					chatModel.sendNodeMessage();
					return chatModel;
				}

				@Override
				public void onDbOperationFinishInUI(Object nouse, final ChatMessageModel messageModel) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.addMessageToListView(messageModel, true);
						}
					});
					
				}
			});
		}
	};
	
	private static enum NoticeLayoutMode{
		INSTANCE; 
		private View noticeLayout;
		private String title;
		private OnClickListener onClickListener;
		private ImageView leftIcon;
		private TextView titleTextView;
		private View closeLayout;
		private boolean isLeftIconShow = true;
		private boolean isCloseLayoutShow = true;
		private int leftIconResId;
		private int backgroundResId;
		private onCloseCallBack callBack;
		private boolean isInit = false;
		public interface onCloseCallBack{
			public void OnClose();
		}
		public NoticeLayoutMode init(View parentView){
			isInit = true;
			if(noticeLayout==null){
				noticeLayout = ((ViewStub)parentView.findViewById(R.id.chat_news_overload_viewstub)).inflate();
				leftIcon = (ImageView) noticeLayout.findViewById(R.id.chat_news_overload_left_icon);
				titleTextView = (TextView) noticeLayout.findViewById(R.id.chat_news_overload_title);
				closeLayout = noticeLayout.findViewById(R.id.chat_news_overload_close_layout);
			}
			return this;
		}
		public NoticeLayoutMode title(String title){
			this.title = title;
			return this;
		}
		public NoticeLayoutMode setOnClose(onCloseCallBack onCloseCallBack){
			this.callBack = onCloseCallBack;
			return this;
		}
		public NoticeLayoutMode title(int resId, Object... formatArgs){
			return title(RenrenApplication.getContext().getResources().getString(resId, formatArgs));
		}
		public NoticeLayoutMode isLeftIconShow(boolean isLeftIconShow){
			this.isLeftIconShow = isLeftIconShow;
			return this;
		}
		public NoticeLayoutMode isCloseLayoutShow(boolean isCloseLayoutShow){
			this.isCloseLayoutShow = isCloseLayoutShow;
			return this;
		}
		public NoticeLayoutMode leftIcon(int resId){
			this.leftIconResId = resId;
			return this;
		}
		public NoticeLayoutMode background(int backgroundResId){
			this.backgroundResId = backgroundResId;
			return this;
		}
		public NoticeLayoutMode titleOnClickListener(OnClickListener listener){
			this.onClickListener = listener;
			return this;
		}
		public void show(View parentView){
		}
		public void dismiss(View parentView){
			Log.d("zxc", "dismiss title ");
			int id = parentView.getId();
			switch (id) {
			case R.id.chat_root:
				if(noticeLayout!=null)
					noticeLayout.setVisibility(View.GONE);
				break;
			}
			
		}
	}

	private class HandleRRThread extends Thread {
		private boolean mSendRR = true;
		private boolean mRRFlag = true;
		
		public HandleRRThread (boolean sendRR) {
			this(sendRR, true);
		}
		public HandleRRThread (boolean sendRR, boolean rrFlag) {
			mSendRR = sendRR;
			mRRFlag = rrFlag;
		}

		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			StatusNotificationAction.clearNotification((int) mUserId);
			String roomId = null;
			if(mChatType == MessageSource.SINGLE && mContact != null && mContact.unreadCount > 0){
				mContact.unreadCount = 0;
				mContact.save();
				roomId = mContact.userId;
			} else if(mChatType == MessageSource.GROUP && mRoom != null && mRoom.unreadCount > 0){
				mRoom.unreadCount = 0;
				mRoom.save();
				roomId = mRoom.roomId;
			}else{
				return;
			}
			if (mSendRR) {
				L.v("ChatType:%s, UserId:%d", mChatType.name(), mUserId);
				ChatMessageModel.sendReadReport(mChatType, roomId, mRRFlag);
			}
		}
	}
	
	public static class ChatStateHolder{
		public long sessionId;
		public boolean isShow;
		public MessageSource type;
		public ChatStateHolder(long id,MessageSource type,boolean isShow) {
			sessionId = id;
			this.isShow = isShow;
			this.type = type;
		}
	}

}

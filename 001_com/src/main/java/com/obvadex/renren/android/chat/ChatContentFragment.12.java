package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.BusinessCardSendImpl;
import com.obvadex.renren.android.chat.utils.GroupCardSendImpl;
import com.obvadex.renren.android.lbsgroup.activities.ActivityDataWapper;
import com.obvadex.renren.android.lbsgroup.activities.LbsGroupActivitiesFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.CreateRoom;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.xmpp.node.BusinessCard;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.HashMap;

@BackTop(method = "returnTop")
@SuppressLint("NewApi")
public class ChatContentFragment extends BaseFragment implements Runnable, SensorEventListener,
IGetHistoryMessage, ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener,
PhotoManager.PickListener, PhotoManager.TakeListener {

	protected BaseActivity mActivity;
	protected View backBtnView;
	private Contact mContact;
	private ArrayList<Contact> mContactList;
	private GroupInfo mGroupInfo;
	private Room mRoom;
	private boolean flag = false;
	private Handler mHandler = new Handler();

	protected boolean isLive = false;
	protected LiveChatContentDialog dialog;
	private LiveChatDialog.DialogCallback callback;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press first collapses an open emotion or publisher panel. Only a second press
		// leaves, through the same path as the title bar back button. While flag is set, back is
		// swallowed.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if(flag){
				return true;
			}
			if ((emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE)
					|| (mPublisherLayout != null && mPublisherLayout
					.getVisibility() == View.VISIBLE)) {
				hideExpandLayout();
			} else {
				this.backBtnView.performClick();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private TextView titleText;

	private LinearLayout middleView;

	@Override
	public View getMiddleView(Context context, ViewGroup parent){
		// The title view is built only once. It is registered with the title bar on every call.
		if(middleView == null){
			if(titleText == null){
				titleText = TitleBarUtils.getTitleView(context);
			}
			titleText.setText(mUserName);
			middleView = new LinearLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			middleView.setLayoutParams(param);
			middleView.setGravity(Gravity.CENTER_VERTICAL);
			middleView.setOrientation(LinearLayout.HORIZONTAL);
			middleView.addView(titleText);
		}

		registerTitleBarView(titleText);

		return middleView;
	}

	/**
	 * The user id is appended once, when the class is initialised, so the file name stays that of
	 * the user logged in at that moment.
	 */
	public static final String SHARE_SHOW_NEWEST_ACTIVITIES = "newestactivities" + Variables.user_id;
	/**
	 * Negative pixel offsets computed from 116 and 150 dp. The hint slides in from 150 dp to the
	 * left, or rests 116 dp to the left with only its icon showing.
	 */
	private static final int NEW_ACTIVITY_ANIMATION_HIDE_POSITION = -Methods.computePixelsWithDensity(116);
	private static final int NEW_ACTIVITY_ANIMATION_SHOW_POSITION = -Methods.computePixelsWithDensity(150);
	/**
	 * Static and shared by every instance, keyed by group id. This class only ever appends to it,
	 * so the same activity can be added again on a later fetch.
	 */
	public static final HashMap<Long, ArrayList<ActivityDataWapper>> NewestActivityList1 = new HashMap<>();

	public static boolean isPublicAccount = false;

	private ImageView rightBtn;
	/**
	 * Fetches the activity ids of group mUserId and counts those not yet stored under
	 * "activityids". A slide-in hint plays only when the largest new id beats the stored
	 * "newestactivityid". Example: stored ids "3;7", stored newest 7, server returns 3, 7, 9, 10.
	 * That gives two new entries, newest 10 > 7, so the hint animates and 10 is saved.
	 */
	private void getNewestActivities() {
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					if (Methods.noError(request, result, false)) {
						SharedPreferences preferences = getActivity()
								.getSharedPreferences(SHARE_SHOW_NEWEST_ACTIVITIES,
										0);
						// An empty stored string splits to an empty array, so every returned id
						// then counts as new.
						String[] strs = TextUtils.split(
								preferences.getString("activityids", ""), ";");
						ArrayList<String> activityids = new ArrayList<String>();
						int length = strs.length;
						for (int i = 0; i < length; i++) {
							activityids.add(strs[i]);
						}

						long newestactivityId = 0;
						long oldStoredActivityid = preferences.getLong("newestactivityid", 0);

						JsonArray array = result
								.getJsonArray("group_activity_id_list");
						int newActivityNum = 0;
						if (array != null) {
							int sizs = array.size();
							for (int i = 0; i < sizs; i++) {
								JsonObject o = (JsonObject) array.get(i);
								ActivityDataWapper wapper = new ActivityDataWapper();
								wapper.activityid = o.getNum("activity_id");
								wapper.groupid = o.getNum("group_id");
								if (!activityids.contains(Long
										.toString(wapper.activityid))) {
									if (NewestActivityList1.get(wapper.groupid) == null)
										NewestActivityList1.put(wapper.groupid,
												new ArrayList<ActivityDataWapper>());
									NewestActivityList1.get(wapper.groupid).add(
											wapper);
									newActivityNum++;
									// Only ids not seen before take part in the maximum, so a new
									// but smaller id leaves newestactivityId at zero or below the
									// stored one.
									if (wapper.activityid > newestactivityId) {
										newestactivityId = wapper.activityid;
									}
								}
							}

							mChatContentNewestActivitiesNum = newActivityNum;
							Log.d("zxc", "newsize " + newActivityNum);

							if (newActivityNum > 0) {
								final boolean hasNewActivity = newestactivityId > oldStoredActivityid;
								final long finalNewestactivityId = newestactivityId;
								final int finalNewActivityNum = newActivityNum;
								// Every view change is posted to the UI thread, because this code
								// does not assume which thread the response arrives on.
								mActivity.runOnUiThread(new Runnable() {
									@SuppressLint("NewApi")
									@Override
									public void run() {
										if (activityRemindLayout == null) {
											inflateActivityRemindLayout();
										}
										if (hasNewActivity) {
											TranslateAnimation ta = new TranslateAnimation(
													NEW_ACTIVITY_ANIMATION_SHOW_POSITION,
													0, 0, 0);
											ta.setDuration(1000);
											ta.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(Animation arg0) {
												}

												@Override
												public void onAnimationRepeat(Animation arg0) {
												}

												@Override
												public void onAnimationEnd(Animation arg0) {
													mChatContentNewestActivities.clearAnimation();
													// Once the slide-in ends, the hint stays visible for
													// 5 seconds before delayRemoveBackActivityHint runs.
													RenrenApplication.getApplicationHandler().postDelayed(delayRemoveBackActivityHint, 5000);
												}
											});

											mChatContentNewestActivities.setAnimation(ta);

											// The newest id is only written when the animation is
											// shown, so the same batch does not animate twice.
											preferences
													.edit()
													.putLong("newestactivityid",
															finalNewestactivityId)
													.commit();
											setNewestActivitiesText(finalNewActivityNum);
										} else {
											// setX exists only from API level 11, so older devices
											// keep the hint at its laid-out position.
											if(Methods.fitApiLevel(11)) {
												mChatContentNewestActivities.setX(NEW_ACTIVITY_ANIMATION_HIDE_POSITION);
											}
											mChatContentNewestActivitiesHintIcon
													.setVisibility(View.VISIBLE);
											// Blank text keeps the hint's width while only the
											// icon stands out.
											mChatContentNewestActivities
													.setText("           ");
											isHintActivityText = true;
										}
										mChatContentNewestActivities
												.setVisibility(View.VISIBLE);
									}
								});

								// The notice bar appears whenever any unseen activity exists, even
								// when no slide-in animation plays.
								NoticeLayoutMode
								.INSTANCE
								.init(mRoot)
								.title(R.string.lbs_new_activity,
										newActivityNum)
										.titleOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														LbsGroupActivitiesFragment.show(
																getActivity(),
																mUserId,
																false,
																"ggal-comment");
													}
												})
												.setOnClose(new NoticeLayoutMode.onCloseCallBack() {
													@Override
													public void OnClose() {
													}
												}).isLeftIconShow(false)
												.show(mRoot);
							}
						}

					}
				}
			}

		};

		ServiceProvider.getUserGroupActivityIdList(mUserId, response);
	}

	@Override
	public View getRightView(Context context, ViewGroup parent) {
		Methods.logInfo("ChatContentFragment","getRightView()");
		View view;
		// In live mode the right slot becomes a text button that blocks the host. Otherwise it is
		// the settings button, with a drawable chosen for the current theme.
		if(isLive){
			TextView rightText = TitleBarUtils.getRightTextView(context, "拉黑");
			rightText.setTextColor(RenrenApplication
					.getContext().getResources()
					.getColor(R.color.newsfeed_appreciation_content));
			rightText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addToBlack();
				}
			});
			view = rightText;
		}else{
			view = View.inflate(getActivity(), R.layout.chat_right_title, null);
			rightBtn = (SelectorImageView) view
					.findViewById(R.id.chat_setting);
			if(ThemeManager.getInstance().isDefualtTheme()){
				rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector);
			}else{
				rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector_nodefault);
			}

			processTitleMode();
			Utils.isPublicAccount(mUserId);
		}

		return view;
	}

	/**
	 * 将主播加入黑名单
	 */
	private void addToBlack() {
		// Asks for confirmation before blocking mContact. A reply whose "result" is 1 counts as
		// success. On success the local chat record is removed, and the live dialog closes if a
		// callback is set.
		new RenrenConceptDialog.Builder(mActivity).setMessage(
				RenrenApplication.getContext().getResources().getString(R.string.add_to_black_list_tip_prefix)
				+ mContact.userName
				+ RenrenApplication.getContext().getResources().getString(R.string
						.add_to_black_list_tip_suffix))
						.setPositiveButton(R.string.publisher_back_dialog_ok_btn,
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ServiceProvider.addToBlackList(new INetResponse() {
									@Override
									public void response(INetRequest request,JsonValue response) {
										dismissProgressBar();
										if(response!=null && response instanceof JsonObject){
											JsonObject result = (JsonObject)response;
											// Replies failing ServiceProvider.checkError go to the
											// activity's generic error handler, and no toast is
											// shown.
											if(ServiceProvider.checkError(result)==false){
												getActivity().handleAPIResponseError(result);
												return;
											}

											if(Methods.noError(request,result)){
												long created = result.getNum("result");
												if (created == 1) {
													Methods.showToast("拉黑成功", false);
													ChatSettingFragment.deleteFromDAO(mActivity, Long.toString(mUserId));
													if(callback != null){
														callback.dismissSelf();
													}
												}else{
													Methods.showToast("拉黑失败", false);
												}
											}else{
												Methods.showToast(result.getString("error_msg"), false);
											}
										}
									}
								}, mContact.userId, false);
							}
						}).setNegativeButton(R.string.publisher_back_dialog_cancel_btn,
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).create().show();
	}

	@Override
	public View getLeftView(Context context, ViewGroup parent) {
		// Created once and reused. In live mode back closes the dialog instead of finishing the
		// activity.
		if (this.backBtnView == null) {
			this.backBtnView = TitleBarUtils.getLeftBackView(context);
			this.backBtnView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isLive){
						dialog.dismiss();
					}else{
						mActivity.finish();
					}
				}
			});

		}

		return this.backBtnView;
	}

	@Override
	public boolean createNew(Bundle bundle) {
		return false;
	}


	/**
	 * Sends a group business card into an existing session. The card is saved in the SEND_ING
	 * state before sending, so it stays in history even if sending fails.
	 */
	public void sendGroupCard2Session(GroupInfo groupInfo, final Session mSession) {
		final MessageHistory mh = new MessageHistory();
		mh.type = MessageType.BUSINESS_CARD;
		mh.businessCard = new BusinessCard();
		mh.businessCard.username = groupInfo.groupName;
		mh.businessCard.description = groupInfo.groupIntro;
		mh.businessCard.userid = String.valueOf(groupInfo.groupId);
		mh.businessCard.headurl = groupInfo.groupHeadUrl;
		// 此处的100代表群
		mh.businessCard.type = "100";
		mh.status = MessageStatus.SEND_ING;
		mh.direction = MessageDirection.SEND_TO_SERVER;
		mh.sessionId = mSession.sid;
		mh.source = mSession.source;
		final ChatMessageModel messageModel = new ChatMessageModel(mh);
		// The card is shown at once only for a freshman group session that is the room on screen.
		if (mSession.roomType == RoomType.FRESH_MAN_GROUP
				&& mSession.sid.equals(mRoom.roomId)) {
			mAdapter.addMessageToListView(messageModel, true);
		}
		mh.speaker = Contact.getContact(String.valueOf(Variables.user_id),
				Variables.user_name, Variables.head_url);
		DBInUiRequest<ChatMessageModel, Object> dbRequest = new DBInUiRequest<ChatMessageModel, Object>(
				null) {

			@Override
			public ChatMessageModel dbOperation(Object param) {
				mh.save();
				// For the room on screen, BusinessCardSendImpl takes the adapter so the visible
				// item can follow the send result. Other targets get GroupCardSendImpl, which has
				// no list view.
				if (mSession.sid.equals(mRoom.roomId)) {
					messageModel
					.setMessagSendCallBack(new BusinessCardSendImpl(
							messageModel, mAdapter));
				} else {
					messageModel
					.setMessagSendCallBack(new GroupCardSendImpl(
							messageModel));
				}
				messageModel.sendNodeMessage();
				return messageModel;
			}

			@Override
			public void onDbOperationFinishInUI(Object param1,
					ChatMessageModel messageModel) {
			}

		};
		DBEvent.sendDbRequest(dbRequest);
	}

	/**
	 * Same as sendGroupCard2Session, but the target is a room, and the message always has source
	 * GROUP.
	 */
	public void sendGroupCard2Group(GroupInfo groupInfo,
			final Room sendRoom) {
		final MessageHistory mh = new MessageHistory();
		mh.type = MessageType.BUSINESS_CARD;
		mh.businessCard = new BusinessCard();
		mh.businessCard.username = groupInfo.groupName;
		mh.businessCard.description = groupInfo.groupIntro;
		mh.businessCard.userid = String.valueOf(groupInfo.groupId);
		mh.businessCard.headurl = groupInfo.groupHeadUrl;
		// 此处的100代表群
		mh.businessCard.type = "100";
		mh.status = MessageStatus.SEND_ING;
		mh.direction = MessageDirection.SEND_TO_SERVER;
		mh.sessionId = sendRoom.roomId;
		mh.source = MessageSource.GROUP;
		mh.speaker = Contact.getContact(String.valueOf(Variables.user_id),
				Variables.user_name, Variables.head_url);
		final ChatMessageModel messageModel = new ChatMessageModel(mh);
		if (sendRoom.roomId.equals(mRoom.roomId)) {
			mAdapter.addMessageToListView(messageModel, true);
		}
		DBInUiRequest<ChatMessageModel, Object> dbRequest = new DBInUiRequest<ChatMessageModel, Object>(
				null) {

			@Override
			public ChatMessageModel dbOperation(Object param) {
				mh.save();
				if (sendRoom.roomId.equals(mRoom.roomId)) {
					messageModel
					.setMessagSendCallBack(new BusinessCardSendImpl(
							messageModel, mAdapter));
				} else {
					messageModel
					.setMessagSendCallBack(new GroupCardSendImpl(
							messageModel));
				}
				messageModel.sendNodeMessage();
				return messageModel;
			}

			@Override
			public void onDbOperationFinishInUI(Object param1,
					ChatMessageModel messageModel) {
			}

		};
		DBEvent.sendDbRequest(dbRequest);
	}

	/**
	 * Creates a room from mContactList and, once the server answers, sends mGroupInfo's card into
	 * it. Both outcomes are posted to mHandler, so the dialog and toast are handled on the thread
	 * that created this fragment.
	 */
	public void sendGroupCard2CreatedRoom() {
		CreateRoom cr = new CreateRoom(mContactList) {
			@Override
			public void onProcessNode(Iq node) {
				super.onProcessNode(node);
				// The new room is read after super.onProcessNode has handled the reply node.
				final Room room = getNewRoom();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressBar();
						sendGroupCard2Group(mGroupInfo, room);
					}
				});
			}

			@Override
			public void onRecvErrorNode(final Iq node) {
				super.onRecvErrorNode(node);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressBar();
						Methods.showToast(node.getErrorMsg(), true);
					}
				});
			}

		};
		new IqNodeMessage(CreateRoom.createNode(mContactList), cr).send();
	}

	/**
	 * A null contact sends nothing. The chat model is only built inside the database step, because
	 * a card sent to a friend is never added to the list on screen.
	 */
	public void sendGroupCard2Friend(GroupInfo groupInfo, Contact mContact) {
		if (mContact != null) {
			final MessageHistory mh = new MessageHistory();
			mh.type = MessageType.BUSINESS_CARD;
			mh.businessCard = new BusinessCard();
			mh.businessCard.username = groupInfo.groupName;
			mh.businessCard.description = groupInfo.groupIntro;
			mh.businessCard.userid = String.valueOf(groupInfo.groupId);
			mh.businessCard.headurl = groupInfo.groupHeadUrl;
			// 此处的100代表群
			mh.businessCard.type = "100";
			mh.status = MessageStatus.SEND_ING;
			mh.direction = MessageDirection.SEND_TO_SERVER;
			// For a one-to-one chat the session id is the friend's user id.
			mh.sessionId = mContact.userId;
			mh.fname = Variables.user_name;
			mh.source = MessageSource.SINGLE;
			mh.speaker = Contact.getContact(String.valueOf(Variables.user_id),
					Variables.user_name, Variables.head_url);
			DBInUiRequest<ChatMessageModel, Object> dbRequest = new DBInUiRequest<ChatMessageModel, Object>(
					null) {

				@Override
				public ChatMessageModel dbOperation(Object param) {
					mh.save();
					ChatMessageModel messageModel = new ChatMessageModel(mh);
					messageModel
					.setMessagSendCallBack(new GroupCardSendImpl(
							messageModel));
					messageModel.sendNodeMessage();
					return messageModel;
				}

				@Override
				public void onDbOperationFinishInUI(Object param1,
						ChatMessageModel messageModel) {
				}

			};
			DBEvent.sendDbRequest(dbRequest);
		}
	}

	@Override
	public void clear() {

	}

	AudioChatChangeByPadLayout mRoot = null;
	RelativeLayout emotionLayout;
	RelativeLayout activityRemindLayout;
	TextView mChatContentNewestActivities;
	ImageView mChatContentNewestActivitiesHintIcon;

	int mChatContentNewestActivitiesNum;
	boolean isHintActivityText = false;
	long mUserId = 0;
	String mUserName = "";
	public View mPublisherLayout = null;
	public ChatListAdapter mAdapter = null;
	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onPickCancel() {
	}

	@Override
	public void onCreateDiyEmotionSelected() {
	}

	protected void initMinistate() {

	}

	@Override
	public void onMore() {
	}
}

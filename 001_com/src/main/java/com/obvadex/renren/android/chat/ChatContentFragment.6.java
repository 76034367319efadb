package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.TextSendImpl;
import com.obvadex.renren.android.chat.utils.VideoSendImpl;
import com.obvadex.renren.android.chat.utils.feed2talk.Feed2TalkSendCallBack;
import com.obvadex.renren.android.chat.view.ChatListView;
import com.obvadex.renren.android.lbsgroup.activities.ActivityDataWapper;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.actions.action.message.ObtainMessageImpl;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.ObtainMessage;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatDraggingView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@BackTop(method = "returnTop")
@SuppressLint("NewApi")
public class ChatContentFragment extends BaseFragment implements Runnable, SensorEventListener, IGetHistoryMessage, ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener, PhotoManager.PickListener, PhotoManager.TakeListener {

    /**
     * These static maps are shared by every instance and kept after the chat screen closes.
     */
    public static final HashMap<Long, ArrayList<ActivityDataWapper>> NewestActivityList1 = new HashMap<Long, ArrayList<ActivityDataWapper>>();//附近活动
	public static final HashMap<String, VideoUploadResponse> mUploadVideoResponse = new HashMap<String, VideoUploadResponse>();		
	private static boolean IS_GET_MY_INFO = false;
	private String extraComment;

    private Contact mLocalContact;
	private Room mRoom;
	private GroupInfo mGroupInfo;
	private Contact mContact;
	private MessageHistory toSendMessage;
    private MessageSource mChatType = MessageSource.SINGLE;
    private List<ChatMessageModel> lastMessages = new ArrayList<ChatMessageModel>();
    
	private ArrayList<Contact> mContactList4DiscussGroup = new ArrayList<Contact>();
    private FlashChatDraggingView flashChatDraggingView;
    
    ChatListView mChatListView;
    AudioChatChangeByPadLayout mRoot = null;
    long mUserId = 0;
    String mUserName = "";

    public ChatListAdapter mAdapter = null;
    protected ChatAction mActionType = ChatAction.NORMAL_MESSAGE;
    protected boolean isLive = false;


    private void loadData() {
        // The query runs in dbOperation, off the UI thread, and fills mRoom, mContact,
        // mLocalContact and lastMessages. onDbOperationFinishInUI then reads those fields on the
        // UI thread, so anything it needs must be loaded in dbOperation first.
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
			
			@Override
			public void dbOperation() {
				if (mChatType == MessageSource.GROUP) {
					Log.d("zxc", "userid "+mUserId+"  user name"+mUserName);
					mRoom = Room.getRoom(String.valueOf(mUserId), mUserName);
				} else if (mChatType == MessageSource.SINGLE) {
					mContact = Contact.getContact(String.valueOf(mUserId), mUserName, "");
					// A contact whose name equals its id is broadcast as unknown.
					if(mContact.userId.equals(mContact.userName)) {
						TalkManager.sendUnknownUserBroadcase(mContact.userId);
					}
				}
				 mLocalContact = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
                // The flag is static, so the local user's info broadcast goes out at most once per
                // process, across all chat screens.
                if(!IS_GET_MY_INFO) {
                	TalkManager.sendUnknownUserBroadcase(String.valueOf(Variables.user_id));
                	IS_GET_MY_INFO = true;
                }
				if(mRoom != null && mRoom.roomType == RoomType.DISCUESSION_GROUP) {
					mContactList4DiscussGroup.clear();
					mContactList4DiscussGroup.addAll(GroupDao.getContactFromRoom(mRoom));
				}
				lastMessages = getLatestMessage();
				Log.v("chat", "lastMessages size " + lastMessages.size());
				
				// The LBS activity message is saved here during the DB pass. The UI step then
				// builds and sends it from the saved record.
				if(mActionType == ChatAction.LBS_ACTIVITY_MESSAGE && toSendMessage != null) {
					toSendMessage.save();
				 }
			}

			@Override
			public void onDbOperationFinishInUI() {
				
				if(mChatType == MessageSource.SINGLE && null != flashChatDraggingView && !isLive){
					flashChatDraggingView.setHeadUrl(mContact.headUrl);
				}
				// For GROUP chats this dereferences mRoom, which dbOperation sets.
				if(mChatType == MessageSource.GROUP && mRoom.isTooManyUnreadcount() && mRoom.isSendNotification){
					NoticeLayoutMode.INSTANCE.init(mRoot)
							.title(R.string.chat_news_overload_notice_txt)
							.titleOnClickListener(titleRightBtnClick)
							.isLeftIconShow(true)
							.leftIcon(R.drawable.v6_0_chat_news_overload_notification_icon)
							.show(mRoot);
				}
				if (mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !TextUtils.isEmpty(mRoom.groupId)) {
					final SharedPreferences mPreferences = RenrenApplication.getContext().getSharedPreferences(
							"MY_PREF", 0 );
					INetRequest request = ServiceProvider.getGroupInfo(new INetResponse() {
						
						@Override
						public void response(INetRequest req, JsonValue response) {
							Log.e("执行跳转", "执行跳转1");
							JsonObject reps = (JsonObject) response;
							if (Methods.noError(req, reps)) {
								if (reps != null) {
									mGroupInfo = new GroupInfo();
		        					mGroupInfo.parserGroupProfileFromJo(reps);
		        					GroupManager.INSTANCE.storeGroupInfo(mGroupInfo);
		        					// Only groupNotifyType 1 turns room notifications on, but the
		        					// DB row below passes false only for type 2. A type of 0 gives
		        					// isSendNotification false yet stores true.
		        					mRoom.isSendNotification = (mGroupInfo.groupNotifyType == 1);
		        					if (mGroupInfo.userType == 4) {//不是成员
										mRoom.lbsgroupHasJoined = false;
									}
		        					// processTitleMode is posted through runOnUiThread so title
		        					// views are touched on the UI thread.
		        					runOnUiThread(new Runnable() {
			        					
			        					@Override
			        					public void run() {
			        						processTitleMode();
			        					}
			        				});
									DBEvent.sendDbRequest(new SampleDBUIRequest() {
										
										@Override
										public void dbOperation() {
											LbsGroupDao.insertOrUpdateGroupById(Long.toString(mGroupInfo.groupId), 
													mGroupInfo.groupName, mGroupInfo.groupHeadUrl, 
													mGroupInfo.groupIntro, mGroupInfo.groupMemberCount, 
													mGroupInfo.groupMaxMemCount, mGroupInfo.groupNotifyType, 
													mGroupInfo.groupVisibleType, mGroupInfo.groupNumber, 
													Long.toString(mGroupInfo.groupOwnerId), 
													mGroupInfo.groupNotifyType == 2 ? false : true, 
													mGroupInfo.groupOwnerName, mGroupInfo.userType, 
													mGroupInfo.hasAlreadyJoined == 1 ? true : false, 
													mGroupInfo.latitude, mGroupInfo.longitude, mGroupInfo.poi_name, mGroupInfo.groupType,
													mGroupInfo.groupLevel,mGroupInfo.groupScore,mGroupInfo.groupVipType,mGroupInfo.levelIconUrl);
										}
										
										@Override
										public void onDbOperationFinishInUI() {
										}
									});
		        					Log.e("执行跳转", "执行跳转2");
									// 添加标记
									Intent intent = null;
									Map<String, Boolean> defaultMap = new HashMap<String, Boolean>();
									defaultMap.put("IS_MEMBER_NOTIFICATION", true);
									defaultMap.put("IS_SHARE_NOTIFICATION", true);
									Map<String, Boolean> groupNotificationMap = SharedPrefHelper.
											getMapFromSharedPreferences(mPreferences, mRoom.groupId, defaultMap);

									// For group_type 3 this returns before any NotificationEvent
									// call or broadcast.
									if ((int) reps.getNum("group_type") == 3) {
										return;
									}
									Log.e("isgroupOwnerId", ""+mGroupInfo.groupOwnerId);
									Log.e("Variables.user_id", String.valueOf(Variables.user_id));
									// At most one of these three branches picks an intent. The
									// owner whose group image contains "lbsgroup", or is the
									// default image, is asked for a photo first. Only the member
									// and share prompts clear their flag, so those show once per
									// group.
									if (mGroupInfo.groupOwnerId== Variables.user_id
											&& mChatType == MessageSource.GROUP && (strMatch(reps.getString("group_img_url"), "lbsgroup") || reps.getString(
													"group_img_url").equals("http://images.example/default/group_head.jpg"))) {
										NotificationEvent.sendBroadCast(
												10001, 
												mRoom.groupId, (int) Variables.user_id);
										intent = new Intent("com.obvadex.renren.group_fill_notification_uploadphoto");
									} else if (mGroupInfo.groupOwnerId == Variables.user_id
											&& mChatType == MessageSource.GROUP
											&& reps.getNum("group_members_count") < 5
											&& groupNotificationMap.get("IS_MEMBER_NOTIFICATION")) {
										groupNotificationMap.put("IS_MEMBER_NOTIFICATION", false);
										// The flags are saved under the response's group_id but
										// read back under mRoom.groupId.
										SharedPrefHelper.putMap2SharedPreferences(mPreferences.edit(), 
												String.valueOf(reps.getNum("group_id")), groupNotificationMap);

										intent = new Intent("com.obvadex.renren.group_fill_notification_member");
									} else if (mChatType == MessageSource.GROUP
											&& reps.getNum("group_members_count") < 5
											&& groupNotificationMap.get("IS_SHARE_NOTIFICATION")) {
										groupNotificationMap.put("IS_SHARE_NOTIFICATION", false);
										SharedPrefHelper.putMap2SharedPreferences(mPreferences.edit(), 
												String.valueOf(reps.getNum("group_id")), groupNotificationMap);
										intent = new Intent("com.obvadex.renren.group_fill_notification_share");
									}
									// 状态移除通知状态
									NotificationEvent.complete(
											mRoom.groupId, (int) Variables.user_id,
											10001);
									// 10002 is either sent or completed, so it follows the current
									// count. For example, an owner with 3 members sends it, and
									// with 7 members completes it.
									if (mGroupInfo.groupOwnerId == Variables.user_id
											&& mGroupInfo.groupMemberCount < 5) {
										NotificationEvent
												.sendBroadCast(
														10002,
														mRoom.groupId, (int) Variables.user_id);
									} else {
										// 状态移除通知状态
										NotificationEvent.complete(
												mRoom.groupId, (int) Variables.user_id,
												10002);
									}
									// 10003 is only sent, never completed here, whenever the
									// member count is below 5.
									if (mGroupInfo.groupMemberCount < 5) {
										// 状态发通知
										NotificationEvent.sendBroadCast(
												10003,
												mRoom.groupId, (int) Variables.user_id);
									}
									if (intent != null) {
										intent.putExtra("group_notification_userid", mUserId);
										intent.putExtra("is_group", true);
										RenrenApplication.getContext().sendBroadcast(intent);
									}
								}
							} else {
								// On an error response, a room with no owner is marked "-1" and
								// userType 4, then saved. Once saved the owner is non-null, so
								// this runs at most once per room.
								if (mRoom.groupOwnerId == null) {
									mRoom.groupOwnerId = "-1";
									mRoom.userType = 4;
									DBEvent.sendDbRequest(new SampleDBUIRequest() {
										
										@Override
										public void dbOperation() {
											mRoom.save();
										}
										
										@Override
										public void onDbOperationFinishInUI() {}
									});
								}
								Log.e("getGroupProfileResponse", "返回数据为空");
							}
						}
					}, Long.valueOf(mRoom.groupId).longValue(),0,0,true);
					ServiceProvider.m_batchRun(new INetRequest[]{request});
				}
				boolean hasUnread = false;
				long localstMsgId = 0;
				if (mChatType == MessageSource.GROUP) {
					// A non-zero unreadCount means unread. A null room counts as no unread, with
					// message id 0.
					hasUnread = mRoom == null ? false : (mRoom.unreadCount == 0? false : true);
					localstMsgId = mRoom == null ? 0 : mRoom.maxMsgId;
				} else if (mChatType == MessageSource.SINGLE) {
					hasUnread =  mContact.unreadCount == 0 ? false : true;
					localstMsgId = mContact.maxMsgId;
				}
				// Without unread messages, ask the server for messages newer than the local maximum id
				if (!hasUnread) {
					Iq iqnode = ObtainMessage.createNode(mChatType, mUserId, localstMsgId);
					new IqNodeMessage(iqnode, new ObtainMessageImpl(mUserId, mChatType, false) {
					}) {
					}.send();
				}
				new HandleRRThread(hasUnread,false).start();
				processTitleMode();
				// An empty result leaves the adapter's current messages in place. Otherwise the
				// list is replaced, not appended to.
				if (lastMessages != null && !lastMessages.isEmpty()) {
					mAdapter.mChatMessages.clear();
                    mAdapter.addMessageListFromHead(lastMessages);
                    mChatListView.setSelection(mChatListView.getBottom());
				}

                // Uploads live in a static map that outlives the list, so they are matched to the
                // models now in the adapter by localId, not by object. A video upload started
                // before the list was rebuilt then reports to the row on screen.
                for(Map.Entry<String,VideoUploadResponse> entry : mUploadVideoResponse.entrySet()){
                    for(ChatMessageModel model:mAdapter.mChatMessages){
                        if(model.getMessageHistory().localId.equals(entry.getValue().mMessageModel.getMessageHistory().localId)){
                             VideoSendImpl impl = new VideoSendImpl(model,mAdapter);
                             model.setMessagSendCallBack(impl);
                             entry.getValue().update(model, impl);
                        }
                    }
                }
                // These actions run after history is loaded, so the sent messages appear below it.
                if (mActionType == ChatAction.FORWARD_MESSAGE) {
                		showForwardMessageDialog();
				}
                if (mActionType == ChatAction.WHISPER_TO_TALK) {
					sendWhisperToTalkMessage(mUserId, toSendMessage, extraComment);
				}
                if (mActionType == ChatAction.LBS_ACTIVITY_MESSAGE && toSendMessage != null) {
					ChatMessageModel messageModel = new ChatMessageModel(toSendMessage);
					TextSendImpl callback = new TextSendImpl(messageModel, mAdapter);
					messageModel.setMessagSendCallBack(callback);
					messageModel.sendNodeMessage();
					mAdapter.addMessageToListView(messageModel, true);
					mChatListView.setSelection(mChatListView.getBottom());
				}
			}
		});
    }
	/**
	 * The feed message is sent first, then the comment as a separate text message. A comment that
	 * is empty or only spaces, CR and LF is dropped; " \n" is dropped, but "\t" is sent. A kept
	 * comment is sent as given, untrimmed.
	 */
	private void sendWhisperToTalkMessage(long uid, MessageHistory msg, String comment) {
		if (msg != null) {
			msg = ChatMessageModel.buildFeedMessageHistory(msg, uid);
			msg.save();
			ChatMessageModel messageModel = new ChatMessageModel(msg);
			Feed2TalkSendCallBack callback = new Feed2TalkSendCallBack(messageModel);
			messageModel.setMessagSendCallBack(callback);
			messageModel.sendNodeMessage();
			mAdapter.addMessageToListView(messageModel, true);
			mChatListView.setSelection(mChatListView.getBottom());
		}
		
		if (comment == null || "".equals(comment)) {
			return;
		}
		String handledString = comment.replace(" ", "").replace("\r", "").replace("\n", "");
		if ("".equals(handledString)) {
			return;
		}
		MessageHistory textMsg = ChatMessageModel.buildMessageHistory(uid, comment, MessageType.TEXT);
		textMsg.save();
		ChatMessageModel messageModel = new ChatMessageModel(textMsg);
		TextSendImpl callback = new TextSendImpl(messageModel, mAdapter);
		messageModel.setMessagSendCallBack(callback);
		messageModel.sendNodeMessage();
		mAdapter.addMessageToListView(messageModel, true);
		mChatListView.setSelection(mChatListView.getBottom());
	}
	/**
	 * strRe is a regular expression and find() matches anywhere in v, so "lbsgroup" matches any
	 * URL containing it. A null v throws NullPointerException.
	 */
	public boolean strMatch(String v, String strRe){   
	    Pattern p;         
	    Matcher m;   
	    p=Pattern.compile(strRe);   
	    m=p.matcher(v);   
	    boolean mch = m.find();
	    Log.e("strMatch字符串匹配", String.valueOf(mch));
	    return  mch;
	  }  
    private void initData() {
        loadData();

        if (mChatType == MessageSource.GROUP && mActionType == ChatAction.GROUP_CHAT) {
            // The static list is cleared before refetching, so stale entries from another group
            // are not shown. This happens only for GROUP_CHAT opened as a group.
            NewestActivityList1.clear();
            getNewestActivities();
        }
    }

}

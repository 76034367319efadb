/*
 * Wraps one stored chat record (MessageHistory) as a UI model and sends outgoing chat messages.
 * The constructor copies the record's fields into public fields. Static helpers build a new record
 * for secret-message reports, secret gifts, group feeds, votes, activities and app messages inside
 * a database request. Each helper saves the record, wraps it in a model and passes it to
 * sendMessageWithReloadAdapter or sendNodeMessage. sendNodeMessage sends the record's node with an
 * action that writes SEND_SUCCESS or SEND_FAILED back to the record, saves it, and then posts the
 * model's callback to the application handler. Each model holds at most one observer, which
 * receives its state and redraw notifications.
 */
package com.obvadex.renren.android.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.CObserver;
import com.obvadex.renren.android.chat.utils.CSubject;
import com.obvadex.renren.android.chat.utils.MessageSendCallBack;
import com.obvadex.renren.android.chat.utils.TextSendImpl;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.actions.MessageUtils;
import com.obvadex.renren.android.network.talk.actions.action.message.BaseSendAction;
import com.obvadex.renren.android.network.talk.actions.action.message.ChatResponsableMessage;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.EventType;
import com.obvadex.renren.android.network.talk.eventhandler.NodeMessage;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.utils.TLog;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Ack;
import com.obvadex.renren.android.network.talk.xmpp.node.Album;
import com.obvadex.renren.android.network.talk.xmpp.node.AppInfo;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeed;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupVote;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.LbsActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Most public fields are copies taken from the MessageHistory in the constructor. Replacing the
 * record later through setMessagHistor does not refresh them.
 */
public class ChatMessageModel implements CSubject, Serializable {
	private static final long serialVersionUID = 1L;
	public String messageStr;
	public long fromUserId;
	public long mToUserId;
	public String fromUserName;
	/**
	 * sendNodeMessage reads this once, when it builds the send action. A callback set after a send
	 * has started is not used for that send.
	 */
	private MessageSendCallBack messageSendCallBack;
	/**
	 * Stays empty unless the record's type is AUDIO or MUSIC_AUDIO, in which case the constructor
	 * copies data0 into it.
	 */
	public String mVoiceUrl = "";
	public boolean isShowingTime = true;
	public long messagePublishTime;
    public String voipReceiver;//通话接收者
    public String from_status;//VoIP 拨打方状态
    public String to_status;//VoIP 接收方状态
    public String voip_duration;//语音通话时长
    public String week_message;//留言内容
	/**
	 * Zero means playback has not started, and getSecond returns -1 while it stays zero.
	 */
	public long mStartTime = 0;
	public boolean mIsAutoToPlay = false;
	public boolean mIsOnClick = false;
	/**
	 * Holds at most one observer. registorOberserver replaces it, and unregisorObserver clears it
	 * only when passed this same instance.
	 */
	public CObserver mChatObserver = null;
	/**
	 * Holds the last state passed to notifyUpdate. It starts at 3 before any notification arrives.
	 */
	public int mState = 3;

	/**
	 * Equals 300000 ms. isOverTime compares the gap between two times, in either direction,
	 * against it.
	 */
	public static final int OVER_TIME=1000*60*5;	//五分钟

	//是否为视频语音的标记
	public boolean isVideoDownloading = false;

	//视频语音上传取消
	public boolean isVideoUploadCanceled = false;

	/**
	 * Created at the end of the constructor from this model, so it sees every field the
	 * constructor has already copied.
	 */
	private FeedDataModel mFeedData = null;
	/**
	 * Starts as an empty list. When the record carries app-message news items, it is replaced by
	 * that same list object, not a copy.
	 */
	public ArrayList<Item> newsItems = new ArrayList<Item>();
	/**
	 * Every notification, send and status helper reads this record. The send action also changes
	 * its status and saves it.
	 */
	private MessageHistory mMessageHistory;

	public FeedDataModel getFeedData() {
		return mFeedData;
	}

	/**
	 * The record must be non-null, and getFromAndToUid must return a pair with non-null elements.
	 * Otherwise unboxing ids.first or ids.second throws NullPointerException.
	 */
	public ChatMessageModel(MessageHistory messageHistory) {
		mMessageHistory = messageHistory;
		messageStr = messageHistory.data0;
		Pair<Long, Long> ids = messageHistory.getFromAndToUid();
		fromUserId = ids.first;
		mToUserId = ids.second;
		fromUserName = messageHistory.fname;
		voipReceiver = messageHistory.data1;
		from_status = messageHistory.data2;
		to_status = messageHistory.data3;
		voip_duration = messageHistory.data4;
		week_message = messageHistory.data5;
		// Both appMsg and its newsItems holder must be present; otherwise the empty default list
		// is kept.
		if (messageHistory.appMsg != null
				&& messageHistory.appMsg.newsItems != null)
			newsItems = messageHistory.appMsg.newsItems.newsItems;
		this.messagePublishTime = messageHistory.timeStamp;
		this.getMessageHistory().playTime = messageHistory.playTime;
		// Only the two audio types treat data0 as a voice URL. For every other type, data0 stays
		// only in messageStr.
		if (messageHistory.type == MessageType.AUDIO
				|| messageHistory.type == MessageType.MUSIC_AUDIO) {
			mVoiceUrl = messageHistory.data0;
		}
		// The feed model is built last so that it sees every field copied above.
		mFeedData = new FeedDataModel(this);
	}

	/**
	 * Returns true when the two times are more than five minutes apart, in either order. Example:
	 * oldTime 0 with newTime 300001 or -300001 gives true, while 300000 or -300000 gives false
	 * because the comparison is strict.
	 */
	public static boolean isOverTime(long oldTime,long newTime){
		if( newTime - oldTime > OVER_TIME||newTime - oldTime< - OVER_TIME){
			return true;
		}
		return false;
	}

	@Override
	public void registorOberserver(CObserver observer) {
		if (observer != null) {
			observer.unregistor();
			observer.registorSubject(this);
			mChatObserver = observer;
		} else {
			mChatObserver = null;
		}
	}

	@Override
	public void notifyUpdate(int state) {
		mState = state;
		if (mChatObserver != null) {
			mChatObserver.updateState(state, mMessageHistory.direction);
		}
	}

	@Override
	public void notifyRedraw(int state, int playVoice) {
		if (mChatObserver != null) {
			mChatObserver.reDraw(state, playVoice);
		} else {
			T.v(
					"UI: Observer is NULL in notifyRedraw :type=%s,data(%s, %s), msgkey=%d, localid=%s",
					mMessageHistory.type, mMessageHistory.data0,
					mMessageHistory.data1, mMessageHistory.msgKey,
					mMessageHistory.localId);
		}
	}

	/**
	 * Returns the remaining playback seconds: the record's playTime minus the whole seconds
	 * elapsed since mStartTime. Example: playTime 10 and 3.5 s elapsed gives timediv 3 and a
	 * result of 7. At exactly 10 s it returns 0. Past playTime, or while mStartTime is 0, it
	 * returns -1.
	 */
	public int getSecond() {
		// Integer division truncates, so partial seconds do not count as elapsed.
		int timediv = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
		Methods.log(null, "voicetime", "time---" + timediv);
		// 正常状态下返回剩余播放时间
		if ((mStartTime != 0) && (timediv <= getMessageHistory().playTime)) {
			return getMessageHistory().playTime - timediv;
		} else {
			return -1;
		}
	}

	@Override
	public void unregisorObserver(CObserver observer) {
		if (mChatObserver == observer) {
			mChatObserver = null;
		}
	}

	/**
	 * Only swaps the backing record. The copied public fields and mFeedData keep the values taken
	 * from the old one.
	 */
	public void setMessagHistor(MessageHistory messagHistory) {
		mMessageHistory = messagHistory;
	}

	public void setMessagSendCallBack(MessageSendCallBack sendCallBack) {
		messageSendCallBack = sendCallBack;
	}

	public MessageSendCallBack getMessageSendCallBack() {
		return messageSendCallBack;
	}

	public MessageHistory getMessageHistory() {
		return mMessageHistory;
	}

	/**
	 * Builds the read-report ack node for the session. It broadcasts a refresh to the session list
	 * only while that list is showing, then sends the node directly.
	 */
	public static void sendReadReport(final MessageSource source,final String sessionId,final boolean isGroup) {
		final Ack ackNode = MessageUtils.getReadReportNode(source, sessionId, isGroup);
		Methods.log(ChatMessageModel.class, "RR", ackNode.toXMLString());
		if (ChatSessionContentFragment.isChatListOn) {
			TalkManager.INSTANCE.getContext().sendBroadcast(new Intent("update_chat_session_list"));
		}
		new NodeMessage(ackNode, EventType.DIRECT).send();
	}
	
	/**
	 * Starts two steps that do not depend on each other. The first is a database request that
	 * builds, saves and sends a READ_SECRET message in the same session. The second is a network
	 * call, issued right after the request is queued, that passes the incoming record's data1 to
	 * destroyChatSecretResource.
	 */
	public static void sendReadSecretMessage(MessageHistory messageHistory){
		DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, MessageHistory>(messageHistory) {
			@Override
			public void onDbOperationFinishInUI(MessageHistory history, ChatMessageModel model) {
				// The model is null when dbOperation could not build a record, and in that case
				// nothing is sent.
				if (model != null) {
					model.sendNodeMessage();
				} 
			}

			@Override
			public ChatMessageModel dbOperation(MessageHistory history) {
				MessageSource source = history.source;
				long sessionId = Long.valueOf(history.sessionId);
				String toUserId = history.data1;
				long favKey = history.msgKey;
				MessageHistory messageHistory = null;
				switch (source) {
				case SINGLE:
					messageHistory = ChatUtil.buildSingleChatMessageHistory(sessionId, "", "",
							MessageType.READ_SECRET, 0);
					break;

				case GROUP:
					Room room = Model.load(Room.class, "room_id=?", sessionId);
					messageHistory = ChatUtil.buildGroupChatMessageHistory(room, "", "",
							MessageType.READ_SECRET, 0);
					break;
				}
				if (messageHistory == null)
					return null;
				// The model is created before data0 and data1 are overwritten. Its messageStr and
				// voipReceiver therefore keep the builder's values, while the saved and sent
				// record carries the user id and the msgKey.
				ChatMessageModel model = new ChatMessageModel(messageHistory);
				messageHistory.data1 = toUserId;	// 用户ID		
				messageHistory.data0 = String.valueOf(favKey);// 收藏记录的ID
				messageHistory.save();
				return model;
			}

		});
		
		String favoriteRecordId = messageHistory.data1;//收藏记录ID
		ServiceProvider.destroyChatSecretResource(new INetResponse() {
			
			@Override
			public void response(INetRequest request, JsonValue response) {
				Methods.log(null, "chat", response.toJsonString());
				Log.d("secretlog", "json "+response.toJsonString());
			}
		}, favoriteRecordId);
	}
	
	/**
	 * Builds an OPEN_SECRET_GIFT record in the gift's session, carrying over the record id, gift
	 * level and gift state. It sends through sendMessageWithReloadAdapter, so the message is also
	 * added to an open chat list.
	 */
	public static void sendOpenedSecretGiftMessage(MessageHistory messageHistory) {
		DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, MessageHistory>(messageHistory) {
			@Override
			public void onDbOperationFinishInUI(MessageHistory history, ChatMessageModel model) {
				if (model != null) {
					sendMessageWithReloadAdapter(model,Long.valueOf(history.sessionId));
				} 
			}

			@Override
			public ChatMessageModel dbOperation(MessageHistory history) {
				// Same source handling as the other secret helpers: a source other than SINGLE or
				// GROUP yields null and nothing is sent.
				MessageSource source = history.source;
				long sessionId = Long.valueOf(history.sessionId);
				MessageHistory messageHistory = null;
				switch (source) {
				case SINGLE:
					messageHistory = ChatUtil.buildSingleChatMessageHistory(sessionId, history.data0, "",
							MessageType.OPEN_SECRET_GIFT, 0);
					break;

				case GROUP:
					Room room = Model.load(Room.class, "room_id=?", sessionId);
					messageHistory = ChatUtil.buildGroupChatMessageHistory(room, history.data0, "",
							MessageType.OPEN_SECRET_GIFT, 0);
					break;
				}
				if (messageHistory == null)
					return null;
				messageHistory.recordId = history.recordId;
				messageHistory.secretGiftLevel = history.secretGiftLevel;
				messageHistory.secretGiftState = history.secretGiftState;
				// data0 becomes the gift sender's name. data1 is a fixed text built around that
				// same name.
				messageHistory.data0 = history.fname;
				messageHistory.data1 = "\u4f60\u9886\u53d6\u4e86" + history.fname + "\u7684\u793c\u7269!";
				messageHistory.save();
				return new ChatMessageModel(messageHistory);
			}

		});
	}
	
	/**
	 * Builds a SECRET_GIFT_RESET record with the gift's record id, level, state and data1, and the
	 * sender's name in data0. It sends it with sendNodeMessage only, so no list row is added here
	 * and no callback is set.
	 */
	public static void sendResetStateSecretGiftMessage(MessageHistory messageHistory) {
		DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, MessageHistory>(messageHistory) {
			@Override
			public void onDbOperationFinishInUI(MessageHistory history, ChatMessageModel model) {
				if (model != null) {
					model.sendNodeMessage();
				} 
			}

			@Override
			public ChatMessageModel dbOperation(MessageHistory history) {
				MessageSource source = history.source;
				long sessionId = Long.valueOf(history.sessionId);
				MessageHistory messageHistory = null;
				switch (source) {
				case SINGLE:
					messageHistory = ChatUtil.buildSingleChatMessageHistory(sessionId, history.data0, "",
							MessageType.SECRET_GIFT_RESET, 0);
					break;

				case GROUP:
					Room room = Model.load(Room.class, "room_id=?", sessionId);
					messageHistory = ChatUtil.buildGroupChatMessageHistory(room, history.data0, "",
							MessageType.SECRET_GIFT_RESET, 0);
					break;
				}
				if (messageHistory == null)
					return null;
				messageHistory.recordId = history.recordId;
				messageHistory.secretGiftLevel = history.secretGiftLevel;
				messageHistory.secretGiftState = history.secretGiftState;
				messageHistory.data1 = history.data1;
				messageHistory.data0 = history.fname;
				messageHistory.save();
				return new ChatMessageModel(messageHistory);
			}

		});
	}
	
	/**
	 * The record is always built as a single chat, whatever the source of the incoming record.
	 * data1 and msgKey are moved into it in the same way as in sendReadSecretMessage.
	 */
	public static void sendReadAndScreenShotMessage(MessageHistory messageHistory) {
		DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, MessageHistory>(messageHistory) {
			@Override
			public void onDbOperationFinishInUI(MessageHistory history, ChatMessageModel model) {
				if (model != null) {
					model.sendNodeMessage();
				} 
			}

			@Override
			public ChatMessageModel dbOperation(MessageHistory history) {
				long sessionId = Long.valueOf(history.sessionId);
				long favKey = history.msgKey;
				String toUserId = history.data1;
				MessageHistory messageHistory = null;
				messageHistory = ChatUtil.buildSingleChatMessageHistory(sessionId, "", "",
						MessageType.CAPTURE_SREEN_SECRET, 0);
				if (messageHistory == null)
					return null;
				// As in sendReadSecretMessage, the model copies the builder's values before data0
				// and data1 are overwritten.
				ChatMessageModel model = new ChatMessageModel(messageHistory);
				messageHistory.data1 = toUserId;						//用户ID		
				messageHistory.data0 = String.valueOf(favKey);// 收藏记录的ID
				messageHistory.save();
				return model;
			}

		});
	}
	/**
	 * Returns early when the source id is not positive or the description is empty. A null or
	 * non-numeric source id throws NumberFormatException here, before any request is queued.
	 */
	public static void sendLBSGroupStatusMessage(final String groupId,final String newsfeedSourceId,final String dec){
		 if(Long.parseLong(newsfeedSourceId) <= 0L||TextUtils.isEmpty(dec)){
			 return;
		 }
		// The whole send, including sendMessageWithReloadAdapter, runs inside dbOperation, and the
		// UI-side hook is empty. The list insertion still reaches the UI thread, because
		// sendMessageWithReloadAdapter posts it.
		DBEvent.sendDbRequest(new SampleDBUIRequest() {
			@Override
			public void dbOperation() {
				Room room = Room.getRoom(groupId,"");
				MessageHistory messageHistory = new MessageHistory();
				// The record is filled field by field as an outgoing group message in SEND_ING
				// state, spoken by the current user.
				messageHistory.direction = MessageDirection.SEND_TO_SERVER;
				messageHistory.source = MessageSource.GROUP;
				messageHistory.sessionId = groupId;
				messageHistory.status = MessageStatus.SEND_ING;
				messageHistory.fname = Variables.user_name;
				messageHistory.type = MessageType.GROUP_FEED;
				messageHistory.room = room;
				messageHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
				GroupFeed groupFeed = new GroupFeed();
				groupFeed.groupId = groupId;
				// The feed type is fixed at 1620 for this status message. The upload helper below
				// uses 1621 or 1622 instead.
				groupFeed.newsFeedType = String.valueOf(1620);
				groupFeed.newsFeedSourceId = newsfeedSourceId;
				groupFeed.newsFeedUserId = String.valueOf(Variables.user_id);
				groupFeed.newsFeedUserName = Variables.user_name;
				groupFeed.description = dec;
				groupFeed.isShare = "0";
				messageHistory.groupFeed = groupFeed;
				messageHistory.save();
				ChatMessageModel model = new ChatMessageModel(messageHistory);
				// groupId must parse as a long. The same value is the key for the adapter lookup.
				sendMessageWithReloadAdapter(model,Long.parseLong(groupId));
			}

			@Override
			public void onDbOperationFinishInUI() {
				
			}
		});
	}
	
	/**
	 * groupVote must be non-null with a numeric voteId and a non-empty title. A non-numeric voteId
	 * throws NumberFormatException before anything is queued.
	 */
	public static void sendLBSGroupVoteMessage(final String groupId,final GroupVote groupVote){
		 if(Long.parseLong(groupVote.voteId) <= 0L||TextUtils.isEmpty(groupVote.title)){
			 return;
		 }
		DBEvent.sendDbRequest(new SampleDBUIRequest() {
			@Override
			public void dbOperation() {
				Room room = Room.getRoom(groupId,"");
				MessageHistory messageHistory = new MessageHistory();
				messageHistory.direction = MessageDirection.SEND_TO_SERVER;
				messageHistory.source = MessageSource.GROUP;
				messageHistory.sessionId = groupId;
				messageHistory.status = MessageStatus.SEND_ING;
				messageHistory.fname = Variables.user_name;
				messageHistory.type = MessageType.GROUP_VOTE;
				messageHistory.room = room;
				messageHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
				messageHistory.groupVote = groupVote;
				messageHistory.save();
				ChatMessageModel model = new ChatMessageModel(messageHistory);
				sendMessageWithReloadAdapter(model,Long.parseLong(groupId));
			}

			@Override
			public void onDbOperationFinishInUI() {
				
			}
		});
	}
	
	/**
	 * Returns early only when the album, its photos or the photo list is missing. room is not
	 * checked, and room.roomId must parse as a long when sending.
	 */
	public static void sendLBSGroupUploadPhotoMessage(final Room room,final Album album,final String newsfeedSourceId,final String dec){
		if(album ==null ||album.photos ==null ||album.photos.photoList==null){
			return;
		}
		DBEvent.sendDbRequest(new SampleDBUIRequest() {
			@Override
			public void dbOperation() {
				MessageHistory messageHistory =  ChatUtil
						.buildGroupChatMessageHistory(room, "","", MessageType.GROUP_FEED, 0);
				GroupFeed groupFeed = new GroupFeed();
				groupFeed.newsFeedSourceId = newsfeedSourceId;
				groupFeed.groupId = room.roomId;
				// Uses 1622 when the album holds more than one photo and 1621 otherwise. Example:
				// one photo gives 1621, three give 1622, and an empty list gives 1621.
				groupFeed.newsFeedType = album.photos.photoList.size() >1 ? String.valueOf(1622):String.valueOf(1621);
				groupFeed.newsFeedUserId = String.valueOf(Variables.user_id);
				groupFeed.newsFeedUserName = Variables.user_name;
				groupFeed.description = dec;
				groupFeed.album = new Album();
				groupFeed.album = album;
				groupFeed.isShare = "0";
				messageHistory.groupFeed = groupFeed;
				messageHistory.save();
				ChatMessageModel model = new ChatMessageModel(messageHistory);
				sendMessageWithReloadAdapter(model,Long.parseLong(room.roomId));
			}

			@Override
			public void onDbOperationFinishInUI() {
				
			}
		});
	}
	
	/**
	 * Only act, its location and room are checked. Callers must also supply the id, subject, time
	 * and location address, because each is read with getValue.
	 */
	public static void sendLbsGroupCreateActivityMessage(final Room room,final LbsActivity act){
		if(act == null||act.location ==null||room ==null){
			return;
		}
		DBEvent.sendDbRequest(new SampleDBUIRequest() {
			@Override
			public void dbOperation() {
				MessageHistory messageHistory =  ChatUtil
						.buildGroupChatMessageHistory(room, "","", MessageType.LBS_GROUP_CREATE_ACTIVITY, 0);
				// The activity's id, subject, time and address go into data0, data1, data2 and
				// data5 of the record.
				messageHistory.data0 = act.id.getValue();
				messageHistory.data1 = act.subject.getValue();
				messageHistory.data2 = act.time.getValue();
				messageHistory.data5 = act.location.address.getValue();
				// The model is created after the data fields are set, so its messageStr is the
				// activity id. The cancel helper below builds its model before setting them.
				ChatMessageModel model = new ChatMessageModel(messageHistory);
				messageHistory.save();
				sendMessageWithReloadAdapter(model,Long.parseLong(room.roomId));
			}

			@Override
			public void onDbOperationFinishInUI() {
				
			}
		});
	}
	
	/**
	 * The log line runs only when time is present. The guard below, like the create helper's, does
	 * not check time.
	 */
	public static void sendLBSGroupCancelActivityMessage(final Room room,final LbsActivity act){
		if(act!=null&&act.location!=null&&act.time!=null){
			Methods.log("sendLbsCancleGroupActivity  act "+act.time+" location "+act.location);
		}
		if(act == null||act.location ==null||room ==null){
			return;
		}
		DBEvent.sendDbRequest(new SampleDBUIRequest() {
			@Override
			public void dbOperation() {
				
				MessageHistory messageHistory =  ChatUtil
						.buildGroupChatMessageHistory(room, "","", MessageType.LBS_GROUP_CANCEL_ACTIVITY, 0);
				// The model is built before data0 is set, so its messageStr holds the builder's
				// empty value rather than the activity id.
				ChatMessageModel model = new ChatMessageModel(messageHistory);
				messageHistory.data0 = act.id.getValue();
				messageHistory.data1 = act.subject.getValue();
				messageHistory.data2 = act.time.getValue();
				messageHistory.data5 = act.location.address.getValue();
	
				messageHistory.save();
				sendMessageWithReloadAdapter(model,Long.parseLong(room.roomId));
			}

			@Override
			public void onDbOperationFinishInUI() {
				
			}
		});
	}
	
		/**
		 * Wraps each app detail in an XMPP node of its own. The newDownloadUrl node is created
		 * only for a non-empty value; otherwise that field of the AppInfo is left unset.
		 */
		public static void sendAppGameMessage(long toUserId, String appId, String title,String description,String url,
			String resLowUrl,String resHighUrl, String extInfo, String appName,String appUrl, String packageName, String scheme,
			String version, String param,String appSize,boolean isInternalApp,String newDownloadUrl){
		AppInfo appInfo = new AppInfo();
		appInfo.appName = new XMPPNode("appname");
		appInfo.appName.setValue(appName);
		appInfo.appUrl = new XMPPNode("appurl");
		appInfo.appUrl.setValue(appUrl);
		appInfo.packageName = new XMPPNode("packagename");
		appInfo.packageName.setValue(packageName);
		appInfo.scheme = new XMPPNode("scheme");
		appInfo.scheme.setValue(scheme);
		appInfo.version = new XMPPNode("version");
		appInfo.version.setValue(version);
		appInfo.param = new XMPPNode("param");
		appInfo.param.setValue(param);
		appInfo.appSize = new XMPPNode("appsize");
		appInfo.appSize.setValue(appSize);
		appInfo.isInternalApp = new XMPPNode("isinternalapp");
		// The flag is sent as the text "1" or "0".
		if (isInternalApp){
			appInfo.isInternalApp.setValue("1");
		} else {
			appInfo.isInternalApp.setValue("0");			
		}
		if (!TextUtils.isEmpty(newDownloadUrl)){
			appInfo.newDownloadUrl = new XMPPNode("newDownloadUrl");
			appInfo.newDownloadUrl.setValue(newDownloadUrl);
		}
		
		sendAppGameMessage(toUserId, appId, title, description, url, resLowUrl, resHighUrl, extInfo, appInfo);
	}
		
	/**
	 * Same as the overload above, but it never sets newDownloadUrl.
	 */
	public static void sendAppGameMessage(long toUserId, String appId, String title,String description,String url,
			String resLowUrl,String resHighUrl, String extInfo, String appName,String appUrl, String packageName, String scheme,
			String version, String param,String appSize,boolean isInternalApp){
		AppInfo appInfo = new AppInfo();
		appInfo.appName = new XMPPNode("appname");
		appInfo.appName.setValue(appName);
		appInfo.appUrl = new XMPPNode("appurl");
		appInfo.appUrl.setValue(appUrl);
		appInfo.packageName = new XMPPNode("packagename");
		appInfo.packageName.setValue(packageName);
		appInfo.scheme = new XMPPNode("scheme");
		appInfo.scheme.setValue(scheme);
		appInfo.version = new XMPPNode("version");
		appInfo.version.setValue(version);
		appInfo.param = new XMPPNode("param");
		appInfo.param.setValue(param);
		appInfo.appSize = new XMPPNode("appsize");
		appInfo.appSize.setValue(appSize);
		appInfo.isInternalApp = new XMPPNode("isinternalapp");
		if (isInternalApp){
			appInfo.isInternalApp.setValue("1");
		} else {
			appInfo.isInternalApp.setValue("0");			
		}
		
		sendAppGameMessage(toUserId, appId, title, description, url, resLowUrl, resHighUrl, extInfo, appInfo);
	}
	/**
	 * Builds the AppMsg with fixed sdkVer "1.0", action "1" and type "11", and takes every other
	 * node from the arguments.
	 */
	public static void sendAppGameMessage(long toUserId, String appId, String title,String description,String url,
			String resLowUrl,String resHighUrl, String extInfo, AppInfo appInfo){
		
		final AppMsg appMsg = new AppMsg();
		appMsg.appId = appId;
		appMsg.sdkVer = "1.0";
		appMsg.title = new XMPPNode("title");
		appMsg.title.setValue(title);
		
		appMsg.description = new XMPPNode("des");
		appMsg.description.setValue(description);
		
		appMsg.action = new XMPPNode("action");
		appMsg.action.setValue("1");
		
		appMsg.type = new XMPPNode("type");
		appMsg.type.setValue("11");
		appMsg.url = new XMPPNode("url");
		appMsg.url.setValue(url);
		
		appMsg.resLowUrl = new XMPPNode("reslowurl");
		appMsg.resLowUrl.setValue(resLowUrl);
		
		appMsg.resHighUrl= new XMPPNode("reshighurl");
		appMsg.resHighUrl.setValue(resHighUrl);
		appMsg.extInfo = new XMPPNode("extinfo");
		appMsg.extInfo.setValue(extInfo);
		
		appMsg.appInfo = appInfo;

		sendAppGameMessage(toUserId, appMsg);
	}
	

	/**
	 * Inside a database request, builds, saves and sends a single-chat APPMSG record addressed to
	 * toUserId. toUserId is also the adapter key.
	 */
	public static void sendAppGameMessage(long toUserId, final AppMsg appMsg) {
		DBEvent.sendDbRequest(new SampleDBUIRequest() {
			@Override
			public void dbOperation() {
				MessageHistory messageHistory = ChatUtil
						.buildSingleChatMessageHistory(toUserId, "", "", MessageType.APPMSG, 0);
				messageHistory.appMsg = appMsg;
				messageHistory.save();
				ChatMessageModel model = new ChatMessageModel(messageHistory);
				sendMessageWithReloadAdapter(model,toUserId);
			}

			@Override
			public void onDbOperationFinishInUI() {

			}
		});
	}

	/**
	 * Returns the input unchanged for types other than FEED_TO_TALK and APPMSG. When the input
	 * already has a sessionId, a fresh record is made that shares only its app message or feed
	 * content, so the input is not re-addressed. When sessionId is null, the input itself is
	 * modified. Either way, the result is an unsaved outgoing single-chat record to toUserId from
	 * the current user.
	 */
	public static MessageHistory buildFeedMessageHistory(
			MessageHistory messageHistory,long toUserId) {
		if (messageHistory.type != MessageType.FEED_TO_TALK
				&& messageHistory.type != MessageType.APPMSG)
			return messageHistory;
		if (messageHistory.sessionId != null) {
			MessageHistory messageData = new MessageHistory();
			if(messageHistory.type == MessageType.APPMSG){
				messageData.type = MessageType.APPMSG;
				messageData.appMsg = new AppMsg();
				// Assigns a reference, so the new record and the input share the same AppMsg
				// object.
				messageData.appMsg = messageHistory.appMsg;
				messageHistory = messageData;
			}else{
				messageData.type = MessageType.FEED_TO_TALK;
				messageData.feedTalk = new FeedTalk();
				messageData.feedTalk = messageHistory.feedTalk;
				messageHistory = messageData;
			}
		}
		// These fields are set on whichever record was chosen above.
		messageHistory.source = MessageSource.SINGLE;
		messageHistory.status = MessageStatus.SEND_ING;
		messageHistory.direction = MessageDirection.SEND_TO_SERVER;
		messageHistory.sessionId = String.valueOf(toUserId);
		messageHistory.fname = Variables.user_name;
		Contact contact = Contact.getContact(
				String.valueOf(Variables.user_id), Variables.user_name,
				Variables.head_url);
		if (contact != null) {
			messageHistory.speaker = contact;
		} else {
			messageHistory.speaker = Contact.getContact(
					String.valueOf(Variables.user_id), Variables.user_name,
					Variables.head_url);
		}
		return messageHistory;
	}

	/**
	 * Builds an unsaved outgoing single-chat record in SEND_ING state with the text in data0.
	 * Callers must save and send it themselves.
	 */
	public static MessageHistory buildMessageHistory(long toUserId,
			String message, MessageType type) {
		MessageHistory messageHistory = new MessageHistory();
		messageHistory.type = type;
		messageHistory.source = MessageSource.SINGLE;
		messageHistory.status = MessageStatus.SEND_ING;
		messageHistory.direction = MessageDirection.SEND_TO_SERVER;
		messageHistory.sessionId = String.valueOf(toUserId);
		messageHistory.data0 = message;
		messageHistory.fname = Variables.user_name;
		Contact contact = Contact.getContact(
				String.valueOf(Variables.user_id), Variables.user_name,
				Variables.head_url);
		if (contact != null) {
			messageHistory.speaker = contact;
		} else {
			messageHistory.speaker = Contact.getContact(
					String.valueOf(Variables.user_id), Variables.user_name,
					Variables.head_url);
		}
		return messageHistory;
	}

	/**
	 * Looks up the open adapter for sessionId, which is null when that chat is not open. It
	 * installs a TextSendImpl as the model's callback, posts the list insertion to the application
	 * handler, then sends. Because the insertion is posted, the send may start before the row
	 * appears.
	 */
	public static void sendMessageWithReloadAdapter(
			final ChatMessageModel model,long sessionId) {
		final ChatListAdapter adapter = Variables.sChatAdapter.get(sessionId);
		TextSendImpl textSend = new TextSendImpl(model, adapter);
		// Must happen before sendNodeMessage, which reads the callback once when it builds the
		// send action.
		model.setMessagSendCallBack(textSend);
		RenrenApplication.getApplicationHandler().post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					Log.v("lbsgroup", "adapter hashcode ---"
							+ adapter.hashCode());
					adapter.addMessageToListView(model,true);
				} else {
					Log.v("lbsgroup", "adapter is null");
				}
			}
		});
		
		model.sendNodeMessage();
	}

	/**
	 * Sends without the extra metadata in the node.
	 */
	public void sendNodeMessage() {
		sendNodeMessage(false);
	}

	/**
	 * includeMeta is passed to getMessageNode. The success and failure handlers change and save
	 * the backing record first, then post the captured callback to the application handler.
	 */
	public void sendNodeMessage(final boolean includeMeta) {
		Methods.log("=============>>>>>>>>  "+mMessageHistory.data2);
		T.v(
				"UI: send :type=%s,data(%s, %s), msgkey=%d, localid=%s",
				mMessageHistory.type, mMessageHistory.data0,
				mMessageHistory.data1, mMessageHistory.msgKey,
				mMessageHistory.localId);
		// Captured here, so later changes to the callback do not reach this send.
		final MessageSendCallBack callBack = getMessageSendCallBack();

		final BaseSendAction sendAction = new BaseSendAction(mMessageHistory) {
			@Override
			public void onSendSuccess() {
				Methods.log("sendSuccess ======>>>>>  "+ChatMessageModel.this.mMessageHistory.data2);
				T
						.v(
								"UI: sendSuccess :type=%s,data(%s, %s), msgkey=%d, localid=%s",
								ChatMessageModel.this.mMessageHistory.type, ChatMessageModel.this.mMessageHistory.data0,
								ChatMessageModel.this.mMessageHistory.data1, ChatMessageModel.this.mMessageHistory.msgKey,
								ChatMessageModel.this.mMessageHistory.localId);
				Methods.log(null, "sendlog", "sendSuccess");
				// The status is saved before the callback is posted, so anything the callback
				// reads from the database afterwards sees SEND_SUCCESS.
				ChatMessageModel.this.mMessageHistory.status = MessageStatus.SEND_SUCCESS;
				ChatMessageModel.this.mMessageHistory.save();
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onSendSuccess();
						} else {
							T
									.v(
											"UI: CallBack is NULL in onSendSuccess:type=%s,data(%s, %s), msgkey=%d, localid=%s",
											ChatMessageModel.this.mMessageHistory.type,
											ChatMessageModel.this.mMessageHistory.data0,
											ChatMessageModel.this.mMessageHistory.data1,
											ChatMessageModel.this.mMessageHistory.msgKey,
											ChatMessageModel.this.mMessageHistory.localId);
						}
					}
				});
			}

			@Override
			public void onSendFailed(boolean networkError) {
				
				TLog.save(
						"UI: sendFailed CausedBy Talk :type=%s,data(%s, %s), msgkey=%d, localid=%s",
						ChatMessageModel.this.mMessageHistory.type, ChatMessageModel.this.mMessageHistory.data0,
						ChatMessageModel.this.mMessageHistory.data1, ChatMessageModel.this.mMessageHistory.msgKey,
						ChatMessageModel.this.mMessageHistory.localId);
				// The record is marked and saved as SEND_FAILED before the UI is told, the same
				// order as on success.
				ChatMessageModel.this.mMessageHistory.status = MessageStatus.SEND_FAILED;
				ChatMessageModel.this.mMessageHistory.save();
				// Copied into a final local so the posted Runnable can read it.
				final boolean isNetworkError = networkError;
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onSendError(isNetworkError);
						} else {
							T
									.v(
											"UI: CallBack is NULL in onSendFailed :type=%s,data(%s, %s), msgkey=%d, localid=%s",
											ChatMessageModel.this.mMessageHistory.type,
											ChatMessageModel.this.mMessageHistory.data0,
											ChatMessageModel.this.mMessageHistory.data1,
											ChatMessageModel.this.mMessageHistory.msgKey,
											ChatMessageModel.this.mMessageHistory.localId);
						}
					}
				});
			}
			@Override
			public void onUpdate(){
				Methods.log(null, "sendlog", "onUpdate");
				if (Variables.sChatAdapter.containsKey(Long.parseLong(ChatMessageModel.this.mMessageHistory.sessionId))) {					
					Variables.sChatAdapter.get(Long.parseLong(ChatMessageModel.this.mMessageHistory.sessionId)).reloadHistory();
				}
			}
		};

		ChatResponsableMessage nodeMessage = new ChatResponsableMessage(
				mMessageHistory.getMessageNode(includeMeta), sendAction) {
			@Override
			public void onStatusChanged(int status) {
				super.onStatusChanged(status);
				// 3 和 5 为发送失败的状态
				if (status == 3
						|| status == 5) {
					sendAction.onSendFailed(true);
				}
			}

		};
		
		// Sending starts here; results arrive later through sendAction.
		nodeMessage.send();
	}

	/**
	 * Reads the current backing record, so it follows any record set with setMessagHistor.
	 */
	public boolean isRecvFromServer() {
		return (getMessageHistory().direction == MessageDirection.RECV_FROM_SERVER);
	}

	public boolean isSendFailed() {
		return (getMessageHistory().status == MessageStatus.SEND_FAILED);
	}

	/**
	 * Only changes the status in memory; nothing is saved here.
	 */
	public void setSendState(MessageStatus state) {
		getMessageHistory().status = state;
	}
}

/*
 * Turns incoming chat presence nodes into app broadcasts and system notifications for chat
 * sessions. onRecvNode runs the base handling for each Presence, then tells the desktop and the
 * session list to refresh. The other overrides give BaseStatusNotification its hooks for session
 * visibility, posting, clearing and group refresh. sendNotify loads the session's last valid
 * message from the talk database, builds a title and a one-line text from its type, and
 * showNotification posts it through NotificationHelper. Posted ids go into the static
 * chatNotificationList, which clearNotification and clearNotificationAll drain, so every instance
 * shares that one set.
 */
package com.obvadex.renren.android.talk;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatSessionContentFragment;
import com.obvadex.renren.android.chat.view.ChatNewsCancelReceiver;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.actions.action.BaseStatusNotification;
import com.obvadex.renren.android.network.talk.db.BaseTalkDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.ChatAtType;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;
import com.obvadex.renren.android.notificationManager.NotificationHelper;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatusNotificationAction extends BaseStatusNotification {
	public StatusNotificationAction() {
		super(Presence.class);
	}

	/**
	 * Ids of chat notifications posted by showNotification, so clearNotificationAll can cancel
	 * each one later; static, so all instances and callers share it.
	 */
	public static HashSet<Integer> chatNotificationList = new HashSet<Integer>();

	private static final String REX_MENTION_USER = "@([^@()]+?)\\(\\d+?\\)";
	/**
	 * Matches an HTML anchor whose href is double-quoted, single-quoted or unquoted; compiled
	 * case-insensitive below.
	 */
	private static final String REX_HTML_LINK = "<a[^>]*href=(\"([^\"]*)\"|'([^']*)'|([^\\s>]*))[^>]*>(.*?)</a>";
	static final Pattern MENTION_PATTERN = Pattern
			.compile(REX_MENTION_USER);
	static final Pattern REPORT_PATTERN = Pattern.compile(REX_HTML_LINK, Pattern.CASE_INSENSITIVE);

	@Override
	public void onRecvNode(Presence node) {
		super.onRecvNode(node);
		Log.d("RR", "收到SN: " + node.toXMLString());
		Context context = RenrenApplication.getContext();
		// node.count must parse as an int. The desktop broadcast goes out only when both the
		// server count and getLocalCount() are above zero.
		if (Integer.parseInt(node.count) > 0
				&& getLocalCount() > 0) {
			Intent intent = new Intent(
					"com.obvadex.renren.android.desktop.chat");
			context.sendBroadcast(intent);
		}
		// The session list is asked to reload only while that screen reports itself open.
		if (ChatSessionContentFragment.isChatListOn) {
			Intent intent = new Intent("update_chat_session_list");
			context.sendBroadcast(intent);
		}
	}

	@Override
	protected boolean isSessionShowing(long sessionId) {
		// True only when a state holder exists, it holds this very session, and its isShow flag is
		// set.
		return Variables.chatStateHolder != null
				&& Variables.chatStateHolder.sessionId == sessionId
				&& Variables.chatStateHolder.isShow;
	}

	@Override
	public void clearNotify(Integer mNotyID) {
		clearNotification(mNotyID);
	}

	@Override
	public void sendNotify(final MessageSource source, final String sessionId, final String username, final int unNotifyCount, final boolean notifySound) {
		sendNotification(source, sessionId, username, unNotifyCount,
				notifySound);
	}

	@Override
	protected void upDateGroupsInfo(ArrayList<Long> groupIds) {
		if (groupIds.size() > 0) {
			for (long groupId : groupIds) {
				getGroupInfo(groupId);
			}

		}
	}

	/**
	 * Sends one broadcast per group, with the id under "group_id".
	 */
	private void getGroupInfo(long groupId) {
		Intent intent = new Intent(
				"com.obvadex.renren.android.desktop.getGroupInfo");
		intent.putExtra("group_id", groupId);
		RenrenApplication.getContext().sendBroadcast(intent);
	}

	/**
	 * A null id cancels nothing, but the desktop clear broadcast is still sent and remove(null) on
	 * the set is harmless.
	 */
	public static void clearNotification(Integer mNotyID) {
		Context context = RenrenApplication.getContext();
		NotificationHelper notificationHelper = new NotificationHelper(context);
		if (mNotyID != null) {
			notificationHelper.cancelNotification(mNotyID);
		}
		
		Intent intent = new Intent();
        intent.putExtra("clear_chat_notification", true);
		intent.setAction("com.obvadex.renren.android.desktop.chat");
		context.sendBroadcast(intent);

		chatNotificationList.remove(mNotyID);
	}

	/**
	 * Cancels each tracked id and then empties the set; unlike clearNotification it sends no
	 * desktop broadcast.
	 */
	public static void clearNotificationAll() {
		Context context = RenrenApplication.getContext();
		NotificationHelper notificationHelper = new NotificationHelper(context);
		Iterator<Integer> iterator = chatNotificationList.iterator();
		while (iterator.hasNext()) {
			notificationHelper.cancelNotification(iterator.next());
		}
		chatNotificationList.clear();
	}

	/**
	 * Looks up the session's last valid message in dbOperation and builds and posts the
	 * notification in onDbOperationFinishInUI. Every early return in that callback leaves the
	 * notification bar untouched.
	 */
	public static void sendNotification(final MessageSource source,
										final String sessionId, final String username,
										final int unNotifyCount, final boolean notifySound) {
		// 会话的内容显示在通知栏
		final Context appContext = RenrenApplication.getContext();
		DBEvent.sendDbRequest(new DBInUiRequest<MessageHistory, Object>(appContext) {
			@Override
			public MessageHistory dbOperation(Object tempData) {
				return BaseTalkDao.getLastValidMessage(source, sessionId);
			}

			@Override
			public void onDbOperationFinishInUI(Object tempData,
					MessageHistory rr) {
				// Nothing is shown without a stored message or while no user is logged in (user_id
				// 0).
				if (rr != null && Variables.user_id != 0)
				{
					if (rr.type == MessageType.LIVE_GIFT_MSG) {
						return;
					}
					String content = "";
					if (source == MessageSource.GROUP) {
						if (rr.room != null) {
							// A group that has notifications turned off is still shown when the
							// message carries an @ mention; a null room skips this check.
							if (!rr.room.isSendNotification&& rr.atType == null) {
								return;
							}
						}
					}

					switch (rr.type) {
					case IMAGE:
						// Only data6 equal to "1" picks the _13 string, the same one BIG_EMJ falls
						// back to; anything else, including empty, gets the plain image text.
						if (!TextUtils.isEmpty(rr.data6)&&rr.data6.equals("1")) {
							content = RenrenApplication.getContext().getString(
									R.string.ChatContentFragment_java_13);
						} else {
							content = RenrenApplication.getContext().getString(
									R.string.ChatContentFragment_java_11);
						}
						break;
					case SECRET_IMAGE:
						content = RenrenApplication.getContext().getString(
								R.string.ChatContentFragment_java_12);
						break;

					case AUDIO:
					case MUSIC_AUDIO:
						content = RenrenApplication.getContext().getString(
								R.string.ChatContentFragment_java_7);
						break;
					case INFO:
						content = RenrenEmotionTools
								.getEmotionString(rr.data0).toString();
						// Anchor markup is stripped only when data1 is non-empty; otherwise the
						// emotion text is used as is.
						if (!TextUtils.isEmpty(rr.data1)) {
							content = StatusNotificationAction.clearLinkUrl(content).toString();
						}
						break;
					case VIDEO:
						content = RenrenApplication.getContext().getString(
								R.string.chat_video_session_hint);
						break;
					case READ_SECRET:
						content=RenrenApplication.getContext().getString(
								R.string.chat_secret_rec_destory);
						break;
					case CAPTURE_SREEN_SECRET:
						content=RenrenApplication.getContext().getString(
								R.string.chat_secret_rec_screenshot);
						break;
					case SECRET_GIFT:
						content = rr.fname+RenrenApplication.getContext().getString(
								R.string.ChatContentFragment_java_14);
						break;
						case OPEN_SECRET_GIFT:
							content = rr.fname+RenrenApplication.getContext().getString(
									R.string.ChatContentFragment_open_secretgift);
							break;
					case BIG_EMJ:
						if(!TextUtils.isEmpty(rr.data0)){
							content = rr.data0;
						}else{
							content = RenrenApplication.getContext().getString(
									R.string.ChatContentFragment_java_13);
						}
						break;


					case LBS_GROUP_INVITE:
						if(!TextUtils.isEmpty(rr.data5)){
							content = rr.data5;
						}else{
							content = RenrenApplication.getContext().getString(
									R.string.chat_lbs_invite_info);
						}
						break;
					case FEED_TO_TALK:
						content = RenrenApplication.getContext().getString(R.string.feed_shared);
						break;
					case APPMSG:
						// The app message subtype is a numeric string; each case below either sets
						// content or returns without notifying.
						switch (Integer.parseInt(rr.appMsg.type.getValue())) {
						/*
						 * 除除自身消息往外：文本消息 直接显示用户消息和文本
						 */
						case 1:
						case 3:
						case 2:
						case 7:
						case 8:
							String speakerStr = "";
							if (rr.speaker == null) {
								speakerStr = appContext.getString(R.string.groupchat_session_no_name_content);
							}else {
								speakerStr = rr.speaker.userName;
							}
							content = RenrenApplication.getContext().getString(R.string.appmsg_push_hint,speakerStr);
							break;
						/*
						 * 点赞消息：不显示通知
						 */
						case 5:
						// Like 9 and 11 below, these subtypes return before showNotification, so
						// no notification is posted.
						case 6:
							rr.appMsg.description.getValue();
							return;
						/*
						 * 图文消息：图文消息标题 directly
						 */
						case 4:
							// Uses the title of the first news item only, so the list needs at
							// least one entry.
							content = rr.appMsg.newsItems.newsItems.get(0).title
									.getValue();
							break;

						/*
						 * 欢迎消息：不显示通知
						 */
						case 9:
							rr.appMsg.description.getValue();
							return;
						// Subtype 11 also returns without posting a notification.
						case 11:
							rr.appMsg.description.getValue();
							return;
						/*
						 * 分享动态消息：显示“分享了一条动态”
						 */
						case 10:
							content = RenrenApplication.getContext().getString(
									R.string.feed_shared);
							break;
						default:
							// Empty content makes showNotification post nothing.
							content = "";
							break;
						}
						break;
					case GROUP_FEED:
						content = RenrenApplication.getContext().getString(
								R.string.group_feed_publish_pushtxt_1);
						break;
					case GROUP_FEED_COMMENT:
						content = RenrenApplication.getContext().getString(
								R.string.group_feed_comment_1);
						break;
					case GROUP_VOTE:
						content = rr.groupVote.userMessage;
						break;
					case POI:
						content = RenrenApplication.getContext().getString(
								R.string.poi_recv, rr.speaker.userName);
						break;
					case BUSINESS_CARD:
						if (source == MessageSource.GROUP) {
							// In groups a subtype of "111" picks the new-join text; in private
							// chats the speaker and card owner names fill the string.
							if ("111".equals(rr.businessCard.subtype)) {
								content = TalkManager.getString(R.string.business_card_new_join_push);
							} else {
								content = TalkManager.getString(R.string.business_card_send_1);
							}
						} else {
							content = RenrenApplication.getContext().getString(
									R.string.business_card_recv, rr.speaker.userName,
									rr.businessCard.username);
						}
						break;

						case LBS_GROUP_CREATE_ACTIVITY:
							content = TalkManager.getString(R.string.lbs_group_notification_create_activity);
							break;
						case LBS_GROUP_CANCEL_ACTIVITY:
							content = TalkManager.getString(R.string.lbs_group_notification_cancel_activity);
							break;
						case LBS_GROUP_UPLOAD_PHOTOS:
							String photographerName = rr.data1;
							if (photographerName == null) {
								photographerName = "";
							} else if (photographerName.length() > 6) {
								photographerName = TextUtils.substring(photographerName, 0, 5);
							}

							content = TalkManager.getString(R.string.lbs_group_notification_upload_photos, photographerName, rr.data2);
							break;
					default:
						content = RenrenEmotionTools
								.getEmotionString(rr.data0).toString();
						break;
					}

					String userName = "";
					// 群聊名＋发消息人名＋消息
					if (source == MessageSource.GROUP) {

						if (rr.room == null) {
							userName = appContext.getString(R.string.groupchat_session_no_name_group);
						} else {
							userName = rr.room.roomName;
						}

						String at = "";
						// AT_PART adds the prefix only when the current user's id is in atIds;
						// AT_ALL adds it for everyone.
						if (rr.atType == ChatAtType.AT_PART){
							if (rr.atIds.contains(String.valueOf(Variables.user_id))){
								at = appContext.getString(R.string.session_chat_at);
							}
						}else if (rr.atType == ChatAtType.AT_ALL){
							at = appContext.getString(R.string.session_notification_at_all);
						}

						// With a room, content becomes prefix + speaker + full-width colon + text,
						// e.g. "Tom：hi"; parseAtForChat then strips the "(id)" suffix from each
						// mention.
						content = at + (rr.room == null ? content
								: (rr.speaker.userName + "：" + content));
						content = parseAtForChat(content).toString();
						
					} else {
						// 聊天人名
						userName = rr.speaker == null ? appContext
								.getString(R.string.groupchat_session_no_name_content) : rr.speaker.userName;
					}

					// The notification id comes from the stored message's session id, which must
					// be numeric.
					int sessionIdInt = Integer.parseInt(rr.sessionId);
					Intent intent = new Intent(appContext, ChatNewsCancelReceiver.class);
					if (sessionId != null) {
						intent.putExtra("uid", sessionId);
						intent.putExtra("username", username);
						intent.putExtra("chat_type", source);
					}
					// The timestamp action keeps each intent distinct under Intent.filterEquals,
					// even for the same session.
					intent.setAction(String.valueOf(System.currentTimeMillis()));

					showNotification(appContext, sessionIdInt, userName,
							content, unNotifyCount, notifySound, intent,
							256);

				}
			}
		});
	}

	private static String parseAtForChat(String source) {
		if (TextUtils.isEmpty(source)) {
			return source;
		}
		StringBuilder sb = new StringBuilder(source);
		Matcher localMatcher = MENTION_PATTERN.matcher(source);
		int length = source.length();
		while (localMatcher.find()) {
			String match = localMatcher.group();
			int matchLength = match.length();
			int matchStart = localMatcher.start();
			int matchEnd = localMatcher.end();
			// For "@Tom(123)": id length 8-4-1=3, begin 0, end cut 9-3-1=5; replace is
			// substring(0,4)="@Tom" and sub is "123".
			int matchIdLength = match.indexOf(")") - match.indexOf("(") - 1;
			int beginCutIndex = match.indexOf("@");
			int endCutIndex = matchLength - matchIdLength - 1;

			String replace = match.substring(beginCutIndex, endCutIndex - 1);

			String sub = match.substring(endCutIndex, matchLength - 1);

			if (sub.trim().startsWith("0")) {
				// source.length() - length is the number of characters removed so far: 0 for the
				// first match, 5 after "@Tom(123)" shrinks to "@Tom".
				matchStart = matchStart-(source.length() - length);
				matchEnd = matchEnd-(source.length() - length);
			} else {
				matchStart = matchStart-(source.length() - length);
				matchEnd = matchEnd-(source.length() - length);
			}

			sb.replace(matchStart, matchEnd, replace);

			// Records how much this replacement shortened the text, for the next match's offsets.
			length -= (match.length() - replace.length());
		}
		return sb.toString();
	}

	private static void showNotification(Context appContext, int sessionId,
										 String userName, String content, int unNotifyCount,
										 boolean notifyWithSound, Intent intent, int flag) {
		// A count of zero or less clears this session's notification instead of posting one.
		if (unNotifyCount <= 0) {
			clearNotification(sessionId);
			return;
		}
		if (!"".equals(content) && content != null) {
			NotificationHelper notificationHelper = new NotificationHelper(
					appContext);
			// The ticker text prefixes the count, e.g. "[3] hi"; notifyWithSound is passed for
			// both of the helper's two boolean arguments.
			notificationHelper.showNotification(sessionId,
					R.drawable.notification_news_icon_small,
					R.drawable.notification_news_icon, userName, content,
					String.format("[%s] ", unNotifyCount) + content,
					notifyWithSound, notifyWithSound, intent, flag);

			// The tracked id is the "uid" extra parsed as an int, so the intent must carry a
			// numeric uid.
			chatNotificationList.add(Integer.parseInt(intent
					.getStringExtra("uid")));
		}
	}
	/**
	 * Returns the text with HTML anchors reduced to their link text. If no anchor matches, the
	 * original string is returned unchanged, and empty or null input gives an empty builder.
	 */
	private static SpannableStringBuilder clearLinkUrl(String source) {
		if (TextUtils.isEmpty(source)) {
			return new SpannableStringBuilder();
		}else {
			SpannableStringBuilder result = new SpannableStringBuilder(source);
			Matcher matcher = REPORT_PATTERN.matcher(source);
			if (matcher.find()) {
				// Html.fromHtml drops the tags; when any URLSpan remains, all spans are cleared so
				// only plain text is left.
				Spannable html = (Spannable) Html.fromHtml(source);
				SpannableStringBuilder value = new SpannableStringBuilder(
						html);
				URLSpan[] urls = html.getSpans(0, html.length(),
						URLSpan.class);
				if (urls != null && urls.length != 0) {
					value.clearSpans();
				}
				result = value;
			}
			return result;
		}
	}
}

/*
 * Launches the chat screen and hosts ChatContentFragment. Each static entry point builds a Bundle
 * with the session id, name, type and action, adds extras such as a pending message, secret-gift
 * fields, shared media or text, and wraps the fragment in this activity through WrapIntent. Enum
 * arguments travel as their name() strings. On creation the activity first calls
 * Variables.finishSpecialActivity with its own class. Once a fragment is hosted here, any further
 * fragment push opens a new terminal activity instead.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.news.NewsBirthdayItem;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatContentActivity extends TerminalIAcitvity {
	
	/**
	 * sessionType and action must not be null, since name() is called on both.
	 * FLAG_ACTIVITY_NEW_TASK allows the launch from a non-Activity context such as an Application
	 * or Service.
	 */
	public static void show(Context context, long sessionId, String sessionName, MessageSource sessionType, ChatAction action,boolean isFlashChat) {
		Bundle args = new Bundle();
		args.putLong("sessionId", sessionId);
		args.putString("sessionName", sessionName);
		args.putString("sessionType", sessionType.name());
		args.putString("actionType", action.name());
		args.putBoolean("isFromFlashChat", isFlashChat);
		
		TerminalIAcitvity.WrapIntent intent = new WrapIntent(context, ChatContentFragment.class, args, null, ChatContentActivity.class);
		intent.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.show();
	}
	
	/**
	 * @param context
	 * @param sessionId
	 * @param sessionName
	 * @param sessionType
	 * @param action
	 * @param recordId
	 * @param secreGiftState 在拆秘密礼物时用到
	 * @param secretGiftPostscript 秘密礼物后记
	 * @param secretGiftImg 秘密礼物封面图片url
	 * @param secretGiftActurl 秘密礼物拆开后跳转页面地址
	 * @param secretGiftActurlForIos
	 * @param secretGiftName
	 * @param secretGiftLevel
	 */
	public static void show(Context context, long sessionId, String sessionName, MessageSource sessionType, ChatAction action, String recordId, 
			String secreGiftState, String secretGiftPostscript, String secretGiftImg, String secretGiftActurl, String secretGiftActurlForIos,
			String secretGiftName, String secretGiftLevel) {
		// Puts each secret-gift string under its own key; null strings are allowed as Bundle
		// values. This variant sets no isFromFlashChat key.
		Bundle args = new Bundle();
		args.putLong("sessionId", sessionId);
		args.putString("sessionName", sessionName);
		args.putString("sessionType", sessionType.name());
		args.putString("actionType", action.name());
		args.putString("recordId", recordId);
		args.putString("secretGiftState", secreGiftState);
		args.putString("secretGiftPostscript", secretGiftPostscript);
		args.putString("secretGiftImg", secretGiftImg);
		args.putString("secretGiftActurl", secretGiftActurl);
		args.putString("secretGiftActurlForIos", secretGiftActurlForIos);
		args.putString("secretGiftName", secretGiftName);
		args.putString("secretGiftLevel", secretGiftLevel);
		TerminalIAcitvity.WrapIntent intent = new WrapIntent(context, ChatContentFragment.class, args, null, ChatContentActivity.class);
		intent.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.show();
	}
	
	/**
	 * 传入待发送的消息
	 * @param context
	 * @param sessionId
	 * @param sessionName
	 * @param sessionType
	 * @param action
	 * @param toSendMessage
	 */
	public static void show(Context context, long sessionId, String sessionName, MessageSource sessionType, ChatAction action, MessageHistory toSendMessage,boolean isFlashChat) {
		Bundle args = new Bundle();
		args.putLong("sessionId", sessionId);
		args.putString("sessionName", sessionName);
		args.putString("sessionType", sessionType.name());
		args.putString("actionType", action.name());
		// The pending message goes into the Bundle as a Serializable under "toSendMessage".
		args.putSerializable("toSendMessage", toSendMessage);
		args.putBoolean("isFromFlashChat", isFlashChat);
		
		WrapIntent intent = new WrapIntent(context, ChatContentFragment.class, args, null, ChatContentActivity.class);
		intent.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.show();
	}
	
	/** Opens a normal chat (no flash chat). */
	public static void show(Context context, long sessionId, String sessionName, MessageSource sessionType) {
		show(context, sessionId, sessionName, sessionType, ChatAction.NORMAL_MESSAGE, false);
	}

	/**
	 * Opens the chat from the session list; the unread count goes along as "unreadCount".
	 */
	public static void show(Context context, long sessionId, String sessionName, MessageSource sessionType, ChatAction action, boolean isFlashChat, int unreadCount) {
		// Same keys as the flash-chat variant plus "unreadCount", launched through the shared
		// showChat helper.
		Bundle args = new Bundle();
		args.putLong("sessionId", sessionId);
		args.putString("sessionName", sessionName);
		args.putString("sessionType", sessionType.name());
		args.putString("actionType", action.name());
		args.putBoolean("isFromFlashChat", isFlashChat);
		args.putInt("unreadCount", unreadCount);
		showChat(context, args);
	}

	/** Opens the chat and sends the message after asking (forward). */
	public static void showforwardMessage(Context context, Session session, MessageHistory message) {
		// Long.parseLong throws NumberFormatException when session.sid is not a decimal number. A
		// forwarded chat always has isFlashChat false.
		show(context, Long.parseLong(session.sid), session.name, session.source, ChatAction.FORWARD_MESSAGE, message, false);
	}

	public static void showforwardMessage(Context context, long sessionId, String sessionName, String sessionType, MessageHistory message) {
		// MessageSource.valueOf throws IllegalArgumentException unless sessionType exactly matches
		// a constant name, for example "SINGLE".
		show(context, sessionId, sessionName, MessageSource.valueOf(sessionType), ChatAction.FORWARD_MESSAGE, message, false);
	}

	/** Opens the chat and sends the picture at imagePath. */
	public static void showImageChatFragment(Context context, long sessionId, String sessionName, String sessionType, String imagePath) {
		// Wraps the single path in a list so both overloads go through one code path.
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(imagePath);
		showImageChatFragment(context, sessionId, sessionName, sessionType, paths);
	}

	/** Opens the chat and sends the pictures at imagePaths. */
	public static void showImageChatFragment(Context context, long sessionId, String sessionName, String sessionType, List<String> imagePaths) {
		Bundle args = shareArgs(sessionId, sessionName, sessionType);
		// The list is copied because putStringArrayList accepts only an ArrayList, while callers
		// may pass any List.
		args.putStringArrayList("shareImagePaths", new ArrayList<String>(imagePaths));
		showChat(context, args);
	}

	/** Opens the chat and sends the video at videoPath. */
	public static void showVideoChatFragment(Context context, long sessionId, String sessionName, String sessionType, String videoPath) {
		Bundle args = shareArgs(sessionId, sessionName, sessionType);
		args.putString("shareVideoPath", videoPath);
		showChat(context, args);
	}

	/** Opens the chat and sends text. */
	public static void showTextChatFragment(Context context, long sessionId, String sessionName, String sessionType, String text) {
		Bundle args = shareArgs(sessionId, sessionName, sessionType);
		args.putString("shareText", text);
		showChat(context, args);
	}

	/** Opens the chat with the birthday person and sends the wish text. */
	public static void showBirthdayWishChatFragment(Context context, NewsBirthdayItem birthdayItem, String wishText) {
		// Birthday wishes always open a SINGLE session with the birthday user and are tagged
		// "birthday_notice" under "fromType".
		Bundle args = shareArgs(birthdayItem.getUserId(), birthdayItem.getUserName(), MessageSource.SINGLE.name());
		args.putString("fromType", "birthday_notice");
		args.putString("shareText", wishText);
		showChat(context, args);
	}

	/**
	 * Keys shared by the share entry points. The action is always NORMAL_MESSAGE, and sessionType
	 * is stored exactly as given rather than through name().
	 */
	private static Bundle shareArgs(long sessionId, String sessionName, String sessionType) {
		Bundle args = new Bundle();
		args.putLong("sessionId", sessionId);
		args.putString("sessionName", sessionName);
		args.putString("sessionType", sessionType);
		args.putString("actionType", ChatAction.NORMAL_MESSAGE.name());
		return args;
	}

	/**
	 * Same launch the show variants write inline: this activity hosting ChatContentFragment,
	 * started with FLAG_ACTIVITY_NEW_TASK.
	 */
	private static void showChat(Context context, Bundle args) {
		WrapIntent intent = new WrapIntent(context, ChatContentFragment.class, args, null, ChatContentActivity.class);
		intent.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.show();
	}

	/**
	 * 分享给好友
	 * @param context
	 * @param sessionId
	 * @param sessionName
	 * @param sessionType
	 * @param action
	 * @param messageHistory
	 * @param appShareInfo
	 */
	public static void show(Context context, long sessionId, String sessionName, MessageSource sessionType, ChatAction action, MessageHistory messageHistory,String appShareInfo){
		// The app-share text goes under "extraComment", next to the message to send. This variant
		// sets no isFromFlashChat key.
		Bundle args = new Bundle();
		args.putLong("sessionId", sessionId);
		args.putString("sessionName", sessionName);
		args.putString("sessionType", sessionType.name());
		args.putString("actionType", action.name());
		args.putSerializable("toSendMessage", messageHistory);
		args.putString("extraComment", appShareInfo);
		
		WrapIntent intent = new WrapIntent(context, ChatContentFragment.class, args, null, ChatContentActivity.class);
		intent.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.show();
	}
	
	public static void show(Context context, long sessionId, String sessionName, MessageSource sessionType, boolean isFromGreet, ChatAction action) {
		Bundle args = new Bundle();
		args.putLong("sessionId", sessionId);
		args.putString("sessionName", sessionName);
		args.putString("sessionType", sessionType.name());
		args.putString("actionType", action.name());
		args.putBoolean("fromGreet", isFromGreet);
		
		WrapIntent intent = new WrapIntent(context, ChatContentFragment.class, args, null, ChatContentActivity.class);
		intent.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.show();
	}
	
	/**
	 * The soul string goes under "fromType", the same key the birthday path fills with
	 * "birthday_notice".
	 */
	public static void show(Context context, long sessionId, String sessionName, MessageSource sessionType, String soul, ChatAction action,boolean isFlashChat) {
		Bundle args = new Bundle();
		args.putLong("sessionId", sessionId);
		args.putString("sessionName", sessionName);
		args.putString("sessionType", sessionType.name());
		args.putString("actionType", action.name());
		args.putString("fromType", soul);
		args.putBoolean("isFromFlashChat", isFlashChat);
		
		WrapIntent intent = new WrapIntent(context, ChatContentFragment.class, args, null, ChatContentActivity.class);
		intent.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.show();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the call happens before this activity sets itself up.
        Variables.finishSpecialActivity(getClass(), ChatContentActivity.this);
    	super.onCreate(savedInstanceState);
    }

    @Override
	public void pushFragment(Class<? extends BaseFragment> fragment, Bundle args, HashMap<String, Object> extraIntentData) {
		// With a count of 0 the fragment is hosted here. At a count of 1 or more, the pushed
		// fragment opens in a new terminal activity instead of stacking in this one.
		if (getContainerManage().getCount() >= 1) {
			TerminalIAcitvity.show(this, fragment, args, extraIntentData);
		} else {
			super.pushFragment(fragment, args, extraIntentData);
		}
	}
	
	@Override
	public void pushFragmentForResult(Class<? extends BaseFragment> fragment, Bundle args, HashMap<String, Object> extraIntentData, int resultCode) {
		if (getContainerManage().getCount() >= 1) {
			// Same rule as pushFragment. showForResult takes resultCode before extraIntentData,
			// while the super call takes it last.
			TerminalIAcitvity.showForResult(this, fragment, args, resultCode, extraIntentData);
		} else {
			super.pushFragmentForResult(fragment, args, extraIntentData, resultCode);
		}
	}
}

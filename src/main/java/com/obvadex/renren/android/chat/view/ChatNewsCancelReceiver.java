/*
 * Opens a chat when a chat notification broadcast arrives. The intent's uid, username and
 * chat_type extras name the conversation. The numeric uid is both the notification id that is
 * cleared and the id passed to the chat screen.
 */
package com.obvadex.renren.android.chat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.talk.StatusNotificationAction;
import com.obvadex.renren.android.utils.Variables;

public class ChatNewsCancelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A user_id of 0 stops the receiver before any extra is read.
		if (Variables.user_id == 0) {
			return;
		}
		String uid = intent.getStringExtra("uid");
		String userName = intent.getStringExtra("username");
		MessageSource chatType = (MessageSource) intent.getSerializableExtra("chat_type");
		Log.d("DesktopActivityManager", "uid"+uid);
		// Only an all-digit uid is acted on; it is parsed to an int, so the notification id and
		// the chat id come from the same value.
		if (TextUtils.isDigitsOnly(uid)) {
			StatusNotificationAction.clearNotification(Integer.parseInt(uid));
			DesktopActivityManager.getInstance().startChatFragment(chatType, userName, uid);
		}
	}
}

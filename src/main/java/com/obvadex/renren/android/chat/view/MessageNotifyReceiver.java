/*
 * Only when Variables.user_id is non-zero, asks DesktopActivityManager to open the chat fragment,
 * passing the intent's from_push extra, which is false when absent.
 */
package com.obvadex.renren.android.chat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.utils.Variables;

public class MessageNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if(Variables.user_id!=0){
			boolean fromPush = intent.getBooleanExtra("from_push",false);
			DesktopActivityManager.getInstance().startChatFragment(fromPush);
		}

	}
}

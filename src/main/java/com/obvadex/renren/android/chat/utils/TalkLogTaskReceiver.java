/*
 * Receives the repeating alarm set by TalkLogUploader.startLogUploadTask and starts a Wi-Fi-only
 * upload of the talk logs with no toasts.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.utils.Methods;

public class TalkLogTaskReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Methods.log("onReceive");
		TalkLogUploader.INSTANCE.uploadAll(true, false);
	}

}

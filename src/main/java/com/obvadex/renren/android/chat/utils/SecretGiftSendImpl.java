/*
 * Send callback for a secret gift. Start requests redraw 8 and error requests 6. Success requests
 * 9, logs, submits an OpLog record, and then deletes the cached local image on a background
 * thread.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.statisticsLog.OpLog;

import java.io.File;

public class SecretGiftSendImpl implements MessageSendCallBack{

	public ChatMessageModel mMessage = null;
	
	public SecretGiftSendImpl(ChatMessageModel message,	ChatListAdapter adapter){
		mMessage = message;
	}
	
	public void onSendStart() {
		mMessage.notifyRedraw(8, 0);
	}

	public void onSendSuccess() {
		mMessage.notifyRedraw(9, 0);
		Log.i("messageSendCallBack", "uploadSecretGiftToChat onSendSuccess");
		// Submits an operation statistics record built with the codes shown.
		OpLog.For("Gd").lp("Aa").submit();

		new Thread(new Runnable() {

			public void run() {
				MessageHistory mh = mMessage.getMessageHistory();
				String localPath = mh.data2;
				// Only data2 is read; an empty path, or one outside the MultiImageManager cache
				// directory, leaves the file in place.
				if (!TextUtils.isEmpty(localPath) && localPath.startsWith(MultiImageManager.getCacheDir())) {
					File localFile = new File(localPath);
					if (localFile.exists()) {
						localFile.delete();
					}
				}
			}
		}).start();
	}

	public void onSendError(boolean showNotebook) {
		mMessage.notifyRedraw(6, 0);
	}

}

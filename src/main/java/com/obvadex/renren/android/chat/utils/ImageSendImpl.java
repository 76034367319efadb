/*
 * Send callback for an image message. Start and success both request redraw code 7, and error
 * requests 6. Success also starts a thread that deletes the local copy of the image if it sits in
 * the gallery cache directory.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.TextUtils;

import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;

import java.io.File;

public class ImageSendImpl implements MessageSendCallBack {
	
	public ChatMessageModel mMessage = null;
	
	public ImageSendImpl(ChatMessageModel message,	ChatListAdapter adapter){
		mMessage = message;
	}
	
	public void onSendStart() {
		mMessage.notifyRedraw(7, 0);
	}

	public void onSendSuccess() {
		mMessage.notifyRedraw(7, 0);	
		// The deletion runs on a new thread, so onSendSuccess returns before any file is touched;
		// the message history is read when the thread runs.
		new Thread(new Runnable() {
			
			public void run() {
				MessageHistory mh = mMessage.getMessageHistory();
				String localPath = "";
				// APPMSG messages keep the local path in data1, and every other type keeps it in
				// data2.
				if (mh.type == MessageType.APPMSG) {
					localPath = mh.data1;
				} else {
					//data2 local 
					localPath = mh.data2;
				}				
				// An empty path is skipped, and only files under the MultiImageManager cache
				// directory are removed, so images stored elsewhere on the device stay.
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

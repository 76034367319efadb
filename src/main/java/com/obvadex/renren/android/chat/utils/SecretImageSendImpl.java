/*
 * Send callback for a secret image. It requests redraw 8 on start and 6 on error. On success it
 * requests 9 and removes the local copy named in data2 from the image cache directory on a new
 * thread.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.TextUtils;

import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;

import java.io.File;

public class SecretImageSendImpl implements MessageSendCallBack {

	public ChatMessageModel mMessage = null;
	
	public SecretImageSendImpl(ChatMessageModel message,	ChatListAdapter adapter){
		mMessage = message;
	}
	
	public void onSendStart() {
		mMessage.notifyRedraw(8, 0);
	}
	
	public void onSendSuccess() {		
		mMessage.notifyRedraw(9, 0);	
		new Thread(new Runnable() {
			
			public void run() {
				MessageHistory mh = mMessage.getMessageHistory();
				String localPath = "";
				
				//data2 local 
				localPath = mh.data2;
								
				// An empty path, or one outside the cache directory, leaves the file where it is;
				// the result of delete is ignored.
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

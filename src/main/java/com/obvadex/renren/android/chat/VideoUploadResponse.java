/*
 * Receives the network callbacks for one chat video upload and passes them on to its chat message
 * model. onStartUpload stores the total length, and onUploadProgress turns later byte counts into
 * a percentage; both redraws run through the application handler. success saves the returned
 * content into the message history and sends the message unless the upload was cancelled. error
 * marks an unsent message as failed and tells the callback. response removes this message's
 * request and response from ChatContentFragment's maps by local id.
 */
package com.obvadex.renren.android.chat;

import android.os.Handler;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.MessageSendCallBack;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.net.INetUploadProgressResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class VideoUploadResponse extends INetResponseAdapter implements INetUploadProgressResponse {
	/**
	 * 回调函数
	 */
	public MessageSendCallBack mCallBack = null;
	/**
	 * 上传的消息
	 */
	public ChatMessageModel mMessageModel = null;

	private Handler mHandler = RenrenApplication.getApplicationHandler();
	
	/**
	 * Starts at 1, so a progress callback that arrives before onStartUpload divides by 1 instead
	 * of 0.
	 */
	private int totalContentLength = 1;
	
	public VideoUploadResponse(MessageSendCallBack callBack, ChatMessageModel mCategory) {
		this.mCallBack = callBack;
		this.mMessageModel = mCategory;
	}

	/**
	 * Binds the response to another model and callback; any callback that fires afterwards acts on
	 * the new pair.
	 */
	public void update(ChatMessageModel chatMessageModel, MessageSendCallBack chatContentFragment){
		this.mCallBack = chatContentFragment;
		this.mMessageModel = chatMessageModel;
	}

	@Override
	public void onUploadFinish() {
		
	}
	@Override
	public void response(INetRequest request, JsonValue response) {
		super.response(request, response);
		// Both static maps are keyed by the message's local id, so only this upload's entries go,
		// after the superclass has handled the response.
		ChatContentFragment.mUploadVideoResponse.remove(mMessageModel.getMessageHistory().localId);
		ChatContentFragment.mUploadVideoRequest.remove(mMessageModel.getMessageHistory().localId);
	}
	
	@Override
	public void success(INetRequest request, JsonObject response) {
		Methods.log(null, "chat", "upload video response ---" + response.toString());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mMessageModel.notifyRedraw(17, 0);
			}
		});
		MessageHistory history = mMessageModel.getMessageHistory();
		history.data0 = response.getString("content");
		// Saved before the branch below, so the content is stored whether the message is then sent
		// or not.
		history.save();
		
		// A cancelled upload still keeps its saved content but skips the send. The flag is reset
		// so that a later upload with the same model is not skipped too.
		if (mMessageModel.isVideoUploadCanceled) {
			mMessageModel.isVideoUploadCanceled = false;
		} else {
			mMessageModel.sendNodeMessage();
		}
	}
	
	@Override
	public void error(INetRequest request, JsonObject jsonObject) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mMessageModel.notifyRedraw(17, 0);
			}
		});
		Methods.log(null, "chat", "upload video response ---" + jsonObject.toJsonString());
		// mcs请求失败，未发送成功的消息标记为发送失败
        final MessageHistory msgHis = mMessageModel.getMessageHistory();
        // A message already marked as sent keeps its status; only other messages become failed,
        // and only for those is onSendError posted.
        if (msgHis.status != MessageStatus.SEND_SUCCESS)
            msgHis.status = MessageStatus.SEND_FAILED;
        T.v("UI: sendFailed CausedBy MCS:type=%s,status=%s,data(%s, %s), msgkey=%d, localid=%s",
                msgHis.type, msgHis.status, msgHis.data0, msgHis.data1, msgHis.msgKey, msgHis.localId);
        msgHis.save();
        if (mCallBack != null && msgHis.status != MessageStatus.SEND_SUCCESS) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        mCallBack.onSendError(true);
                    }
            });
        }
    }

	@Override
	public void onStartUpload(final int contentLength) {
		totalContentLength = contentLength;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mMessageModel.notifyRedraw(15, contentLength);
			}
		});
	}


	@Override
	public void onUploadProgress(final int uploadedLength) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Integer percentage: 512000 of 1024000 gives 50. uploadedLength * 100 is long math
				// so large uploads do not overflow.
				mMessageModel.notifyRedraw(16, (int) ((long) uploadedLength * 100 / totalContentLength));
			}
		});
	}
}

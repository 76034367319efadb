/*
 * Handles the reply to a voice-file upload. On success it stores the returned "url" and "mp3url"
 * in the message history as data0 and data3, saves the history and asks the message to send its
 * chat node. The chat message therefore goes out only after the upload has returned its URLs. On
 * error it marks the history SEND_FAILED, logs it, saves it and posts onSendError(true) to the
 * message's own send callback on the application handler.
 */
package com.obvadex.renren.android.chat.utils;

import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.utils.json.JsonObject;

public class VoiceUploadResponse extends INetResponseAdapter{

    public MessageSendCallBack mCallBack = null;
    public ChatMessageModel mChatMessageModel = null;

    public VoiceUploadResponse(MessageSendCallBack pCallBack,ChatMessageModel pChatMessageModel) {
        mCallBack = pCallBack;
        mChatMessageModel = pChatMessageModel;
    }

    @Override
    public void success(INetRequest r, JsonObject jsonObject) {
        String url = jsonObject.getString("url");
        String mp3URL = jsonObject.getString("mp3url");

        Log.v("jdoe", "URL----"+url);
        Log.v("jdoe", "mp3URL----"+mp3URL);

        MessageHistory history = mChatMessageModel.getMessageHistory();
        history.data0 = url;
        history.data3 = mp3URL;
        // The updated record is set back on the model before it is saved and sent, so the model
        // holds the new URLs when sendNodeMessage runs.
        mChatMessageModel.setMessagHistor(history);
        history.save();
        mChatMessageModel.sendNodeMessage();
    }

    @Override
    public void error(INetRequest r, JsonObject jsonObject) {
        Log.v("jdoe", "Response is error"+jsonObject.toString());
        MessageHistory messageHistory = mChatMessageModel.getMessageHistory();
        messageHistory.status = MessageStatus.SEND_FAILED;
        T.v("UI: sendFailed CausedBy MCS:type=%s,status=%s,data(%s, %s), msgkey=%d, localid=%s", messageHistory.type, messageHistory.status, messageHistory.data0, messageHistory.data1, messageHistory.msgKey, messageHistory.localId);
        messageHistory.save();
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // The failure is reported through the model's callback rather than mCallBack, and
                // always with true; Feed2TalkSendCallBack, for example, maps true to a
                // network-error toast.
                mChatMessageModel.getMessageSendCallBack().onSendError(true);
            }
        });

    }
}

/*
 * Handles the network reply for a chat voice download. On success it writes the "voice" bytes from
 * the JSON reply to a file in the chat audio directory, naming the file after the last path
 * segment of the "url" field. It then stores that file path in the message's history and saves it.
 * Every outcome reaches the callback through a task posted to the application handler, so callback
 * code runs on that handler's thread. Any exception while writing is sent through error(), which
 * also clears the message's mIsOnClick flag.
 */
package com.obvadex.renren.android.chat.utils;

import android.os.Handler;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceDownloadResponse extends INetResponseAdapter{

    public ChatVoiceDownLoadCallBack mCallBack = null;
    public Handler mHandler = null;
    public ChatMessageModel mChatMessageModel = null;

    public VoiceDownloadResponse(ChatMessageModel pChatMessageModel,ChatVoiceDownLoadCallBack pCallBack) {
        // The application handler is fetched once here and used for every later callback post.
        mHandler = RenrenApplication.getApplicationHandler();
        mCallBack = pCallBack;
        mChatMessageModel = pChatMessageModel;
    }

    @Override
    public void success(INetRequest r, JsonObject jsonObject) {
        FileOutputStream fos = null;
        byte[] data = jsonObject.getBytes("voice");
        String urlString = jsonObject.getString("url");
        // The name is whatever follows the last "/"; for example, a url ending in "/voice/abc.amr"
        // gives "abc.amr". String.split drops trailing empty strings, so a url ending in "/"
        // yields the segment before that slash.
        String[] split = urlString.split("/");
        String name = split[split.length - 1];
        File path = new File(VarComponent.SD_CHAT_AUDIO_PATH);
        // The result of mkdirs is not checked; if the directory is still missing, createNewFile
        // below throws and the catch sends the call to error().
        if(! path.exists()) {
            path.mkdirs();
        }
        // The name is appended directly to SD_CHAT_AUDIO_PATH, so the file lands inside that
        // directory only if the constant ends with a separator.
        String filePath = VarComponent.SD_CHAT_AUDIO_PATH + name;
        final File file = new File(filePath);
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            error(r, jsonObject);
            return;
        } finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty "voice" array produces a zero-length file and takes the onDownloadDataZero
        // branch; the history is only updated when bytes were written.
        if(file.exists() && file.length() > 0) {
            MessageHistory messageHistory =  mChatMessageModel.getMessageHistory();
            messageHistory.data2 = filePath;
            messageHistory.save();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onDownloadOverSuccess();
                }
            });
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onDownloadDataZero();
                }
            });
        }
    }

    @Override
    public void error(INetRequest r, JsonObject jsonObject) {
        Methods.addLocalStatistics("611");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared inside the posted task, just before the error callback runs
                // on the handler thread.
                mChatMessageModel.mIsOnClick = false;
                mCallBack.onDownloadOverError();
            }
        });
    }
}

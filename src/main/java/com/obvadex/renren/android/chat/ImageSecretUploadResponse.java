/*
 * Handles two success responses in a row for an image with a limited life. The first is the upload
 * reply: it stores img_large in data0 and requests a resource id with liveTime, passing this same
 * object as the response. The second is marked by the request's is4ResId flag; it stores
 * resource_id in data1 and sends the chat node. The progress callbacks are overridden with empty
 * bodies, so the parent's redraw posts never run.
 */
package com.obvadex.renren.android.chat;

import android.text.TextUtils;

import com.obvadex.renren.android.chat.utils.MessageSendCallBack;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.emotion.privacyimage.FileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;

public class ImageSecretUploadResponse extends ImageUploadResponse {
    /**
     * Replaced by the constructor argument; 10 only applies before that assignment.
     */
    private int liveTime = 10;

    public ImageSecretUploadResponse(int liveTime, MessageSendCallBack callback, ChatMessageModel messageModel) {
        super(callback,messageModel);
        this.liveTime = liveTime;
    }

    public void success(INetRequest request, JsonObject obj){

        String imagePath =mMessageModel.getMessageHistory().data2;
        if(!TextUtils.isEmpty(imagePath)){
            // Runs on both passes because data2 is never cleared here.
            FileUtil.getInstance().deleteFile(imagePath);
        }

        Methods.log(null, "chat", "upload secret photo response ---" + obj.toJsonString());

        MessageHistory message = mMessageModel.getMessageHistory();
        T.v("UI: sendFailed CausedBy MCS:type=%s,status=%s,data(%s, %s), msgkey=%d, localid=%s", message.type, message.status, message.data0,message.data1, message.msgKey, message.localId);

        boolean is4ResId = request.getData().getBool("is4ResId");
        if (!is4ResId) {// 图片上传的响应
            String large = obj.getString("img_large");

            message.data0 = large;

            message.save();
            // Passing this routes the resource-id reply back into success, where is4ResId then
            // selects the else branch.
            ServiceProvider.getChatSecretResourceId(this, liveTime, Variables.head_url, large);// 获取resource_id
        } else {// 获取resource_id的响应
            message.data1 = obj.getString("resource_id");

            message.save();
            mMessageModel.sendNodeMessage();
        }
    }

    /**
     * Empty overrides suppress the parent's posted redraw calls for secret images.
     */
    public void onStartUpload(int upLoadFileSize){
    }

    public void onUploadProgress(int uploadedLength){
    }

    public void onUploadFinish(){
    }
}

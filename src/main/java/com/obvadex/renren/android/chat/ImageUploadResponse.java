/*
 * Receives the upload result for a chat image and moves its MessageHistory forward. Start and
 * progress callbacks post redraw codes 12 and 13, with the size or byte count, to the application
 * handler, and both success and error post code 14. success writes the returned URLs, and for
 * plain messages the size too, into the history, saves it and calls sendNodeMessage. error marks
 * the message SEND_FAILED, saves it and reports through the optional callback.
 */
package com.obvadex.renren.android.chat;

import android.os.Handler;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.MessageSendCallBack;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.net.INetUploadProgressResponse;
import com.obvadex.renren.utils.json.JsonObject;

public class ImageUploadResponse extends INetResponseAdapter implements INetUploadProgressResponse {
    public MessageSendCallBack mCallBack = null;
    public ChatMessageModel mMessageModel = null;
    /**
     * Every redraw and callback call is posted here, so it runs on this handler's thread rather
     * than the thread delivering the response.
     */
    private Handler mHandler =  RenrenApplication.getApplicationHandler();

    public ImageUploadResponse(MessageSendCallBack callback, ChatMessageModel messageModel){
        mCallBack = callback;
        mMessageModel = messageModel;
    }

    public void success(INetRequest request, JsonObject obj){
        Methods.log(null, "chat", "upload photo response ---" + obj.toString());

        // Code 14 is posted before the history is touched; error posts the same code, so the
        // upload-end redraw happens either way.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 上传结束
                mMessageModel.notifyRedraw(14, 0);
            }
        });

        String large = obj.getString("img_large");
        String head = obj.getString("img_head");

        MessageHistory history = mMessageModel.getMessageHistory();
        // App messages keep their URLs inside appMsg, and only the PHOTO_TEXT share type is
        // updated; every other app type keeps its history unchanged but still reaches
        // sendNodeMessage below.
        if (history.type == MessageType.APPMSG) {
            //特殊情况 应用消息的 图文混排消息 中的图片先上传成功处理
            CommonShareDialogType type = CommonShareDialogType.getShareDialogType(Integer.parseInt(history.appMsg.type.getValue()));
            switch (type){
                case PHOTO_TEXT:
                    XMPPNode resLowUrl = history.appMsg.resLowUrl;
                    // Creates and attaches a "reslowurl" node when none exists, so both low and
                    // high URLs end up set to img_large.
                    if(resLowUrl == null){
                        resLowUrl = new XMPPNode("reslowurl");
                        history.appMsg.resLowUrl = resLowUrl;
                    }
                    resLowUrl.setValue(large);
                    history.appMsg.resHighUrl.setValue(large);
                    history.data1 = null;
                    history.save();
                    ChatMessageDispatcher.getInstance().processMessage(history);
                    break;
                default:
                    break;
            }
        }else {

            // Plain messages store the head URL in data0 and the large URL in data1; widths and
            // heights come back as numbers and are cast, e.g. 1024.0 becomes 1024.
            history.data0 = head;
            history.data1 = large;
            history.num0 = (int) obj.getNum("img_large_width");
            history.num1 = (int) obj.getNum("img_large_height");
            history.save();

        }

        // Only IMAGE messages from non-VIP users mark the filter id in data3 and the stamp in
        // data6 as used; data3 must parse as an integer.
        if (history.type == MessageType.IMAGE && !Variables.is_vip){
            if(history.data3 != null && !history.data3.isEmpty()) {
                UploadImageUtil.setVipFilterUsed(Integer.parseInt(history.data3), true);
            }
            if(history.data6 != null && !history.data6.isEmpty()) {
                UploadImageUtil.setVipStampUsed(history.data6, true);
            }
        }

        // Reached on every success path, including app types left unchanged.
        mMessageModel.sendNodeMessage();
    }


    public void error(INetRequest request, JsonObject obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMessageModel.notifyRedraw(14, 0);
            }
        });
        Methods.log(null, "chat", "upload photo response ---" + obj.toJsonString());
        MessageHistory message = mMessageModel.getMessageHistory();

        // The failed status is saved before the callback runs, so a redraw triggered by
        // onSendError already sees SEND_FAILED.
        message.status = MessageStatus.SEND_FAILED;
        T.v("UI: sendFailed CausedBy MCS:type=%s,status=%s,data(%s, %s), msgkey=%d, localid=%s", message.type, message.status, message.data0,message.data1, message.msgKey, message.localId);

        message.save();

        // Both fields are read here and kept in final copies for the posted runnable; the message
        // is shown only when error_code is 10, after onSendError(true).
        final int error_code = (int)obj.getNum("error_code");
        final String error_msg = obj.getString("error_msg");

        if(mCallBack != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onSendError(true);
                    if(error_code == 10){
                        Methods.showToast(error_msg, false);
                    }
                }
            });
        }
    }

    /**
     * Posts code 12 with the total file size so the cell can size its progress display.
     */
    public void onStartUpload(final int upLoadFileSize){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 上传开始
                mMessageModel.notifyRedraw(12, upLoadFileSize);
            }
        });
    }

    /**
     * Posts code 13 with the bytes sent so far.
     */
    public void onUploadProgress(final int uploadedLength){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 上传进度
                mMessageModel.notifyRedraw(13, uploadedLength);
            }
        });
    }

    /**
     * Left empty; the end-of-upload redraw comes from success or error instead.
     */
    public void onUploadFinish(){

    }

}

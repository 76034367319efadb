/*
 * Connects an application callback to the V2TIM message manager for text chat. init stores the
 * callback and registers this object as the advanced message listener. After that, every incoming
 * message that is not of element type 2 is converted to a MessageInfo and passed to the callback.
 * sendMessage builds a text message, attaches offline push data serialized with Gson and sends it
 * to one user. Results go to a per-call callback, which may be null.
 */
package com.obvadex.renren.android.lib.base.utils.imTransform;

import android.util.Log;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;

public abstract class ChatManagerKit extends V2TIMAdvancedMsgListener {
    private String TAG = ChatManagerKit.class.getSimpleName();

    /**
     * It is set only by init. onReceiveMessage calls it without a null check, so init must run
     * before any message arrives.
     */
    private ChatCallBack receiveCallBack;

    protected void init(ChatCallBack callback) {
        receiveCallBack = callback;
        // The callback is stored before registering, so a message delivered right after
        // registration already finds it set. The manager keeps this listener until
        // removeAdvancedMsgListener is called.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
    }

    public void removeAdvancedMsgListener() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
    }

    public void sendMessage(String content, String userId, final ChatCallBack callBack) {
        MessageInfo message = MessageInfoUtil.buildTextMessage(content);
        // A null message or status 1 returns silently, and the caller's callback is never invoked.
        if (message == null || message.getStatus() == 1) {
            return;
        }
        message.setSelf(true);
        message.setRead(true);

        OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
        OfflineMessageBean entity = new OfflineMessageBean();
        // The entity carries the message extra as text and its sender. The container is turned
        // into JSON, and its bytes become the push ext field.
        entity.content = message.getExtra().toString();
        entity.sender = message.getFromUser();
        containerBean.entity = entity;
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        // getBytes with no argument uses the platform default charset.
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(containerBean).getBytes());  // OfflinePushInfo 结构体中的 ext 字段支持自定义透传字段
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit");

        // The send uses no group id, priority 0 and onlineUserOnly false, so offline push info
        // applies to a recipient who is not online.
        V2TIMMessage v2TIMMessage = message.getTimMessage();
        v2TIMMessage.setExcludedFromLastMessage(false);
        // 单聊发送消息, userID = userId;
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage,
                userId, null, 0, false,
                v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Failures are logged and passed on with TAG as the module name, together
                        // with the SDK code and description.
                        Log.d(TAG, "sendMessage fail:" + code + "=" + desc);
                        if (callBack != null) {
                            callBack.onError(TAG, code, desc);
                        }
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {//发送消息成功
                        Log.v(TAG, "sendMessage onSuccess:" + v2TIMMessage.getMsgID());
                        if (callBack != null) {
                            callBack.onSuccess(v2TIMMessage.getMsgID());
                        }
                    }
                });
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
        // 忽略自定义类型消息（elemType 为 2）
        if (msg.getElemType() == 2) {
            return;
        }
        onReceiveMessage(msg, false);
    }

    protected void onReceiveMessage(final V2TIMMessage msg, boolean isModifiedByServer) {
        // Each incoming message is converted and pushed to the callback given to init, and
        // isModifiedByServer is not read.
        MessageInfo messageInfo = MessageInfoUtil.TIMMessage2MessageInfo2(msg);
        receiveCallBack.onSuccess(messageInfo);   // 通知新消息结果
    }

    public interface ChatCallBack {
        void onSuccess(Object msg);

        void onError(String module, int code, String msg);
    }
}

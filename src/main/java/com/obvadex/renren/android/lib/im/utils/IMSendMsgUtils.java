/*
 * Builds outgoing chat messages with the V2TIM message manager and sends them, and also builds
 * IMPP protocol messages and local database records for the UDP path. Each V2TIM send method wraps
 * a V2TIMMessage in a MessageInfo through MessageInfoUtil, marks it as sent by the user id held in
 * ImCoreUtils, and hands it to sendMessageOnline. sendMessageOnline picks a user or group target
 * and later sets the MessageInfo status from the SDK callback, posting UpdateChatAdapterEvent. The
 * MessageInfo is returned before the send finishes, so callers learn the outcome only through that
 * event or the listener. sendMsg2Net and sendLocalMsg turn integer codes into IMPP enums and store
 * MessageBean rows through IMDbHelper.
 */
package com.obvadex.renren.android.lib.im.utils;

import android.util.Log;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.UpdateChatAdapterEvent;
import com.obvadex.renren.android.lib.im.proto.IMPP;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 发送消息的工具类
 */
public class IMSendMsgUtils {
    /**
     * Lazily created single instance, filled in only by getInstance.
     */
    private static IMSendMsgUtils mIMSendMsgUtils = null;

    private IMSendMsgUtils() {

    }


    /**
     * 获取实例
     *
     * @return 示例
     */
    public static IMSendMsgUtils getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (mIMSendMsgUtils == null) {
            synchronized (IMSendMsgUtils.class) {
                if (mIMSendMsgUtils == null) {
                    mIMSendMsgUtils = new IMSendMsgUtils();
                }
            }
        }
        return mIMSendMsgUtils;
    }

    /**
     * msgType 1 makes a text message; any other value makes a custom message from the bytes of msg
     * in the platform default charset. The contentType argument is passed on as the chat kind, so
     * 1 sends to a user and 2 to a group.
     */
    public MessageInfo sendMsg(String msg, String session, int msgType, int contentType, SendMsgListener sendMsgListener) {
        V2TIMMessage v2TIMMessage;
        // 文本消息创建文本消息，其余类型创建自定义消息
        if (1 == msgType) {
            v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(msg);
        }else {
            v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(msg.getBytes());
        }

        // If the manager gives back no message, nothing is sent and the caller gets null.
        if (v2TIMMessage == null) {
            return null;
        }
        // The same MessageInfo is returned and later changed by the send callback, so the caller's
        // copy receives the final status.
        MessageInfo message = MessageInfoUtil.TIMMessage2MessageInfo2(v2TIMMessage);
        message.setSelf(true);
        message.setFromUser(String.valueOf(ImCoreUtils.getInstance().getUserId()));

        sendMessageOnline(message, session, contentType, sendMsgListener);

        return message;
    }


    /**
     * For a V2TIMMessage the caller has already built; sessionType 1 sends to the user named by
     * session, 2 to the group named by session.
     */
    public MessageInfo sendV2TIMMessage(V2TIMMessage timMessage, String session, int sessionType, SendMsgListener sendMsgListener) {
        if (timMessage == null) {
            return null;
        }

        MessageInfo message = MessageInfoUtil.TIMMessage2MessageInfo2(timMessage);
        message.setSelf(true);
        message.setFromUser(String.valueOf(ImCoreUtils.getInstance().getUserId()));

        sendMessageOnline(message, session, sessionType, sendMsgListener);

        return message;
    }

    /**
     * Takes a MessageInfo that is already converted and sends its wrapped V2TIM message, with no
     * success listener.
     */
    public MessageInfo sendV2TIMMessages(MessageInfo messageInfo, String session,
                                               int sessionType) {
        if (messageInfo == null) {
            return null;
        }
        messageInfo.setSelf(true);
        messageInfo.setFromUser(String.valueOf(ImCoreUtils.getInstance().getUserId()));

        sendMessageOnline(messageInfo, session, sessionType, null);

        return messageInfo;
    }

    /**
     * Width and height are set only on the returned MessageInfo for local display; the image
     * message itself is built from dataPath alone. Unlike sendMsg there is no null check on the
     * created message.
     */
    public MessageInfo sendImgMsg(String dataPath, int imgWidth, int imgHeight, String session, int sessionType){
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(dataPath);

        MessageInfo message = MessageInfoUtil.TIMMessage2MessageInfo2(v2TIMMessage);
        message.setSelf(true);
        message.setDataPath(dataPath);
        message.setFromUser(String.valueOf(ImCoreUtils.getInstance().getUserId()));
        message.setImgHeight(imgHeight);
        message.setImgWidth(imgWidth);

        sendMessageOnline(message, session, sessionType, null);

        return message;
    }

    /**
     * The four path and duration arguments go to createVideoMessage in the order given; imgWidth
     * and imgHeight describe the snapshot and are kept on the MessageInfo only.
     */
    public MessageInfo sendVideoMsg(String dataPath,String videoPath,int duration,String imgPath,int imgWidth,int imgHeight,  String session, int sessionType){

        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createVideoMessage(dataPath,videoPath,duration,imgPath);

        MessageInfo message = MessageInfoUtil.TIMMessage2MessageInfo2(v2TIMMessage);
        message.setSelf(true);
        message.setDataPath(dataPath);
        message.setImgHeight(imgHeight);
        message.setImgWidth(imgWidth);
        message.setFromUser(String.valueOf(ImCoreUtils.getInstance().getUserId()));
        sendMessageOnline(message, session, sessionType, null);
        return message;
    }


    /**
     * duration is passed to createSoundMessage unchanged, and dataPath is also kept on the
     * MessageInfo so the local file can be played.
     */
    public MessageInfo sendVoiceMsg(String dataPath,int duration, String session, int sessionType){


        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createSoundMessage(dataPath, duration);


        MessageInfo message = MessageInfoUtil.TIMMessage2MessageInfo2(v2TIMMessage);
        message.setSelf(true);
        message.setDataPath(dataPath);
        message.setFromUser(String.valueOf(ImCoreUtils.getInstance().getUserId()));
        sendMessageOnline(message, session, sessionType, null);
        return message;

    }





    /**
     * msgType picks the IMPP content type and messageType picks single or group chat; the message
     * is built with the current user id as sender and passed to ImCoreUtils.sendMsg.
     */
    public void sendMsg2Net(String msg, long sessionId, long clientMessageId, int msgType, int messageType) {

        IMPP.ContentType contentType = getContentType(msgType);
        IMPP.MessageType MessageType = getMessageType(messageType);
        IMPP.Message message =
                IMMessageFactory.getInstance().createMsg(msg, ImCoreUtils.getInstance().getUserId(),
                clientMessageId, sessionId, contentType, MessageType);
        ImCoreUtils.getInstance().sendMsg(message);
    }

    /**
     * Stores a local message row with state -2 and the current user as sender; clientMessageId,
     * messageid and time each read the clock separately, so they can differ by a millisecond. The
     * session update then uses mType as the session type, msgType as content type, and 0 as
     * message id, which leaves the session's existing message id unchanged.
     */
    public MessageBean sendLocalMsg(String msg, long sessionId, int mType, int msgType,
                                    int messageType) {
        MessageBean messageBean =
                new MessageBean.Builder().message(msg).messageType(msgType).clientMessageId(System.currentTimeMillis()).messageid(System.currentTimeMillis()).sessionid(sessionId).time(System.currentTimeMillis()).state(-2).fromid(ImCoreUtils.getInstance().getUserId()).userid(sessionId).type(messageType).build();
        long id = IMDbHelper.getInstance().addMessage(messageBean);
        ImMessageUtils.getInstance().updateSessionAndPostEvent(sessionId, msg,
                System.currentTimeMillis(), mType, 0, msgType);
        // The row id returned by addMessage is written back so later updates can address this row.
        messageBean.id = id;
        return messageBean;
    }

    /**
     * Only 2 maps to group chat; 1 and any other value give SINGLE_CHAT, for example 3 gives
     * SINGLE_CHAT.
     */
    public IMPP.MessageType getMessageType(int type) {
        switch (type) {
            case 1:
                return IMPP.MessageType.SINGLE_CHAT;
            case 2:
                return IMPP.MessageType.GROUP_CHAT;
            default:
                return IMPP.MessageType.SINGLE_CHAT;
        }
    }

    /**
     * Codes 1 to 20, 23 and 24 each map to one content type; 21, 22 and any other value fall back
     * to TEXT, for example 22 gives TEXT.
     */
    public IMPP.ContentType getContentType(int type) {
        switch (type) {
            case 1:
                return IMPP.ContentType.TEXT;
            case 2:
                return IMPP.ContentType.IMAGE;
            case 3:
                return IMPP.ContentType.VIDEO;
            case 4:
                return IMPP.ContentType.VOICE;
            case 5:
                return IMPP.ContentType.MUSIC;
            case 6:
                return IMPP.ContentType.FILE;
            case 7:
                return IMPP.ContentType.HREF;
            case 8:
                return IMPP.ContentType.FEED;
            case 9:
                return IMPP.ContentType.SEQU;
            case 10:
                return IMPP.ContentType.NAMECARD;
            case 11:
                return IMPP.ContentType.BIRTHDAY;
            case 12:
                return IMPP.ContentType.TASK;
            case 13:
                return IMPP.ContentType.INFO;
            case 14:
                return IMPP.ContentType.BIGEMJ;
            case 15:
                return IMPP.ContentType.TOPIC;
            case 16:
                return IMPP.ContentType.POI;
            case 17:
                return IMPP.ContentType.VOTE;
            case 18:
                return IMPP.ContentType.GIFT;
            case 19:
                return IMPP.ContentType.TINYAPP;
            case 20:
                return IMPP.ContentType.RELAY;
            case 23:
                return IMPP.ContentType.IG;
            case 24:
                return IMPP.ContentType.THREAD;
            default:
                return IMPP.ContentType.TEXT;
        }
    }


    /**
     * 发送消息
     *
     * @param timMessage     消息
     * @param sessionId      传入的 session id
     * @param msgType        消息类型
     * @param sendMsgListener 发送成功监听
     */
    private void sendMessageOnline(MessageInfo timMessage, String sessionId, int msgType, SendMsgListener sendMsgListener) {
        // Both targets start null; the SDK call takes a user id for single chat and a group id for
        // group chat.
        String userID = null;
        String toRoomID = null;
        JSONObject jsonObject = new JSONObject();// 创建json对象
        try {
            jsonObject.put("ext", "messageType");// json对象添加内容
        } catch (Exception e) {
            e.printStackTrace();
        }
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        // The offline push carries the bytes of the fixed text "messageType" as its custom data.
        v2TIMOfflinePushInfo.setExt("messageType".getBytes());// 要离线推送的自定义数据

        // 1 单聊，2 群聊
        if (msgType == 1) {
            userID = sessionId;
            toRoomID = null;
        } else if (msgType == 2) {
            userID = null;
            toRoomID = sessionId;
        }
        // The fourth and fifth arguments are the priority (0) and the online-only flag (false), so
        // the message is also kept for offline receivers.
        V2TIMManager.getMessageManager().sendMessage(timMessage.getTimMessage(), userID, toRoomID, 0, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                L.d("发送消息失败", code + "***" + desc);
                // 发送消息失败
                timMessage.setStatus(3);
                EventBus.getDefault().post(new UpdateChatAdapterEvent());
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (sendMsgListener != null){
                    sendMsgListener.sendMsgSuccess();
                }
                L.d("发送消息成功");
                // Status 2 marks success; the listener runs before the status changes, so it must
                // not depend on the new status.
                timMessage.setStatus(2);
                EventBus.getDefault().post(new UpdateChatAdapterEvent());
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    /**
     * 发送Tips消息
     */
    public void sendTipsMessage(String groupID, V2TIMMessage tipsMessage) {
        // Sends only to a group, with no offline push info, and the result is only logged.
        V2TIMManager.getMessageManager().sendMessage(tipsMessage, null, groupID, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, final String desc) {
                Log.e("XXX", "sendTipsMessage fail:" + code + "=" + desc);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Log.e("XXX", "sendTipsMessage onSuccess");
            }
        });
    }

    /**
     * Called only after a successful send; failures reach the UI only through
     * UpdateChatAdapterEvent.
     */
    public interface SendMsgListener {
        void sendMsgSuccess();
    }
}

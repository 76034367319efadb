/*
 * Builds the IMPP protocol-buffer messages the IM connection sends: chat messages, heartbeat and
 * login packets, and receipts answering a received message. Each method returns a new message
 * built from its builder. The class holds no state beyond its lazily created single instance.
 */
package com.obvadex.renren.android.lib.im.utils;

import com.obvadex.renren.android.lib.im.proto.IMPP;

/**
 * IMMessage 生成工厂
 */

public class IMMessageFactory {

    private static IMMessageFactory mIMMessageFactory = null;

    private IMMessageFactory() {

    }

    public static IMMessageFactory getInstance() {
        if (mIMMessageFactory == null) {
            synchronized (IMMessageFactory.class) {
                if (mIMMessageFactory == null) {
                    mIMMessageFactory = new IMMessageFactory();
                }
            }
        }
        return mIMMessageFactory;
    }

    /**
     * 生成消息体protocol buffer
     */
    public IMPP.Message createMsg(String message, long uid, long msgId, long sessionId, IMPP.ContentType contentType, IMPP.MessageType messageType) {
        // sessionId fills both the session field and the destination-user field; msgId is used as
        // the client message id exactly as given.
        return IMPP.Message.newBuilder()
                .setClientMessageId(msgId)
                .setMessageType(messageType)
                .setContentType(contentType)
                .setSessionId(sessionId)
                .setContent(message)
                .setSrcUser(uid)
                .setDstUser(sessionId)
                .build();

    }


    /**
     * 获取心跳包
     *
     * @return message
     */
    public IMPP.Message getHeartBeatMessage(long uid) {
        // The current time in milliseconds serves as the client message id. Destination user is 0,
        // and no content or content type is set.
        long msgId = System.currentTimeMillis();
        //拼装心跳包
        IMPP.Message message = IMPP.Message.newBuilder()
                .setMessageType(IMPP.MessageType.HEARTBEAT)
                .setClientMessageId(msgId)
                .setSrcUser(uid)
                .setDstUser(0)
                .build();
        return message;
    }


    /**
     * 获取登录包
     */
    public IMPP.Message getOnlineMessage(long uid) {
        // Same shape as the heartbeat but with type ONLINE: timestamp id, source uid, destination
        // 0.
        long msgId = System.currentTimeMillis();
        //拼装登录包
        IMPP.Message message = IMPP.Message.newBuilder()
                .setMessageType(IMPP.MessageType.ONLINE)
                .setClientMessageId(msgId)
                .setSrcUser(uid)
                .setDstUser(0)
                .build();
        return message;
    }

    /**
     * 获取已收到消息包
     */
    public IMPP.Message getReceiverMessage(IMPP.Message message) {

        // The receipt swaps source and destination, copies the type and all three ids, sets
        // content type RESPONSE and raises state by one. Example: a message from 10 to 20 with
        // state 1 yields a receipt from 20 to 10 with state 2.
        return IMPP.Message.newBuilder()
                .setMessageType(message.getMessageType())
                .setContentType(IMPP.ContentType.RESPONSE)
                .setSrcUser(message.getDstUser())
                .setDstUser(message.getSrcUser())
                .setClientMessageId(message.getClientMessageId())
                .setLastMessageId(message.getLastMessageId())
                .setServerMessageId(message.getServerMessageId())
                .setState(message.getState() + 1)
                .build();
    }
}

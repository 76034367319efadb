package com.obvadex.renren.android.network.talk.actions.action.message;

import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.ResponseActionHandler;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.ObtainMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

import java.util.List;

/**
 * Waits for the server's answer to one sent chat message: the message echoed back with the same
 * local id and the keys the server gave it ("msgkey", and "last_msgkey", the key of the message
 * before it). The keys are stored; when the server held messages the client has not seen (the
 * previous key is newer than the local newest), those are fetched and onUpdate follows.
 */
public abstract class BaseSendAction extends ResponseActionHandler<Message, Message> {

    /**
     * Message-id marks of single chats (kept on the contact).
     */
    public static final IGetLocalMsgInfo SINGLE_CHAT_PENGMSG_IMPL = new IGetLocalMsgInfo() {
        private Contact contact(long sessionId) {
            return Model.load(Contact.class, "userid = ?", String.valueOf(sessionId));
        }

        @Override
        public long getLocalMaxMsgId(long sessionId) {
            Contact contact = contact(sessionId);
            return contact == null || contact.maxMsgId == null ? 0 : contact.maxMsgId;
        }

        @Override
        public void updateLocalMaxMsgId(long sessionId, long msgId) {
            Contact contact = contact(sessionId);
            if (contact != null && (contact.maxMsgId == null || contact.maxMsgId < msgId)) {
                contact.maxMsgId = msgId;
                contact.save();
            }
        }

        @Override
        public long getPendingMsgId(long sessionId) {
            Contact contact = contact(sessionId);
            return contact == null ? -1 : contact.pendingMaxMsgId;
        }

        @Override
        public void updatePendingMsgId(long sessionId, long msgId) {
            Contact contact = contact(sessionId);
            if (contact != null && contact.pendingMaxMsgId < msgId) {
                contact.pendingMaxMsgId = msgId;
                contact.save();
            }
        }
    };

    /**
     * Message-id marks of group chats (kept on the room).
     */
    public static final IGetLocalMsgInfo GROUP_CHAT_PENGMSG_IMPL = new IGetLocalMsgInfo() {
        private Room room(long sessionId) {
            return Model.load(Room.class, "room_id = ?", String.valueOf(sessionId));
        }

        @Override
        public long getLocalMaxMsgId(long sessionId) {
            Room room = room(sessionId);
            return room == null || room.maxMsgId == null ? 0 : room.maxMsgId;
        }

        @Override
        public void updateLocalMaxMsgId(long sessionId, long msgId) {
            Room room = room(sessionId);
            if (room != null && (room.maxMsgId == null || room.maxMsgId < msgId)) {
                room.maxMsgId = msgId;
                room.save();
            }
        }

        @Override
        public long getPendingMsgId(long sessionId) {
            Room room = room(sessionId);
            return room == null ? -1 : room.pendingMaxMsgId;
        }

        @Override
        public void updatePendingMsgId(long sessionId, long msgId) {
            Room room = room(sessionId);
            if (room != null && room.pendingMaxMsgId < msgId) {
                room.pendingMaxMsgId = msgId;
                room.save();
            }
        }
    };

    protected final MessageHistory mHistory;

    public BaseSendAction(MessageHistory history) {
        super(Message.class);
        mHistory = history;
    }

    public static IGetLocalMsgInfo getLocalMsgInfo(MessageSource source) {
        return source == MessageSource.GROUP ? GROUP_CHAT_PENGMSG_IMPL : SINGLE_CHAT_PENGMSG_IMPL;
    }

    /**
     * The answer carries the local id of the message sent.
     */
    @Override
    public boolean checkActionType(Message node) throws Exception {
        Message request = getRequestNode();
        return request != null && request.richBody != null && node.richBody != null
                && !TextUtils.isEmpty(node.msgkey)
                && TextUtils.equals(request.richBody.localId, node.richBody.localId);
    }

    @Override
    public boolean needTransaction() {
        return true;
    }

    @Override
    public void onProcessNode(Message node) {
        final long sessionId = Long.parseLong(mHistory.sessionId);
        final IGetLocalMsgInfo marks = getLocalMsgInfo(mHistory.source);
        final long msgKey = Long.parseLong(node.msgkey);
        final long lastKey = TextUtils.isEmpty(node.lastMsgkey) ? msgKey : Long.parseLong(node.lastMsgkey);
        final long localMax = marks.getLocalMaxMsgId(sessionId);
        mHistory.msgKey = msgKey;
        mHistory.lastMsgKey = lastKey;
        if (lastKey > localMax) {
            // the server holds messages in between: fetch them, then refresh the chat
            marks.updatePendingMsgId(sessionId, msgKey);
            new IqNodeMessage(ObtainMessage.createNode(mHistory.source, sessionId, localMax),
                    new ObtainMessageImpl(sessionId, mHistory.source, true) {
                        @Override
                        public void onRecvMessages(List<Message> messages) {
                            super.onRecvMessages(messages);
                            onUpdate();
                        }
                    }).send();
        } else {
            marks.updateLocalMaxMsgId(sessionId, msgKey);
        }
        onSendSuccess();
    }

    @Override
    public void onRecvErrorNode(Message node) {
        onSendFailed(false);
    }

    /**
     * The server took the message (mHistory has its keys).
     */
    public abstract void onSendSuccess();

    /**
     * @param networkError true when the message didn't reach the server, false when the server
     *                     refused it
     */
    public abstract void onSendFailed(boolean networkError);

    /**
     * Messages before this one were fetched; the chat should reload.
     */
    public abstract void onUpdate();
}

/*
 * Merges a batch of server messages for one chat session into the local history, and keeps the
 * unread count and stored message ids for that session in step with it. onRecvMessages sorts the
 * batch by lastMsgkey and checks whether it joins onto local history. If there is a gap, it
 * deletes the valid local rows and sets mIsFault. It then saves every message, adjusts the room or
 * contact unread count and records the newest msgkey as the local maximum. If the server still has
 * newer messages, it sends another request with a fresh instance of this class, so each page
 * chains to the next.
 */
package com.obvadex.renren.android.network.talk.actions.action.message;

import com.obvadex.renren.android.network.talk.actions.MessageUtils;
import com.obvadex.renren.android.network.talk.actions.SessionRecevier;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.ObtainMessage;
import com.obvadex.renren.android.network.talk.db.BaseTalkDao;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.eventhandler.EventType;
import com.obvadex.renren.android.network.talk.eventhandler.NodeMessage;
import com.obvadex.renren.android.network.talk.xmpp.node.Ack;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ObtainMessageImpl extends ObtainMessage {

    /**
     * Set on every non-empty batch to whether local history was cleared because the batch did not
     * join onto it; false until a batch arrives.
     */
    boolean mIsFault = false;

    public boolean isFault() {
        return mIsFault;
    }

    /**
     * Session id used as to_id or user id in every query below, and passed to the per-source
     * local-id helper.
     */
    final long kSid;
    final MessageSource kSource;
    /**
     * When true, the unread count of the room or contact is updated from the saved messages; when
     * false, it is left untouched.
     */
    final boolean kFromSrOrMsg;

    // 不同的实现对应不同的逻辑
    final IGetLocalMsgInfo kGetLocal;

    /**
     * Chooses the local-id helper from the source: GROUP uses the group implementation, and every
     * other source falls to the single-chat one.
     */
    public ObtainMessageImpl(long sessionId, MessageSource source, boolean falg) {
        kSid = sessionId;
        kSource = source;
        kFromSrOrMsg = falg;

        switch (kSource) {
            case GROUP:
                kGetLocal = BaseSendAction.GROUP_CHAT_PENGMSG_IMPL;
                break;
            default:
                kGetLocal = BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL;
                break;
        }
    }

    // 使用LastMsgId来排序
    static final Comparator<Message> MESSAGE_COMPARATOR = new Comparator<Message>() {
        @Override
        public int compare(Message msg1, Message msg2) {
            // Parses both lastMsgkey values as long and compares their difference, so smaller keys
            // sort first; a non-numeric key throws NumberFormatException.
            return (int) (Long.parseLong(msg1.lastMsgkey) - Long.parseLong(msg2.lastMsgkey));
        }
    };

    @Override
    public void onRecvMessages(List<Message> msgs) {
        // Returning early also protects the msgs.get(0) and msgs.get(size - 1) calls below from an
        // empty list.
        if (msgs.isEmpty()) {
            return;
        }
        String sessionIdText = String.valueOf(kSid);
        long localMaxMsgId = kGetLocal.getLocalMaxMsgId(kSid);

        Collections.sort(msgs, MESSAGE_COMPARATOR);

        // After sorting, index 0 holds the smallest lastMsgkey, which is the oldest point this
        // batch claims to continue from.
        long rangeMinSn = Long.parseLong(msgs.get(0).lastMsgkey);
        com.obvadex.renren.android.network.talk.utils.T.v("获取最新消息中的最旧的lastMsgid(%d)", rangeMinSn);

        boolean clearHistroy = false;
        List<MessageHistory> saveMessages = new ArrayList<>();
        // Example: local max 100 and batch minimum 120 leaves a gap, so history is cleared; local
        // max 120 and batch minimum 120 joins, so history is kept.
        clearHistroy = localMaxMsgId < rangeMinSn;
        mIsFault = clearHistroy;

        int unreadCount = 0;
        // 拉取的消息中最旧的消息比本地最新的消息还新，说明无法拼接，
        // 应该删除该会话下的有效消息
        if (clearHistroy) {
            com.obvadex.renren.android.network.talk.utils.T.v("本地拼接失败，清除session(%d)下的有效消息", kSid);
            // 全部有效数据
            new Delete().from(MessageHistory.class).where("to_id = ? and (direction = ? or (direction = ? and status <> ?)) and msg_source = ?",
                    kSid, MessageDirection.RECV_FROM_SERVER, MessageDirection.SEND_TO_SERVER, MessageStatus.SEND_ING, kSource).execute();
        }

        // 进行有效消息处理
        for (Message n : msgs) {
            // Each node can expand into several history rows; all of them are kept for counting
            // unread messages afterwards.
            saveMessages.addAll(saveMessageNode2Local(n));
        }

        // 更新会话的未读数
        if (kFromSrOrMsg) {
            unreadCount = MessageHistory.getUnreadCount(saveMessages);
            switch (kSource) {
                case GROUP:
                    // The room is taken from the first saved row, because all rows in a batch
                    // belong to this one session.
                    Room room = saveMessages.get(0).room;
                    if (clearHistroy) {
                        // 清除过历史时以本次消息的未读数为准
                        room.unreadCount = unreadCount;
                    } else {
                        room.unreadCount += unreadCount;
                    }
                    com.obvadex.renren.android.network.talk.utils.T.v("[obtain message] set room(%s).unreadCount = %d", room.roomId, room.unreadCount);
                    room.save();
                    break;

                case SINGLE:
                    // A missing contact row is skipped, so no unread count is stored for a peer
                    // that has no local contact.
                    Contact contact = Model.load(Contact.class, "userid = ?", saveMessages.get(0).sessionId);
                    if (contact != null) {
                        if (clearHistroy) {
                            contact.unreadCount = unreadCount;
                        } else {
                            contact.unreadCount += unreadCount;
                        }
                        com.obvadex.renren.android.network.talk.utils.T.v("[obtain message] set contact(%s).unreadCount = %d", contact.userId, contact.unreadCount);

                        contact.save();
                    }
                    break;

                default:
                    break;
            }
            if (clearHistroy) {
                // After a reset, the session's sn flag is set for this source, keyed by the
                // session id as text.
                BaseTalkDao.setSnFlag(kSource, sessionIdText, true);
            }
        }
        // Uses msgkey, not lastMsgkey, of the newest message as the new local maximum and as the
        // starting point for any next page.
        long pendingSn = Long.parseLong(msgs.get(msgs.size() - 1).msgkey);
        kGetLocal.updateLocalMaxMsgId(kSid, pendingSn);

        // 如果SendFail中的msg_key == 0，那么应该进行更新成最新的msg_key
        new Update(MessageHistory.class).set("msg_key = ?", pendingSn)
                .where("to_id = ? and msg_source = ? and msg_key = ? and status = ?",
                        kSid, kSource, 0, MessageStatus.SEND_FAILED)
                .execute();

        // Read after the local maximum is updated, so the comparison below uses the just-stored
        // value.
        long pending = kGetLocal.getPendingMsgId(kSid);
        // 收完消息后再次检查未拉完的服务端保存的msgid是否>本地保存的msgid
        com.obvadex.renren.android.network.talk.utils.T.v("保存完成：local.last=%d, pending=%d", pendingSn, pending);
        // 服务端还有未拉取的消息，继续拉取
        if (pending > pendingSn) {
            // A new instance is needed because mIsFault and the handler's request are per page; it
            // carries the same session, source and unread flag.
            new IqNodeMessage(createNode(kSource, kSid, pendingSn), new ObtainMessageImpl(kSid, kSource, kFromSrOrMsg)).send();
        }

        //handle the confirm of read
        boolean isInCurrentSession = SessionRecevier.isCurrentSession(sessionIdText, kSource);
        // Read reports are sent only while the user is viewing this session, so messages in other
        // sessions stay unread.
        if (isInCurrentSession) {
            //只处理当前会话的消息
            Ack sendReadReportNode = MessageUtils.getReadReportNode(kSource, sessionIdText, isInCurrentSession);
            new NodeMessage<>(sendReadReportNode, EventType.DIRECT).send();
        }
    }

    /**
     * Converts one node into history rows, marks their audio as not played, and saves each row one
     * by one before returning them.
     */
    static List<MessageHistory> saveMessageNode2Local(Message node) {
        List<MessageHistory> result = MessageHistory.getModulesFromNode(node);
        MessageHistory.setAudioPlayed(result, false);
        for (MessageHistory history : result) {
            history.save();
        }
        return result;
    }
}

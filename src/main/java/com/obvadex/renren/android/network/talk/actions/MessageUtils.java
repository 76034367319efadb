/*
 * Loads history pages, builds read and delivery report acks, sends command IQs and deletes local
 * messages while keeping the session's max message key consistent. getHistoryMessage runs on the
 * DB request queue and reads a page from SingleDao or GroupDao. When that page is too short, or
 * the anchor is not valid, it sends an ObtainHistory IQ and reads the same local page again once
 * the reply arrives. getReadReportNode also zeroes the unread counter of the Contact or Room row
 * it reads. deleteMessage moves the session's maxMsgId back when the deleted row held it, then
 * reloads session history.
 */
package com.obvadex.renren.android.network.talk.actions;

import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.actions.action.responsable.CommandMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.ObtainHistory;
import com.obvadex.renren.android.network.talk.db.BaseTalkDao;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.SingleDao;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Ack;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

import java.util.List;

/**
 * Single-instance enum: only the two history methods need INSTANCE; all other methods are static.
 */
public enum MessageUtils {

    INSTANCE;

    /**
     * Loads the newest page of a session with no callback. The anchor's isValid returns false, so
     * the local page is never delivered and a server fetch is always sent.
     */
    public void getHistoryMessage(final MessageSource messageSource, final String sessionId, final int count) {
        getHistoryMessage(new IObtainHistory() {
            @Override
            public MessageSource getSource() {
                return messageSource;
            }

            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public String getMsgkey() {
                // Long.MAX_VALUE as text, a key no stored long message key can exceed.
                return String.valueOf(Long.MAX_VALUE);
            }

            @Override
            public boolean isValid() {
                return false;
            }
        }, count, null, 0); //获取最新的一页
    }

    /**
     * Reads up to count messages, skipping offset, from the local table matching the anchor's
     * source. The callback, when not null, gets that page at once only if it is full and the
     * anchor is valid. Otherwise an ObtainHistory IQ is built from the anchor with the fixed value
     * 15.
     */
    public void getHistoryMessage(final IObtainHistory lastMessage, final int count, final IGetHistoryMessage iGetMessage, final int offset) {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                List<MessageHistory> messageHistoryList;
                // Any source other than SINGLE is treated as a group. For SINGLE the session id
                // must parse as a long, or parseLong throws inside the DB operation.
                switch (lastMessage.getSource()) {
                    case SINGLE:
                        messageHistoryList = SingleDao.getLastMessageByUid(Long.parseLong(lastMessage.getSessionId()), count, offset);
                        break;
                    case GROUP:
                    default:
                        messageHistoryList = GroupDao.getLastMessageByUid(Model.load(Room.class, "room_id = ?", lastMessage.getSessionId()), count, offset);
                }

                // With count 20, 20 local rows and a valid anchor, the local page is returned.
                // With 12 rows, or any number of rows and an invalid anchor, the server is asked
                // instead.
                if (messageHistoryList.size() >= count && lastMessage.isValid()) {
                    if (iGetMessage != null) iGetMessage.onGetMessageHistory(messageHistoryList);
                } else {
                    Iq messageNode = ObtainHistory.creatNode(lastMessage,15);
                    new IqNodeMessage(messageNode, new ObtainHistory() {

                        @Override
                        public void onRecvMessages(List<MessageHistory> result) {
                            // The result argument is not used: the page is re-read locally with
                            // the same count and offset before it is handed to the callback.
                            List<MessageHistory> messageHistoryList;
                            switch (lastMessage.getSource()) {
                                case SINGLE:
                                    messageHistoryList = SingleDao.getLastMessageByUid(Long.parseLong(lastMessage.getSessionId()), count, offset);
                                    break;
                                case GROUP:
                                default:
                                    messageHistoryList = GroupDao.getLastMessageByUid(Model.load(Room.class, "room_id = ?", lastMessage.getSessionId()), count, offset);
                            }
                            if (iGetMessage != null) iGetMessage.onGetMessageHistory(messageHistoryList);
                        }

                    }) {

                        @Override
                        public void onStatusChanged(int status) {
                            super.onStatusChanged(status);
                            // Only statuses 3 and 5 are reported as failure, passing the requested
                            // count. Every status still goes to the superclass first.
                            if ((status == 3 || status == 5) && iGetMessage != null) {
                                iGetMessage.onGetFailed(count);
                            }
                        }

                    }.send();
                }
            }

            @Override
            public void onDbOperationFinishInUI() {
            }
        });
    }

    /**
     * Builds a read report ('rr') from the current user to friendId, with both ids given the
     * domain of the source. As a side effect it zeroes and saves the unread count of the matching
     * Room or Contact. msgkey is the larger of maxMsgId and pendingMaxMsgId; for example, 100 and
     * 105 give "105". It is "0" when no row is found. extFlag is "1" only when isEnd is true.
     */
    public static Ack getReadReportNode(MessageSource messageSource, String friendId, boolean isEnd) {
        Ack ack = new Ack();
        ack.from = String.valueOf(TalkManager.INSTANCE.getUserId());
        ack.to = friendId;
        ack.type = "rr";
        long lstMsgKey = 0;
        switch (messageSource) {
            case GROUP:
                ack.chatType = "muc";
                ack.from += "@" + TalkNamespace.GROUP_DOMAIN;
                ack.to += "@" + TalkNamespace.GROUP_DOMAIN;
                Room room = Model.load(Room.class, "room_id=?", friendId);
                if (room != null) {
                    room.unreadCount = 0;
                    room.save();
                    lstMsgKey = Math.max(room.maxMsgId, room.pendingMaxMsgId);
                }
                break;
            case SINGLE:
            default:
                ack.chatType = "chat";
                ack.from += "@" + TalkNamespace.SINGLE_DOMAIN;
                ack.to += "@" + TalkNamespace.SINGLE_DOMAIN;
                Contact contact = Model.load(Contact.class, "userid=?", friendId);
                if (contact != null) {
                    contact.unreadCount = 0;
                    contact.save();
                    lstMsgKey = Math.max(contact.maxMsgId, contact.pendingMaxMsgId);
                }
        }
        ack.msgkey = String.valueOf(lstMsgKey);
        ack.extFlag = isEnd ? "1" : "0";
        return ack;
    }

    /**
     * Builds a delivery report ('dr') for a message, sent from the current user in the message's
     * sender domain and carrying the message's msgkey. An echo of our own message reports to
     * message.to and sets no chatType. A type starting with "chat" reports back to the sender. Any
     * other type reports to message.to as muc.
     */
    public static Ack getDeliveryReportNode(Message message) {

        Ack ack = new Ack();
        String reportTo;
        String domain = message.getFromDomain();

        String fromId = String.valueOf(TalkManager.INSTANCE.getUserId());
        ack.from = fromId + "@" + domain;

        String senderId = message.getFromId();

        // Throws if the sender id is null, since equals is called on it.
        if (senderId.equals(fromId)) {
            reportTo = message.to;
        } else if (message.type.startsWith("chat")) {
            reportTo = message.from;
            ack.chatType = "chat";
        } else {
            reportTo = message.to;
            ack.chatType = "muc";
        }

        ack.to = reportTo;
        ack.msgkey = message.msgkey;
        ack.type = "dr";
        return ack;
    }

    /**
     * Returns without sending anything when param1 is null or empty; param2 is passed on
     * unchecked.
     */
    public static void sendCommendRequest(String command, String param1, String param2) {
        if (TextUtils.isEmpty(param1)) {
            return;
        }
        Iq commandNode = CommandMessage.createNode(command, param1, param2);
        new IqNodeMessage(commandNode, new CommandMessage()).send();
    }

    /**
     * Deletes the row. If it held the session's maxMsgId on its Contact or Room, maxMsgId falls
     * back to the message's own lastMsgKey. Every row in that session at or above the deleted key
     * then has its msg_key set to the highest remaining key.
     */
    public static void deleteMessage(MessageHistory messageHistory) {

        messageHistory.delete();
        // Runs after the delete, so the removed row is excluded. It counts received rows and
        // successfully sent rows, and filters by to_id only, not by source.
        long lastMsgKey = BaseTalkDao.queryLong("select MAX(msg_key) from history where to_id = ? and (direction = ? or (direction = ? and status = ?))", new String[] {
                messageHistory.sessionId, MessageDirection.RECV_FROM_SERVER.name(), MessageDirection.SEND_TO_SERVER.name(), MessageStatus.SEND_SUCCESS.name()});
        switch (messageHistory.source) {
            case SINGLE: {
                Contact friend = Model.load(Contact.class, "userid = ?", messageHistory.sessionId);
                // Example: deleting key 15 with lastMsgKey 12 while maxMsgId is 15 sets maxMsgId
                // to 12. Rows still keyed 15 or above take the remaining maximum. If maxMsgId is
                // not 15, nothing else changes.
                if (friend != null && messageHistory.msgKey == friend.maxMsgId) {
                    friend.maxMsgId = messageHistory.lastMsgKey;
                    friend.save();
                    new Update(MessageHistory.class).set("msg_key = ?", lastMsgKey).where("msg_key >= ? and to_id = ?", messageHistory.msgKey, messageHistory.sessionId).execute();
                }
                break;
            }
            case GROUP: {
                Room room = Model.load(Room.class, "room_id = ?", messageHistory.sessionId);
                if (room != null && messageHistory.msgKey == room.maxMsgId) {
                    room.maxMsgId = messageHistory.lastMsgKey;
                    room.save();
                    new Update(MessageHistory.class).set("msg_key = ?", lastMsgKey).where("msg_key >= ? and to_id = ?", messageHistory.msgKey, messageHistory.sessionId).execute();
                }
                break;
            }
            // Sources other than SINGLE and GROUP return before sessions are reloaded.
            default:
                return;
        }
        // Reached for SINGLE and GROUP even when no counter was changed.
        Session.reloadMessageHistory();
    }

}

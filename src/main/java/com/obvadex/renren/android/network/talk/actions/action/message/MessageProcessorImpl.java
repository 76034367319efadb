/*
 * Decides for each received chat message whether to save it now or fetch a gap first. Keys are
 * compared with the marks kept on the Contact or Room, as chosen by
 * BaseSendAction.getLocalMsgInfo. The static DOWNLOADING set is shared by all instances, so only
 * one gap fetch runs per source and conversation. The caller's Callback hears either about the
 * saved rows or about the finished fetch.
 */
package com.obvadex.renren.android.network.talk.actions.action.message;

import com.obvadex.renren.android.network.talk.actions.SessionRecevier;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.ObtainMessage;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Stores a received chat message. A message whose previous key ("last_msgkey") is not newer than
 * the newest key stored locally joins on: its rows are saved, the newest key moves on and the
 * unread count grows (unless the conversation is open). Otherwise messages were missed: the
 * newest server key is noted and the missing ones are fetched (once per conversation at a time).
 */
public class MessageProcessorImpl {

    /**
     * Guarded by synchronizing on the set itself. Entries look like "GROUP:42", so a single chat
     * and a room with the same id stay apart.
     */
    private static final HashSet<String> DOWNLOADING = new HashSet<String>();

    private static String key(MessageSource source, long sessionId) {
        return source.name() + ":" + sessionId;
    }

    /**
     * Whether missed messages of the conversation are being fetched.
     */
    public static boolean isDownloading(MessageSource source, long sessionId) {
        synchronized (DOWNLOADING) {
            return DOWNLOADING.contains(key(source, sessionId));
        }
    }

    static void setDownloading(MessageSource source, long sessionId, boolean downloading) {
        synchronized (DOWNLOADING) {
            if (downloading) {
                DOWNLOADING.add(key(source, sessionId));
            } else {
                DOWNLOADING.remove(key(source, sessionId));
            }
        }
    }

    public interface Callback {
        /**
         * The rows saved for a message that joined on.
         */
        void onSaved(List<MessageHistory> saved);

        /**
         * Missed messages of the conversation were fetched and stored.
         */
        void onFetched(long sessionId);
    }

    private final MessageSource kSource;

    public MessageProcessorImpl(MessageSource source) {
        kSource = source;
    }

    public void process(final long sessionId, Message node, final Callback callback) {
        IGetLocalMsgInfo marks = BaseSendAction.getLocalMsgInfo(kSource);
        long msgKey = Long.parseLong(node.msgkey);
        long lastKey = node.lastMsgkey == null || node.lastMsgkey.length() == 0 ? msgKey : Long.parseLong(node.lastMsgkey);
        long localMax = marks.getLocalMaxMsgId(sessionId);
        // Example: with local max 100, key 100 or lower lands here. The rows are saved without
        // counting unread and without moving the mark.
        if (msgKey <= localMax) {
            // already stored (an echo or a repeat): saving again keeps one row per local id
            callback.onSaved(save(node, sessionId, false));
            return;
        }
        // Example: local max 100, previous key 100, key 101 joins on. A local max of 0 (nothing
        // stored yet) also joins on whatever the previous key.
        if (lastKey <= localMax || localMax == 0) {
            List<MessageHistory> saved = save(node, sessionId, true);
            marks.updateLocalMaxMsgId(sessionId, msgKey);
            callback.onSaved(saved);
            return;
        }
        // Gap case, for example local max 100, previous key 103, key 105. Only the pending mark
        // records 105; this node itself is not saved on this path.
        marks.updatePendingMsgId(sessionId, msgKey);
        // A fetch already running for this conversation covers the new gap too, so no second
        // request is sent.
        if (isDownloading(kSource, sessionId)) {
            return;
        }
        T.v("message gap in %s %d: local %d, previous %d", kSource, sessionId, localMax, lastKey);
        setDownloading(kSource, sessionId, true);
        // Asks for the messages after the local max.
        new IqNodeMessage(ObtainMessage.createNode(kSource, sessionId, localMax),
                new ObtainMessageImpl(sessionId, kSource, true) {
                    @Override
                    public void onRecvMessages(List<Message> messages) {
                        // finally clears the flag even if storing fails. onFetched then runs only
                        // when storing succeeded.
                        try {
                            super.onRecvMessages(messages);
                        } finally {
                            setDownloading(kSource, sessionId, false);
                        }
                        callback.onFetched(sessionId);
                    }

                    @Override
                    public void onRecvErrorNode(com.obvadex.renren.android.network.talk.xmpp.node.Iq node) {
                        // A failed fetch clears the flag without a callback, so the next gap
                        // message can try again.
                        setDownloading(kSource, sessionId, false);
                    }
                }).send();
    }

    /**
     * Only rows that got an id on save are returned. Unread counting is skipped when countUnread
     * is false, when nothing was saved, or when the conversation is the one currently open.
     */
    private List<MessageHistory> save(Message node, long sessionId, boolean countUnread) {
        List<MessageHistory> rows = MessageHistory.getModulesFromNode(node);
        List<MessageHistory> saved = new ArrayList<MessageHistory>();
        for (MessageHistory row : rows) {
            row.save();
            if (row.getId() != null) {
                saved.add(row);
            }
        }
        if (!countUnread || saved.isEmpty()
                || SessionRecevier.isCurrentSession(String.valueOf(sessionId), kSource)) {
            return saved;
        }
        int unread = MessageHistory.getUnreadCount(saved);
        if (unread == 0) {
            return saved;
        }
        // Rooms count unread for any saved message. Single chats count only when the first saved
        // row came from the server, so the user's own echoed messages add nothing. A null count is
        // treated as 0.
        if (kSource == MessageSource.GROUP) {
            Room room = Model.load(Room.class, "room_id = ?", String.valueOf(sessionId));
            if (room != null) {
                room.unreadCount = (room.unreadCount == null ? 0 : room.unreadCount) + unread;
                room.save();
            }
        } else if (saved.get(0).direction == MessageDirection.RECV_FROM_SERVER) {
            Contact contact = Model.load(Contact.class, "userid = ?", String.valueOf(sessionId));
            if (contact != null) {
                contact.unreadCount = (contact.unreadCount == null ? 0 : contact.unreadCount) + unread;
                contact.save();
            }
        }
        return saved;
    }
}

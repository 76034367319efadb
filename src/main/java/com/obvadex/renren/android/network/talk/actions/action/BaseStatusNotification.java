package com.obvadex.renren.android.network.talk.actions.action;

import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.actions.action.message.BaseSendAction;
import com.obvadex.renren.android.network.talk.actions.action.message.IGetLocalMsgInfo;
import com.obvadex.renren.android.network.talk.actions.action.message.MessageProcessorImpl;
import com.obvadex.renren.android.network.talk.actions.action.message.ObtainMessageImpl;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.ObtainMessage;
import com.obvadex.renren.android.network.talk.db.BaseTalkDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;

import java.util.ArrayList;
import java.util.List;

/**
 * The status notification ("sn") the talk server sends on sign-in and when messages wait: a
 * presence of type "sn" whose x element lists each conversation with unread messages as an item
 * (uid and name for a person, roomid and roomname for a group; msgid the newest key on the
 * server, count the unread messages). The unread counts are taken over, missing messages are
 * fetched, and a notification is raised (once the fetched messages are saved) for each conversation
 * that is not on screen.
 */
public abstract class BaseStatusNotification extends Action<Presence> {

    public BaseStatusNotification(Class<Presence> clazz) {
        super(clazz);
    }

    @Override
    public boolean checkActionType(Presence node) throws Exception {
        return "sn".equals(node.type);
    }

    @Override
    public void onRecvNode(Presence node) {
        if (node.x == null || node.x.items == null) {
            return;
        }
        ArrayList<Long> unknownGroups = new ArrayList<Long>();
        for (Item item : node.x.items) {
            final boolean group = !TextUtils.isEmpty(item.roomId);
            final MessageSource source = group ? MessageSource.GROUP : MessageSource.SINGLE;
            final String sid = group ? item.roomId : item.uid;
            if (TextUtils.isEmpty(sid) || !TextUtils.isDigitsOnly(sid)) {
                continue;
            }
            final long sessionId = Long.parseLong(sid);
            final int count = TextUtils.isEmpty(item.count) || !TextUtils.isDigitsOnly(item.count) ? 0
                    : Integer.parseInt(item.count);
            String name = group ? item.roomName : item.name;
            if (group) {
                Room room = Model.load(Room.class, "room_id = ?", sid);
                if (room == null) {
                    room = Room.getRoom(sid, name);
                    unknownGroups.add(sessionId);
                }
                room.unreadCount = count;
                room.save();
                name = room.roomName;
            } else {
                Contact contact = Model.load(Contact.class, "userid = ?", sid);
                if (contact == null) {
                    contact = new Contact();
                    contact.userId = sid;
                    contact.userName = TextUtils.isEmpty(name) ? sid : name;
                    contact.headUrl = Utils.transFormIDToUrl(sessionId); // headurl is NOT NULL, as Contact.getContact fills it
                }
                contact.unreadCount = count;
                contact.save();
                name = contact.userName;
            }
            BaseTalkDao.setSnFlag(source, sid, true);
            final String title = name;
            final int unread = count;
            ObtainMessageImpl fetch = new ObtainMessageImpl(sessionId, source, false) {
                @Override
                public void onRecvMessages(List<Message> msgs) {
                    super.onRecvMessages(msgs);
                    if (unread > 0 && !isSessionShowing(sessionId)) { // the fetched lines are saved: the notification shows the last
                        sendNotify(source, sid, title, unread, true);
                    }
                }
            };
            if (!fetchMissing(source, sessionId, item.msgId, fetch) && count > 0 && !isSessionShowing(sessionId)) {
                sendNotify(source, sid, name, count, true);
            }
        }
        if (!unknownGroups.isEmpty()) {
            upDateGroupsInfo(unknownGroups);
        }
    }

    private static boolean fetchMissing(MessageSource source, long sessionId, String serverMax, ObtainMessageImpl fetch) {
        if (TextUtils.isEmpty(serverMax) || !TextUtils.isDigitsOnly(serverMax)) {
            return false;
        }
        IGetLocalMsgInfo marks = BaseSendAction.getLocalMsgInfo(source);
        long server = Long.parseLong(serverMax);
        long local = marks.getLocalMaxMsgId(sessionId);
        if (server <= local || MessageProcessorImpl.isDownloading(source, sessionId)) {
            return false;
        }
        marks.updatePendingMsgId(sessionId, server);
        new IqNodeMessage(ObtainMessage.createNode(source, sessionId, local), fetch).send();
        return true;
    }

    /**
     * Unread messages of all conversations, as stored.
     */
    protected int getLocalCount() {
        return (int) (BaseTalkDao.queryLong("select SUM(unread_count) from contact", null)
                + BaseTalkDao.queryLong("select SUM(unread_count) from room", null));
    }

    /**
     * Whether the conversation is the one on screen (then no notification is raised).
     */
    protected abstract boolean isSessionShowing(long sessionId);

    public abstract void clearNotify(Integer notifyId);

    public abstract void sendNotify(MessageSource source, String sessionId, String username, int unNotifyCount,
                                    boolean notifySound);

    /**
     * Groups that were unknown here; their details should be asked for.
     */
    protected abstract void upDateGroupsInfo(ArrayList<Long> groupIds);
}

/*
 * Turns a group presence carrying an info block into an INFO message in local group history.
 * onRecvNode saves that message and passes the saved row to the subclass through onRecvMessage.
 */
package com.obvadex.renren.android.network.talk.actions.action.message;

import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;

public abstract class PresenceMessageAction extends Action<Presence> {

    @Override
    public boolean checkActionType(Presence node) throws Exception {
        // Accepts only presences whose sender contains the group chat domain and whose x element
        // carries info; everything else is left to other actions.
        if (node.from.contains("muc.talk.chatapp.example") && node.x.info != null) {
            return true;
        } else {
            return false;
        }
    }

    public PresenceMessageAction() {
        super(Presence.class);
    }

    @Override
    public void onRecvNode(Presence node) {
        MessageHistory msg = new MessageHistory();
        String sessionId = node.getFromId();
        Room room = Room.getRoom(sessionId, null);
        msg.source = MessageSource.GROUP;
        msg.status = MessageStatus.SEND_SUCCESS;
        msg.direction = MessageDirection.RECV_FROM_SERVER;
        // The notice has no server key of its own, so it reuses the group's current local max id
        // as its msgKey.
        msg.msgKey = BaseSendAction.GROUP_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(Long.parseLong(sessionId));
        msg.sessionId = sessionId;
        msg.room = room;
        // The sender name shown for the notice is the room name, since no member sent it.
        msg.fname = room.roomName;
        msg.type = MessageType.INFO;
        msg.data0 = node.x.info.description;
        // Saved before the callback, so the subclass receives a row that is already stored.
        msg.save();
        onRecvMessage(msg);
    }

    public abstract void onRecvMessage(MessageHistory msg);
}

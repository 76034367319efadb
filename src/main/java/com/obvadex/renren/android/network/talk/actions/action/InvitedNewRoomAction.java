package com.obvadex.renren.android.network.talk.actions.action;

import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;

/**
 * Users (maybe this one) were invited into a room: the room is stored (its details are then
 * asked for) and the invited users become its members.
 */
public class InvitedNewRoomAction extends RoomPresenceAction {

    public InvitedNewRoomAction() {
        super("invite");
    }

    @Override
    public boolean needTransaction() {
        return true;
    }

    @Override
    public void onRecvNode(Presence node) {
        String roomName = node.x.room != null ? node.x.room.roomName : null;
        Room room = Room.getRoom(roomId(node), roomName);
        if (!room.isValid) {
            room.isValid = true;
            room.save();
        }
        for (Item item : node.x.items) {
            if (item.uid != null && item.uid.length() > 0) {
                RoomMembers.add(room, item.uid, item.name);
            }
        }
        broadcastChatListChanged();
    }
}

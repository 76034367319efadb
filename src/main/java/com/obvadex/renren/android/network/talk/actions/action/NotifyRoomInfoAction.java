/*
 * Keeps a stored room's name in step with a "roominfo" notice and then tells the chat list to
 * refresh. RoomPresenceAction picks the notices and supplies roomId and the broadcast.
 */
package com.obvadex.renren.android.network.talk.actions.action;

import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;

/**
 * A room's details changed (its name): the stored room (and so its session) follows.
 */
public class NotifyRoomInfoAction extends RoomPresenceAction {

    public NotifyRoomInfoAction() {
        super("roominfo");
    }

    @Override
    public void onRecvNode(Presence node) {
        Room room = Model.load(Room.class, "room_id = ?", roomId(node));
        // An unknown room is ignored. No row is created, and no broadcast is sent.
        if (room == null) {
            return;
        }
        // A missing or empty name keeps the stored one, but the room is still saved and the list
        // still refreshed.
        if (node.x.room != null && node.x.room.roomName != null && node.x.room.roomName.length() > 0) {
            room.roomName = node.x.room.roomName;
        }
        room.save();
        broadcastChatListChanged();
    }
}

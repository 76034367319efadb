/*
 * Handles "quit" notices and, through SomeoneKickedAction, "kick" notices. Each listed user is
 * removed from the room, and the room is left when the signed-in user is among them. The stored
 * member count is then lowered by the number of listed users, and the chat list refreshes.
 */
package com.obvadex.renren.android.network.talk.actions.action;

import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;

/**
 * Users left a room: they stop being its members; when this user is one of them, the room is
 * left.
 */
public class SomeoneQuitRoomAction extends RoomPresenceAction {

    public SomeoneQuitRoomAction() {
        super("quit");
    }

    /**
     * Lets SomeoneKickedAction reuse this handling under its own change name.
     */
    protected SomeoneQuitRoomAction(String change) {
        super(change);
    }

    @Override
    public boolean needTransaction() {
        return true;
    }

    @Override
    public void onRecvNode(Presence node) {
        String roomId = roomId(node);
        // May be null; RoomMembers.remove then does nothing, but leave still runs by room id.
        Room room = Model.load(Room.class, "room_id = ?", roomId);
        for (String uid : userIds(node)) {
            RoomMembers.remove(room, uid);
            if (isSelf(uid)) {
                RoomMembers.leave(roomId);
            }
        }
        if (room != null) {
            // Reloaded because leave changes the row through a bulk update that the earlier copy
            // doesn't reflect.
            Room fresh = Model.load(Room.class, "room_id = ?", roomId);
            if (fresh != null && fresh.groupMemberCount != null && fresh.groupMemberCount > 0) {
                // Example: a count of 5 and two listed users gives 3; a count of 1 and three users
                // gives 0.
                fresh.groupMemberCount = Math.max(0, fresh.groupMemberCount - userIds(node).size());
                fresh.save();
            }
        }
        broadcastChatListChanged();
    }
}

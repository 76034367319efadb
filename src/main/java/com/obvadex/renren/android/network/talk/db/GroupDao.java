package com.obvadex.renren.android.network.talk.db;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.RoomContactRelation;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;

import java.util.ArrayList;
import java.util.List;

/**
 * Group (room) chats: their rooms, members and messages.
 */
public final class GroupDao extends BaseTalkDao {

    /**
     * The valid discussion groups (not the campus groups).
     */
    public static List<Room> getDiscussionRoom() {
        return new Select().from(Room.class).where("room_type = ? and valid = ?", RoomType.DISCUESSION_GROUP, true)
                .execute();
    }

    /**
     * The valid groups marked as frequently used.
     */
    public static List<Room> getCommonGroup() {
        return new Select().from(Room.class).where("common_group = ? and valid = ?", CommonGroupFlag.COMMON, true)
                .execute();
    }

    /**
     * The members of a room.
     */
    public static List<Contact> getContactFromRoom(Room room) {
        List<Contact> contacts = new ArrayList<Contact>();
        if (room == null || room.getId() == null) {
            return contacts;
        }
        List<RoomContactRelation> relations = new Select().from(RoomContactRelation.class).where("room = ?", room)
                .execute();
        for (RoomContactRelation relation : relations) {
            if (relation.contact != null) {
                contacts.add(relation.contact);
            }
        }
        return contacts;
    }

    public static List<MessageHistory> getLastMessageByUid(Room room, int msgRequestCount) {
        return getLastMessageByUid(room, msgRequestCount, 0);
    }

    /**
     * A page of a room's messages, newest first, each with its speaker: msgRequestCount messages
     * after skipping offset newer ones. No room gives an empty list.
     */
    public static List<MessageHistory> getLastMessageByUid(Room room, int msgRequestCount, int offset) {
        if (room == null) {
            return new ArrayList<MessageHistory>();
        }
        List<MessageHistory> histories = GET_MESSAGE.clone()
                .where("msg_source = ? and to_id = ?", MessageSource.GROUP, room.roomId)
                .limit(msgRequestCount).offset(offset).execute();
        Contact self = Model.load(Contact.class, "userid = ?", TalkManager.INSTANCE.getUserId());
        for (MessageHistory history : histories) {
            history.room = room;
            if (history.direction == MessageDirection.SEND_TO_SERVER && history.speaker == null) {
                history.speaker = self;
            }
        }
        return histories;
    }

    /**
     * Hides a group chat from the list without deleting its messages: they are flagged removed,
     * the room's unread count is reset and its session row deleted.
     */
    public static void removeItemFromSession(String roomId) {
        new Update(MessageHistory.class).set("removed = ?", true)
                .where("msg_source = ? and to_id = ?", MessageSource.GROUP, roomId).execute();
        new Update(Room.class).set("unread_count = ?", 0).where("room_id = ?", roomId).execute();
        new Delete().from(Session.class).where("sid = ? and source = ?", roomId, MessageSource.GROUP).execute();
    }

    /**
     * Deletes every message of a room and resets its message-id marks.
     */
    public static void deleteRoomMessage(String roomId) {
        new Delete().from(MessageHistory.class).where("msg_source = ? and to_id = ?", MessageSource.GROUP, roomId)
                .execute();
        new Update(Room.class).set("max_msgid = ?, pending_msg_id = ?, unread_count = ?", 0, 0, 0)
                .where("room_id = ?", roomId).execute();
    }
}

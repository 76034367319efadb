/*
 * Persists chat rooms in the room table, keyed by a unique room_id, and ties them to sessions,
 * contacts and server queries. getRoom and getRoomAndIsNew find or create a row. Saving a new row
 * fills groupId in onBeginSave; onAfterSave then refreshes the matching group Session and, for a
 * new room, asks the server for room details and group config. Two static collections are shared
 * by all rooms: the ids with a room-info query in flight, and the ids created through
 * getRoomAndIsNew. Member lists are read through the room_contact join table.
 */
package com.obvadex.renren.android.network.talk.db.module;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.obvadex.renren.android.network.talk.ResponsableNodeMessage;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.actions.action.responsable.GetGroupConfig;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QueryRoomInfo;
import com.obvadex.renren.android.network.talk.db.CommonGroupFlag;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.db.orm.util.SQLiteUtils;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@Table(value = "room")
final public class Room extends Model {

    @Column(value = "room_type", notNull = true)
    public RoomType roomType = RoomType.DISCUESSION_GROUP;

    /**
     * Ids with a QueryRoomInfo request outstanding; sendQueryRoomInfo checks this set so the same
     * room is not queried twice at once.
     */
    static HashSet<String> sRoomIds = new HashSet<String>();
    /**
     * Numeric ids of rooms created by getRoomAndIsNew, appended there after each new row is saved.
     */
    public static ArrayList<Long> newGroupIds = new ArrayList<>();
    @Column(value = "room_id", unique = true, notNull = true)
    public String roomId;
    @Column(value = "room_name", notNull = true)
    public String roomName;

    @Column(value = "groupid")
    public String groupId;

    @Column(value = "groupheadurl")
    public String groupHeadUrl;

    @Column(value = "groupmembercount")
    public Integer groupMemberCount = 0;

    /**
     * Has no column, so it is never stored: each Room object starts true, and only a caller
     * setting it false before the first save stops onAfterSave from sending the room query.
     */
    public boolean needUpdate = true;


    @Column(value = "common_group")
    public CommonGroupFlag commonGroup = CommonGroupFlag.UNCOMMON;

    @Column(value = "unread_count")
    public Integer unreadCount = 0;

    @Column(value = "notification")
    public boolean isSendNotification = true;

    @Column(value = "pending_msg_id", notNull = true)
    public long pendingMaxMsgId = -1;

    @Column(value = "max_msgid")
    public Long maxMsgId = 0L;

    @Column(value = "valid")
    public boolean isValid = true;

    @Column(value = "notify_msgid")
    public long lastNotifyMsgId = 0;

    @Column(value = "groupdescription")
    public String groupDescription;

    @Column(value = "groupownerid")
    public String groupOwnerId;

    @Column(value = "groupownername")
    public String groupOwnerName;

    @Column(value = "maxmembercount")
    public Integer maxMemberCount = 0;

    @Column(value = "notifytype")
    public Integer notifyType = 1;

    @Column(value = "visibleType")
    public Integer visibleType = 0;

    @Column(value = "lbsgroup_has_joined")
    public boolean lbsgroupHasJoined = true;

    @Column(value = "latitude")
    public double latitude = 0;

    @Column(value = "longitude")
    public double longitude = 0;

    @Column(value = "groupnumber")
    public String groupNumber;

    @Column(value = "group_score")
    public long groupScore;

    @Column(value = "group_vip_type")
    public int groupVipType;

    @Column(value = "group_level")
    public int groupLevel;

    @Column(value = "level_icon")
    public String levelIcon;

    @Column(value = "grouptype")
    public Integer groupType = 0;

    @Column(value = "time_stamp")
    public long timeStamp = 0;

    @Column(value = "poiName")
    public String poiName;

    @Column(value = "usertype")
    public Integer userType;

    @Column(value = "sn_set_unread")
    public boolean setUnreadCountFromSN;

    @Column(value = "flash_notification")
    public boolean isFlashChatSendNotification;

    @Column(value = "room_owner")
    public Contact roomOwner;

    public Room() {
        super();
    }

    @Override
    public void onBeginSave(boolean isCreate) {
        // Only inserts are touched; an update keeps whatever groupId it has, even an empty one.
        if (!isCreate) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            groupId = roomId;
        }
    }

    public List<MessageHistory> getMessage() {
        return getMany(MessageHistory.class, "room");
    }

    public List<String> getContactsNameList() {
        // The LIMIT keeps at most 8 names, in whatever order SQLite returns them;
        // getContactsIdList below has no limit.
        final String sql = String.format("SELECT contact.username FROM contact INNER JOIN" +
                " room_contact ON contact.Id=room_contact.contact WHERE room_contact.room=%s LIMIT 8", getId());
        return getStrListFromDataBase(sql);
    }

    public List<String> getContactsIdList() {
        final String sql = String.format("SELECT contact.userid FROM contact INNER JOIN" +
                " room_contact ON contact.Id=room_contact.contact WHERE room_contact.room=%s", getId());
        return getStrListFromDataBase(sql);
    }

    private List<String> getStrListFromDataBase(String sql) {
        final List<String> resultList = new ArrayList<String>();
        // Returns an empty list when the query yields no cursor. Otherwise it reads column 0 of
        // each row; on an error it logs and returns the rows read so far. The cursor is closed in
        // every case.
        Cursor cursor = SQLiteUtils.querySql(sql);
        if (cursor == null) {
            return resultList;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    resultList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Failed at getContactsNameList cursor.", e);
        } finally {
            cursor.close();
        }
        return resultList;
    }

    public List<Contact> getContacts() {
        // Selects contacts by id from the room_contact join, so each contact linked to this room
        // appears once.
        return new Select().from(Contact.class).where(
                "Id in (select DISTINCT contact from room_contact where room = ?)",
                getId()).execute();
    }

    @Override
    public Room clone() {
        try {
            // Shallow copy: roomOwner and the other references are shared with the original; null
            // comes back if copying is refused.
            return (Room) super.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    @Override
    public void onAfterSave(boolean isCreate) {
        super.onAfterSave(isCreate);
        // Runs after every save, insert or update, so a group session for this roomId picks up the
        // room's latest fields each time.
        updateSession(this);
        if (isCreate && needUpdate) {
            sendQueryRoomInfo(roomId);
        }
    }

    public static void updateSession(Room self) {
        // Only a session whose sid is this roomId and whose source is GROUP is refreshed; if there
        // is none, nothing happens.
        final Session session = Session.load(Session.class, "sid = ? and source = ?",
                self.roomId, MessageSource.GROUP);
        if (session != null) {
            session.loadFromRoom(self);

            // Example: an unreadCount of 0 clears the at-mention marker and its type; an
            // unreadCount of 3 turns the marker on and keeps its stored type.
            if (self.unreadCount == 0) {
                //  不推送红 A 了
                session.atType = null;
                session.isShowAt = false;
            } else {
                // 推送红 A
                session.isShowAt = true;
            }
            // 主动调用 session 的 save 函数
            session.save();
            T.v("room Update Session :%s", session.toString());
        }
    }

    public static Pair<Room, Boolean> getRoomAndIsNew(String roomId, String roomName) {
        // An existing room is returned as-is with false, its name left unchanged even if roomName
        // differs.
        final Room room = load(Room.class, "room_id=?", roomId);
        if (room != null) {
            return new Pair<Room, Boolean>(room, false);
        }
        Room newRoom = new Room();
        newRoom.roomId = roomId;
        // An empty roomName falls back to the id, so room_name, a required column, is never null.
        if (!TextUtils.isEmpty(roomName)) {
            newRoom.roomName = roomName;
        } else {
            newRoom.roomName = roomId;
        }
        newRoom.save();
        // Long.parseLong needs roomId to be a decimal long; otherwise a NumberFormatException is
        // thrown after the new row is already saved. The parsed id is recorded and then broadcast
        // in the group_id extra.
        Room.newGroupIds.add(Long.parseLong(roomId));
        final Intent intent = new Intent("com.obvadex.renren.android.desktop.getGroupInfo");
        intent.putExtra("group_id", Long.parseLong(roomId));
        TalkManager.INSTANCE.getContext().sendBroadcast(intent);
        return new Pair<Room, Boolean>(newRoom, true);
    }


    /**
     * Unlike getRoomAndIsNew, renames an existing room when a non-empty name is given and sends no
     * broadcast; a new room still triggers a room query through onAfterSave.
     */
    public static Room getRoom(String roomId, String roomName) {
        Room room = load(Room.class, "room_id=?", roomId);
        if (room != null) {
            if (!TextUtils.isEmpty(roomName)) {
                room.roomName = roomName;
                room.save();
            }
        } else {
            room = new Room();
            room.roomId = roomId;
            if (!TextUtils.isEmpty(roomName)) {
                room.roomName = roomName;
            } else {
                room.roomName = roomId;
            }
            room.save();
        }
        return room;
    }


    public static void sendQueryRoomInfo(final String roomId) {
        // Only one query per room id may be outstanding; repeat calls return without sending
        // either request.
        if (sRoomIds.contains(roomId)) {
            return;
        }

        sRoomIds.add(roomId);
        final IqNodeMessage iqNodeMessage = new IqNodeMessage(QueryRoomInfo.createNode(roomId),
                new QueryRoomInfo()) {
            @Override
            public void onStatusChanged(int status) {
                super.onStatusChanged(status);
                // the query has finished, so the room may be queried again
                switch (status) {
                    // Statuses 3, 5 and 6 free the id for a later query; while any other status
                    // holds, repeats are still blocked.
                    case 3:
                    case 5:
                    case 6:
                        sRoomIds.remove(roomId);
                        break;
                }
            }
        };
        iqNodeMessage.send();
        // The group-config request goes out with every query that passes the guard, but it is not
        // tracked in sRoomIds.
        final ResponsableNodeMessage<Iq, Iq> groupConfigResponsableNodeMessage = new ResponsableNodeMessage<Iq, Iq>(GetGroupConfig.createNode(roomId),
                new GetGroupConfig());
        groupConfigResponsableNodeMessage.send();
    }

    @Override
    public String toString() {
        return "Room{" +
                "roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", commonGroup=" + commonGroup +
                ", isSendNotification=" + isSendNotification +
                ", unreadCount=" + unreadCount +
                ", maxMsgId=" + maxMsgId +
                ", lastNotifyMsgId=" + lastNotifyMsgId +
                ", isValid=" + isValid +
                ", pendingMaxMsgId=" + pendingMaxMsgId +
                ", groupId=" + groupId +
                ", groupHeadUrl=" + groupHeadUrl +
                ", groupMemberCount=" + groupMemberCount +
                ", groupDescription=" + groupDescription +
                ", groupOwnerId=" + groupOwnerId +
                ", groupOwnerName=" + groupOwnerName +
                '}';
    }

    public boolean isTooManyUnreadcount() {
        // 40 or more unread messages counts as too many: 39 gives false, 40 gives true.
        return unreadCount >= 40;
    }
}

package com.obvadex.renren.android.videochat.flashSession;

import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;

/**
 * Flash-chat sessions in the talk database (the Session table, keyed by sid).
 */
public class FlashSessionDB {

    /** Saves the session as it is, on the database thread. */
    public static void saveFlashSession(final Session session) {
        if (session == null) {
            return;
        }
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                session.save();
            }
        });
    }

    /**
     * Saves a flash chat that was just sent: an existing row with the same sid takes the new
     * message time (and the flash-chat type), a new one is stored as given.
     */
    public static void saveSession(final Session session) {
        if (session == null || session.sid == null) {
            return;
        }
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                Session stored = new Select().from(Session.class).where("sid = ?", session.sid).executeSingle();
                if (stored == null) {
                    session.save();
                    return;
                }
                stored.lastMsgTime = session.lastMsgTime;
                stored.chatType = session.chatType;
                stored.save();
            }
        });
    }

    public static void deleteSession(final Session session) {
        if (session == null) {
            return;
        }
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                session.delete();
            }
        });
    }

    /** One unviewed flash chat of the session with this user was viewed or removed. */
    public static void updateSessionDB(final long sessionId) {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                Session stored = new Select().from(Session.class).where("sid = ?", String.valueOf(sessionId)).executeSingle();
                if (stored != null && stored.flashUnreadCount > 0) {
                    stored.flashUnreadCount--;
                    stored.save();
                }
            }
        });
    }

    /**
     * Whether a flash chat from this conversation may notify: its session's switch for a single
     * chat (msgType 1), the room's switch for a group (msgType 2); on when nothing is stored.
     */
    public static boolean isSendNotification(int msgType, long id) {
        String sid = String.valueOf(id);
        Session session = new Select().from(Session.class).where("sid = ?", sid).executeSingle();
        if (session != null) {
            return session.isSendNotification;
        }
        if (msgType == 2) {
            Room room = new Select().from(Room.class).where("room_id = ?", sid).executeSingle();
            if (room != null) {
                return room.isSendNotification;
            }
        }
        return true;
    }
}

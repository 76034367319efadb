package com.obvadex.renren.android.network.talk.db;

import android.database.Cursor;

import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.query.From;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.db.orm.util.SQLiteUtils;

/**
 * Queries shared by the single-chat and group-chat DAOs.
 */
public class BaseTalkDao {

    /**
     * Messages of conversations that are not removed from the chat, newest first. Clone before
     * adding conditions. A secret picture's read or screenshot receipt is no line of the chat: its
     * saving marks the picture (MessageHistory.onAfterSave).
     */
    protected static final From GET_MESSAGE = new Select().from(MessageHistory.class)
            .where("removed = ? and type not in (?, ?)", false, MessageType.READ_SECRET, MessageType.CAPTURE_SREEN_SECRET)
            .orderBy("msg_key DESC, Id DESC");

    /**
     * The first column of the first row as a long; 0 when there is no row.
     */
    public static long queryLong(String sql, String[] args) {
        final Cursor cursor = SQLiteUtils.querySql(sql, args);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * How many conversations the chat list holds.
     */
    public static int getTotalSessionCount() {
        return (int) queryLong("select COUNT(*) from session", null);
    }

    /**
     * Marks whether the unread count of a contact (SINGLE) or room (GROUP) was set from a status
     * notification.
     */
    public static void setSnFlag(MessageSource source, String sessionId, boolean fromSn) {
        if (source == MessageSource.GROUP) {
            new Update(Room.class).set("sn_set_unread = ?", fromSn).where("room_id = ?", sessionId).execute();
        } else {
            new Update(Contact.class).set("sn_set_unread = ?", fromSn).where("userid = ?", sessionId).execute();
        }
    }

    /**
     * The newest message of a conversation that is neither removed nor deleted, or null.
     */
    public static MessageHistory getLastValidMessage(MessageSource source, String sessionId) {
        return new Select().from(MessageHistory.class).where("removed = ? and to_id = ? and msg_source = ? and deleted = ?",
                false, sessionId, source, false).orderBy("msg_key DESC, Id DESC").executeSingle();
    }
}

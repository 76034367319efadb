/*
 * Static helpers used by the room actions. add and remove edit the room-contact relation rows for
 * one user, and leave marks a whole room as left by this user. Members are always looked up by
 * their userid.
 */
package com.obvadex.renren.android.network.talk.actions.action;

import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.RoomContactRelation;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;

/**
 * Membership changes of a room in the local store.
 */
final class RoomMembers {

    private RoomMembers() {
    }

    /**
     * Does nothing when the room is null or the uid has no stored contact. Otherwise it deletes
     * every relation row for that room and contact pair.
     */
    static void remove(Room room, String uid) {
        Contact contact = Model.load(Contact.class, "userid = ?", uid);
        if (room != null && contact != null) {
            new Delete().from(RoomContactRelation.class).where("room = ? and contact = ?", room, contact).execute();
        }
    }

    /**
     * An unknown uid gets a new contact first, named by the given name, or by the uid itself when
     * the name is null or empty, so the relation always points at a saved contact.
     */
    static void add(Room room, String uid, String name) {
        Contact contact = Model.load(Contact.class, "userid = ?", uid);
        if (contact == null) {
            contact = new Contact();
            contact.userId = uid;
            contact.userName = name == null || name.length() == 0 ? uid : name;
            contact.save();
        }
        // Only links the pair when no relation exists yet, so a repeated invite adds no duplicate
        // member row.
        if (Model.load(RoomContactRelation.class, "room = ? and contact = ?", room, contact) == null) {
            RoomContactRelation relation = new RoomContactRelation();
            relation.room = room;
            relation.contact = contact;
            relation.save();
        }
    }

    /**
     * The user is no longer in the room: the room stays (its messages can still be read) but is
     * no longer valid, and its chat session goes.
     */
    static void leave(String roomId) {
        // Both steps are bulk statements keyed by room id, so they work even when no Room object
        // is loaded. The messages are left untouched.
        new Update(Room.class).set("valid = ?", false).where("room_id = ?", roomId).execute();
        new Delete().from(Session.class).where("sid = ? and source = ?", roomId, MessageSource.GROUP).execute();
    }
}

/*
 * Links a Room to a Contact as one row of room_contact; Room.getContacts, getContactsNameList and
 * getContactsIdList read members through this table.
 */
package com.obvadex.renren.android.network.talk.db.module;

import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

@Table(value = "room_contact")
final public class RoomContactRelation extends Model {
    @Column(value = "room", notNull = true)
    public Room room;

    @Column(value = "contact", notNull = true)
    public Contact contact;

    public RoomContactRelation() {
        super();
    }

    @Override
    public RoomContactRelation clone() {
        RoomContactRelation relation = null;
        try {
            relation = (RoomContactRelation) super.clone();
            // Copies both ends, so the copy shares neither with the original; Room.clone itself is
            // shallow, so the room's own references stay shared. If super.clone fails, null is
            // returned.
            relation.room = this.room.clone();
            relation.contact = this.contact.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return relation;
    }
}

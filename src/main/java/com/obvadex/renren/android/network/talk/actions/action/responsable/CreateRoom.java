/*
 * Creates a discussion group. createNode builds a set IQ that lists every invited member. When the
 * reply arrives, onProcessNode stores the new room with the current user as owner and saves one
 * room-contact link for each invited contact plus one for the creator. getNewRoom returns null
 * until that reply has been processed.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.RoomContactRelation;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

import java.util.ArrayList;

/*
    创建讨论组
 */
public abstract class CreateRoom extends BaseIqResponseActionHandler {

    /**
     * Invited contacts given at construction; used both for the member count and for the relation
     * rows once the reply arrives.
     */
    final ArrayList<Contact> mContacts;

    private Room mNewRoom;

    public Room getNewRoom() {
        return mNewRoom;
    }

    public CreateRoom(ArrayList<Contact> contacts) {
        mContacts = contacts;
    }

    @Override
    public void onProcessNode(Iq node) {
        // The room title comes from the first item's name, and the room token is the part of the
        // sender address before the @, e.g. "abc@host" gives "abc".
        String headline = node.query.items.get(0).name;
        String roomToken = node.from.split("[@]")[0];
        Contact contact = Contact.getContact(String.valueOf(TalkManager.INSTANCE.getUserId()), TalkManager.INSTANCE.getUserName(), null);
        mNewRoom = Room.getRoom(roomToken, headline);
        mNewRoom.roomOwner = contact;
        // The count is the number of invited contacts; the creator's own link saved below is not
        // added to it.
        mNewRoom.groupMemberCount = mContacts.size();
        // The room is saved before the relation rows that refer to it.
        mNewRoom.save();
        for (Contact c : mContacts) {
            RoomContactRelation rcr = new RoomContactRelation();
            rcr.room = mNewRoom;
            rcr.contact = c;
            rcr.save();
        }
        // 需要存入创建者自身
        RoomContactRelation rcr = new RoomContactRelation();
        rcr.room = mNewRoom;
        rcr.contact = contact;
        rcr.save();
    }


    /**
     * All members sit in one item of the query; the request sets no to address.
     */
    public static Iq createNode(ArrayList<Contact> contacts) {
        Iq node = new Iq();
        node.type = "set";
        node.query = new Query();
        node.query.xmlns = "http://muc.talk.chatapp.example/create";
        Item item = new Item();
        node.query.items.add(item);
        for (Contact contact : contacts) {
            XMPPNode n = new XMPPNode("member");
            n.setValue(contact.userId);
            item.members.add(n);
        }
        return node;
    }
}

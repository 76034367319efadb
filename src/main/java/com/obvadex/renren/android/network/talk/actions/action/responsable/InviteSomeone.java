/*
 * Invites users into an existing room. createNode addresses the room and lists one member element
 * per user id. When the reply arrives, onProcessNode links every given contact to the room in one
 * batch and refreshes the room's session.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.RoomContactRelation;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

import java.util.ArrayList;

/*
    邀请XXX加入群聊
 */
public abstract class InviteSomeone extends BaseIqResponseActionHandler {

    final Room mRoom;
    final ArrayList<Contact> mContactList;

    public InviteSomeone(Room r, ArrayList<Contact> list) {
        mRoom = r;
        mContactList = list;
    }

    @Override
    public void onProcessNode(Iq node) {
        // The relation rows are built first and saved together, rather than one save for each
        // contact.
        ArrayList<RoomContactRelation> rcrs = new ArrayList<>();
        for(Contact c : mContactList) {
            RoomContactRelation rcr = new RoomContactRelation();
            rcr.contact = c;
            rcr.room = mRoom;
            rcrs.add(rcr);
        }
        Model.transactionSave(rcrs);
        // The session is refreshed after the new links are saved, so it sees the new members.
        Room.updateSession(mRoom);
    }

    /**
     * The user ids passed here are separate from the contacts given to the constructor; the caller
     * keeps the two lists matched.
     */
    public static Iq createNode(String roomToken, ArrayList<String> userIds) {
        Iq node = new Iq();
        node.to = String.format("%s@%s", roomToken, "muc.talk.chatapp.example");
        node.query = new Query();
        node.query.xmlns = "http://muc.talk.chatapp.example/invite";
        for (String userId : userIds) {
            XMPPNode n = new XMPPNode("member");
            n.setValue(userId);
            node.query.members.add(n);
        }
        return node;
    }
}

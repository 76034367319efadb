/*
 * Builds a coldstart IQ that asks for recent messages, and processes the reply. Each returned
 * item's messages are saved as MessageHistory rows. The stored maxMsgId of the item's Room (group
 * source) or Contact (any other source) is then raised to the highest msgKey in that item.
 * Afterwards it logs the returned item count next to the local session count.
 */
package com.obvadex.renren.android.talk;

import android.util.Log;

import com.obvadex.renren.android.network.talk.actions.action.responsable.BaseIqResponseActionHandler;
import com.obvadex.renren.android.network.talk.db.BaseTalkDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

import java.util.List;

public class LatestUserMsg extends BaseIqResponseActionHandler {
    @Override
    public void onProcessNode(Iq node) {

        for (Item item : node.query.items) {
            List<MessageHistory> list = MessageHistory.getModulesFromNode(item.message);
            for (MessageHistory messageHistory : list) {
                messageHistory.save();
            }
            // Each item must yield at least one message, because get(0) on an empty list throws.
            // The first message supplies the source and session id for the whole item.
            MessageSource source = list.get(0).source;
            String sessionId = list.get(0).sessionId;
            // Plain maximum scan: msgKeys 5, 9 and 7 give a max of 9.
            long max = list.get(0).msgKey;
            for (MessageHistory messageHistory : list) {
                if (messageHistory.msgKey > max) {
                    max = messageHistory.msgKey;
                }
            }
            if (source == MessageSource.GROUP) {
                Room room = Model.load(Room.class, "room_id = ?", sessionId);
                if(room!=null){
                    // maxMsgId only ever grows; null counts as unset. For example, a stored 12
                    // with a max of 9 is left unchanged and not saved again.
                    if(room.maxMsgId==null||room.maxMsgId<max){
                        room.maxMsgId = max;
                        room.save();
                    }
                }
            } else {
                // Every non-group source is treated as a one-to-one session keyed by user id. A
                // missing Room or Contact row is skipped.
                Contact contact = Model.load(Contact.class, "userid = ?", sessionId);
                if(contact!=null){
                    if(contact.maxMsgId==null||contact.maxMsgId<max){
                        contact.maxMsgId = max;
                        contact.save();
                    }
                }
            }

        }


        int count = BaseTalkDao.getTotalSessionCount();
        Log.v( "snmessage", "total count____" + node.query.items.size() + "  localcount--" + count);
    }

    /**
     * A "get" IQ holding a single item that asks for a count of "10".
     */
    public static Iq createNode() {
        Iq latest = new Iq();
        latest.type = "get";
        latest.query = new Query();
        latest.query.xmlns = "http://chat.talk.meltavex.com/coldstart";
        Item item = new Item();

        item.count = "10";
        latest.query.items.add(item);
        return latest;
    }
}

/*
 * Deletes a whole conversation on the server and then clears it locally. On reply, it removes
 * every history row for that source and session and resets the stored message ids to zero. For a
 * room it also zeroes the unread count, and it then reloads the session list, all within a
 * transaction.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.xmpp.node.DelSession;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

public class DeleteSession extends BaseIqResponseActionHandler {
    private String mSessionId;
    private MessageSource mSource;
    private String mMsgkey;

    public DeleteSession(String sessionId, MessageSource source, String msgkey) {
        mSessionId = sessionId;
        mSource = source;
        mMsgkey = msgkey;
    }

    @Override
    public void onProcessNode(Iq node) {
        //删除对应会话的消息记录，并重置会话的消息id
        new Delete().from(MessageHistory.class).where("msg_source=? and to_id=?", mSource, mSessionId).execute();
        if(mSource == MessageSource.SINGLE) {
            // Zeroing max_msgid and pending_msg_id means the next fetch for this contact starts
            // from scratch; the contact's unread count is not changed here.
            new Update(Contact.class).set("max_msgid = ?, pending_msg_id = ?", 0, 0).where("userid = ?", mSessionId).execute();
        } else {
            new Update(Room.class).set("max_msgid = ?, pending_msg_id = ?, unread_count = ?", 0, 0, 0).where("room_id = ?", mSessionId).execute();
        }
        // Reloaded last, so the session list reflects the deleted rows and the reset counters.
        Session.reloadMessageHistory();
    }

    @Override
    public boolean needTransaction() {
        return true;
    }


    /**
     * The msgKey sent is the caller's string as given; the namespace follows the source as in
     * DeleteMessage.
     */
    public static Iq createNode(String sessionId, MessageSource source, String msgKey) {
        Iq iq = new Iq();
        iq.type = "set";
        iq.query = new Query();
        iq.query.xmlns = source == MessageSource.SINGLE ?
                "http://chat.talk.chatapp.example/delsession" :
                "http://muc.talk.chatapp.example/delsession";
        DelSession ds = new DelSession();
        ds.id = sessionId;
        ds.msgKey = msgKey;
        iq.query.delSession = ds;
        return iq;
    }
}

/*
 * Deletes one message on the server and, once the server replies, deletes it locally. createNode
 * picks the namespace from the message source and identifies the message by session id and msgKey.
 * onProcessNode removes the stored row inside a transaction.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.actions.MessageUtils;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.node.DelMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

public class DeleteMessage extends BaseIqResponseActionHandler {
    private MessageHistory mMsg;

    public DeleteMessage(MessageHistory msg) {
        mMsg = msg;
    }

    @Override
    public void onProcessNode(Iq node) {
        // Local removal waits for the server reply, so a failed request leaves the message in
        // place.
        MessageUtils.deleteMessage(mMsg);
    }

    @Override
    public boolean needTransaction() {
        return true;
    }


    public static Iq createNode(MessageHistory msg) {
        Iq iq = new Iq();
        iq.type = "set";
        iq.query = new Query();
        // SINGLE uses the chat namespace; any other source uses the group namespace.
        iq.query.xmlns = msg.source == MessageSource.SINGLE ?
                "http://chat.talk.chatapp.example/delmsg" :
                "http://muc.talk.chatapp.example/delmsg";
        DelMsg dm = new DelMsg();
        dm.id = msg.sessionId;
        dm.msgKey = String.valueOf(msg.msgKey);
        iq.query.delMsg = dm;
        return iq;
    }
}

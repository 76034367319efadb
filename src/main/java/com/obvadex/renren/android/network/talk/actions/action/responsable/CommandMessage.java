/*
 * Builds a set-type command IQ from the current user to another user. It puts an action name and
 * client info into one query item, and ignores the reply.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

public class CommandMessage extends BaseIqResponseActionHandler {

    public static Iq createNode(String receiverId, String actionName, String action) {
        Iq msg = new Iq();
        // Both addresses use the same user domain; the sender is always the logged-in user's id.
        msg.to = String.format("%s@talk.m.chatapp.example", receiverId);
        msg.from = String.format("%s@talk.m.chatapp.example", TalkManager.INSTANCE.getUserId());
        msg.type = "set";
        msg.query = new Query();
        msg.query.xmlns = "http://talk.m.chatapp.example/public/command";
        Item item = new Item();
        item.action = new XMPPNode("action");
        item.action.setValue(actionName);
        item.content = new XMPPNode("content");
        // The content is the client info string built around the given action text, not the raw
        // action.
        item.content.setValue(TalkManager.getClientInfoInLine(action));
        msg.query.items.add(item);
        return msg;
    }

    @Override
    public void onProcessNode(Iq node) {

    }
}

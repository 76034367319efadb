/*
 * Accepts info notices and stores each one as an INFO row, already marked sent, in the
 * conversation the node maps to. The row is saved before the subclass callbacks run, so they see a
 * stored row with its id.
 */
package com.obvadex.renren.android.network.talk.actions.action.message;

import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

/**
 * Turns an info message (a notice in a conversation, such as a change of the group) into a local
 * INFO row in that conversation.
 */
public abstract class InfoMessageAction extends Action<Message> {

    public InfoMessageAction() {
        super(Message.class);
    }

    @Override
    public boolean checkActionType(Message node) throws Exception {
        // A node counts as info when its type is "info", or when it carries info in its x element
        // but has no rich body.
        return "info".equals(node.type) || (node.x != null && node.x.info != null && node.richBody == null);
    }

    @Override
    public void onRecvNode(Message node) {
        // A node that yields no template is dropped without any callback.
        MessageHistory history = MessageHistory.getTemplateFromNode(node);
        if (history == null) {
            return;
        }
        history.type = MessageType.INFO;
        history.status = MessageStatus.SEND_SUCCESS;
        // The x element's description is preferred over the plain body. When both are missing the
        // text becomes an empty string, so data0 is never null.
        if (node.x != null && node.x.info != null) {
            history.data0 = node.x.info.description;
        } else if (node.body != null) {
            history.data0 = node.body.getValue();
        }
        if (history.data0 == null) {
            history.data0 = "";
        }
        // The key is parsed only when present; a non-numeric key makes parseLong throw.
        if (node.msgkey != null && node.msgkey.length() > 0) {
            history.msgKey = Long.parseLong(node.msgkey);
        }
        history.save();
        onRecvMessage(history);
        onUpdateMessage(history.sessionId);
    }

    public abstract void onRecvMessage(MessageHistory history);

    public abstract void onUpdateMessage(String ssid);
}

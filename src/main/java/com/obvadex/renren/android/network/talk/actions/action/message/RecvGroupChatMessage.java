/*
 * Base action for incoming group chat messages: it files each message under the room id and
 * accepts only the muc message types.
 */
package com.obvadex.renren.android.network.talk.actions.action.message;

import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

public abstract class RecvGroupChatMessage extends BaseRecvMessageAction {

    @Override
    public long getSessionIdByNode(Message node) {
        // For group messages the "to" id is the room, so every member's message is filed under the
        // same room session.
        return Long.parseLong(node.getToId());
    }

    @Override
    public MessageSource getSource() {
        return MessageSource.GROUP;
    }

    @Override
    public boolean checkActionType(Message node) throws Exception {
        // The base check must also pass; muc_retry and muc_self are handled the same way as plain
        // muc messages.
        return super.checkActionType(node) &&
                ("muc_retry".equals(node.type) || "muc_self".equals(node.type) || "muc".equals(node.type));
    }
}

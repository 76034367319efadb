/*
 * Base action for incoming one-to-one messages: it files each message under the other party's id
 * and accepts only the chat message types.
 */
package com.obvadex.renren.android.network.talk.actions.action.message;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

public abstract class RecvSingleChatMessage extends BaseRecvMessageAction {

    @Override
    public long getSessionIdByNode(Message node) {
        // Example: the current user 10 sends to user 20, so from is 10, which equals self, and the
        // session becomes the to id 20; a message from 20 stays as 20.
        long sessionId = Long.parseLong(node.getFromId());
        if (sessionId == TalkManager.INSTANCE.getUserId()) {
            sessionId = Long.parseLong(node.getToId());
        }
        return sessionId;
    }

    @Override
    public MessageSource getSource() {
        return MessageSource.SINGLE;
    }

    @Override
    public boolean checkActionType(Message node) throws Exception {
        return super.checkActionType(node) &&
                ("chat_retry".equals(node.type) || "chat_self".equals(node.type) || "chat".equals(node.type));
    }
}

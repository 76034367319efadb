package com.obvadex.renren.android.network.talk.actions.action.message;

import com.obvadex.renren.android.network.talk.ResponsableNodeMessage;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

/**
 * A chat message on its way to the server, bound to the action that waits for the server's
 * answer. It is sent again (within the retry window) when it fails or times out.
 */
public class ChatResponsableMessage extends ResponsableNodeMessage<Message, Message> {

    public ChatResponsableMessage(Message node, BaseSendAction action) {
        super(node, action, true);
    }

    @Override
    public void onStatusChanged(int status) {
        T.v("chat message(%s) status %d", getNode().richBody == null ? "" : getNode().richBody.localId, status);
    }
}

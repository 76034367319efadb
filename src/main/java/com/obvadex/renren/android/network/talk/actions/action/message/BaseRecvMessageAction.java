package com.obvadex.renren.android.network.talk.actions.action.message;

import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

import java.util.List;

/**
 * Receives the chat messages of one kind (single or group), stores them through
 * MessageProcessorImpl and hands the stored rows on.
 */
public abstract class BaseRecvMessageAction extends Action<Message> {

    private MessageProcessorImpl mProcessor;

    public BaseRecvMessageAction() {
        super(Message.class);
    }

    /**
     * The conversation the message belongs to.
     */
    public abstract long getSessionIdByNode(Message node);

    public abstract MessageSource getSource();

    /**
     * The stored rows of a received message.
     */
    public abstract void onRecvMessage(List<MessageHistory> list);

    /**
     * Missed messages of the conversation were fetched; it should reload.
     */
    public abstract void onUpdate(long ssid);

    /**
     * A stored chat message carries its key and a type.
     */
    @Override
    public boolean checkActionType(Message node) throws Exception {
        return node != null && !TextUtils.isEmpty(node.type) && !TextUtils.isEmpty(node.msgkey)
                && !"error".equals(node.type);
    }

    @Override
    public boolean needTransaction() {
        return true;
    }

    @Override
    public void onRecvNode(Message node) {
        if (mProcessor == null) {
            mProcessor = new MessageProcessorImpl(getSource());
        }
        mProcessor.process(getSessionIdByNode(node), node, new MessageProcessorImpl.Callback() {
            @Override
            public void onSaved(List<MessageHistory> saved) {
                onRecvMessage(saved);
            }

            @Override
            public void onFetched(long sessionId) {
                onUpdate(sessionId);
            }
        });
    }
}

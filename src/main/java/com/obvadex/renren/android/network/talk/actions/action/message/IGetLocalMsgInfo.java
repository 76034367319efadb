package com.obvadex.renren.android.network.talk.actions.action.message;

/**
 * The message-id marks kept per conversation: the newest message key stored locally and the
 * newest key the server is known to hold (pending).
 */
public interface IGetLocalMsgInfo {
    long getLocalMaxMsgId(long sessionId);

    void updateLocalMaxMsgId(long sessionId, long msgId);

    long getPendingMsgId(long sessionId);

    void updatePendingMsgId(long sessionId, long msgId);
}

/*
 * Exposes a node's message id and its last message id as strings.
 */
package com.obvadex.renren.android.network.talk.xmpp;

public interface IMessageNode {
    String getMsgId();
    String getLastMsgId();
}

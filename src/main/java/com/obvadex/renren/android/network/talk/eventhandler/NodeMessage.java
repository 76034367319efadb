/*
 * A message that never retries and ignores status changes and retry callbacks.
 */
package com.obvadex.renren.android.network.talk.eventhandler;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

public class NodeMessage<T extends XMPPNode> extends IMessage<T>{
	

	public NodeMessage(T node, EventType type) {
		super(node, type);
	}

	

	@Override
	public void onStatusChanged(int status) {
	}

	@Override
	public void onRetry(int retryCount) {
	}

}

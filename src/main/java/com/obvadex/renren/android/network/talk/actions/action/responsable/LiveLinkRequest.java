/*
 * Sends live-stream link and PK signalling to another user. sendLiveLinkIq builds a node with
 * createNode and sends it through an IqNodeMessage, with a new LiveLinkRequest as the reply
 * handler. The reply carries nothing to store, so onProcessNode is empty, while needTransaction
 * still returns true. The type code chooses the query namespace, and the sender id is read from
 * TalkManager's current user when the node is built.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

public class LiveLinkRequest extends BaseIqResponseActionHandler {
	/**
	 * Codes 0 to 4 cover the ordinary link request and its answers: accept, refuse, busy and
	 * cancel.
	 */
	public static final String LINK_TYPE_REQUEST = "0";
	public static final String LINK_TYPE_ACCEPT = "1";
	public static final String LINK_TYPE_REFUSE = "2";
	public static final String LINK_TYPE_BUSY = "3";
	public static final String LINK_TYPE_CANCEL = "4";

	/**
	 * Codes 10 to 12 are the PK request and its accept and refuse answers.
	 */
	public static final String LINK_TYPE_PK_REQUEST = "10";
	public static final String LINK_TYPE_PK_ACCEPT = "11";
	public static final String LINK_TYPE_PK_REFUSE = "12";

	@Override
	public void onProcessNode(Iq node) {
	}

	@Override
	public boolean needTransaction() {
		return true;
	}

	public static void sendLiveLinkIq(final long toId, final String type, String headUrl, final long roomId) {
		final Iq iq = createNode(String.valueOf(toId), type, headUrl, String.valueOf(roomId));
		// An empty anonymous subclass; the LiveLinkRequest passed with it receives the reply.
		new IqNodeMessage(iq, new LiveLinkRequest()) {

		}.send();

	}

	public static Iq createNode(String toId, String type, String headUrl, String roomId) {
		Iq iq = new Iq();
		iq.type = "live";
		iq.query = new Query();
		Item item = new Item();
		// The sender id is the signed-in user at build time, not the target.
		item.id = String.valueOf(TalkManager.INSTANCE.getUserId());
		item.toId = toId;
		item.type = type;
		item.headUrl = headUrl;
		item.roomId = roomId;
		// Maps each type code to its namespace. An unknown code such as "5" leaves xmlns unset,
		// and the item is still added and returned.
		if(LINK_TYPE_REQUEST.equals(type)) {
			iq.query.xmlns = "http://live.cooperate.meltavex.com/req";
		} else if(LINK_TYPE_ACCEPT.equals(type)) {
			iq.query.xmlns = "http://live.cooperate.meltavex.com/res/accept";
		} else if(LINK_TYPE_REFUSE.equals(type)) {
			iq.query.xmlns = "http://live.cooperate.meltavex.com/res/refuse";
		} else if(LINK_TYPE_BUSY.equals(type)) {
			iq.query.xmlns = "http://live.cooperate.meltavex.com/res/busy";
		} else if(LINK_TYPE_CANCEL.equals(type)) {
			iq.query.xmlns = "http://live.cooperate.meltavex.com/req/cancel";
		} else if(LINK_TYPE_PK_REQUEST.equals(type)) {
			iq.query.xmlns = "http://live.cooperate.meltavex.com/pk/req";
		} else if(LINK_TYPE_PK_ACCEPT.equals(type)) {
			iq.query.xmlns = "http://live.cooperate.meltavex.com/pk/accept";
		} else if(LINK_TYPE_PK_REFUSE.equals(type)) {
			iq.query.xmlns = "http://live.cooperate.meltavex.com/pk/refuse";
		}

		iq.query.items.add(item);
		return iq;
	}

}

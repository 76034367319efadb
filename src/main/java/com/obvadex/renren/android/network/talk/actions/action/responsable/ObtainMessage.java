/*
 * Fetches the latest messages of a chat or group newer than a local key, without storing them.
 * createNode asks for up to OBTAIN_COUNT messages after maxMsgId and picks a group or a one-to-one
 * namespace from the source. onProcessNode cannot be overridden; it collects the reply's messages
 * and passes them to the subclass's onRecvMessages.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

import java.util.ArrayList;
import java.util.List;

public abstract class ObtainMessage extends BaseIqResponseActionHandler {
    public static final int OBTAIN_COUNT = 15;
	@Override
	public final void onProcessNode(Iq node) {
		final ArrayList<Message> messages = new ArrayList<Message>();
		for (Item item : node.query.items) {
			// Drops voip messages. An item whose message is null fails this check and is added to
			// the list as null.
			if(item.message != null && item.message.richBody != null && "voip".equals(item.message.richBody.type)) {
				continue;
			}
			messages.add(item.message);
		}
		onRecvMessages(messages);
	}
	
	public abstract void onRecvMessages(List<Message> messages);
	
	public static Iq createNode(MessageSource source, long sessionId, long maxMsgId) {
		Iq iq = new Iq();
		iq.type = "get";
		iq.query = new Query();
		switch (source) {
		case GROUP:
			iq.query.xmlns = "http://muc.talk.meltavex.com/latestmsgs";
			break;
		default:
			iq.query.xmlns = "http://chat.talk.meltavex.com/latestmsgs";
		}
		Item item = new Item();
		item.id = String.valueOf(sessionId);
		item.localMaxMsgId = String.valueOf(maxMsgId);
		item.count = String.valueOf(OBTAIN_COUNT);
		iq.query.items.add(item);
		return iq;
	}
}

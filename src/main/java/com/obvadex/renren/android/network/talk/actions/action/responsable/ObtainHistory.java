/*
 * Fetches older messages of a chat or group and stores them. creatNode builds a get request from
 * an IObtainHistory target. onProcessNode turns the reply's items into MessageHistory rows and
 * saves them in one transaction. It then moves this session's failed zero-key messages to the
 * newest key, raises the session's stored maxMsgId, and finally hands the list to onRecvMessages.
 * onProcessNode is final, so subclasses supply only onRecvMessages.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.actions.IObtainHistory;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

import java.util.ArrayList;
import java.util.List;

public abstract class ObtainHistory extends BaseIqResponseActionHandler {
    /**
     * The decimal text of Long.MAX_VALUE, sent as the starting key when the caller has no key yet.
     */
    public static final String MAX_MSG_ID = String.valueOf(Long.MAX_VALUE);
    
    /**
     * The same shared instance goes to onRecvMessages whenever nothing is kept.
     */
    static final ArrayList<MessageHistory> EMPTY_ARRAY_LIST = new ArrayList<MessageHistory>();
    

    public abstract void onRecvMessages(List<MessageHistory> messages);

	@Override
	public final void onProcessNode(Iq node) {
		if (node.query.items.isEmpty()) {
			onRecvMessages(EMPTY_ARRAY_LIST);
		} else {
			final ArrayList<MessageHistory> messages = new ArrayList<MessageHistory>(
					node.query.items.size());
			for (Item item : node.query.items) {
				// Keeps only items whose rich body has children and whose type is not voip. A kept
				// item may expand into several rows.
				if(item.message != null && item.message.richBody != null && !item.message.richBody.mChilds.isEmpty()&&!"voip".equals(item.message.richBody.type)) {
					messages.addAll(MessageHistory.getModulesFromNode(item.message));
				}
			}

			// all items were filtered out
			if (messages.isEmpty()) {
				onRecvMessages(EMPTY_ARRAY_LIST);
				return;
			}

			MessageHistory.setAudioPlayed(messages,true);
			// Source and session id come from the first row, so every row in one reply is treated
			// as belonging to that session.
			MessageSource source = messages.get(0).source;
			String sessionId = messages.get(0).sessionId;
			// Example: keys 120, 135 and 128 give a maxMsgId of 135.
			long maxMsgId = messages.get(0).msgKey;
			for(MessageHistory message : messages) {
				if(message.msgKey > maxMsgId) {
					maxMsgId = message.msgKey;
				}
			}

			// db
			Model.transactionSave(messages);
			// In that example, this session's SEND_FAILED rows still at key 0 get key 135, which
			// places them at the newest fetched key.
			new Update(MessageHistory.class).set("msg_key = ?", maxMsgId).where(
					"to_id = ? and msg_source = ? and msg_key = ? and status = ?", 
					sessionId, source, 0, MessageStatus.SEND_FAILED).execute();
			// update maxMsgId
			if(source == MessageSource.GROUP) {
				Room room = Model.load(Room.class, "room_id = ?", sessionId);
				// The stored maximum only grows. A null value or 120 becomes 135, while 140 is
				// left as it is, and a missing Room or Contact row is skipped.
				if(room != null && (room.maxMsgId == null || room.maxMsgId < maxMsgId)) {
					room.maxMsgId = maxMsgId;
					room.save();
				}
			} else {
				Contact contact = Model.load(Contact.class, "userid = ?", sessionId);
				if(contact != null && (contact.maxMsgId==null || contact.maxMsgId < maxMsgId)) {
					contact.maxMsgId = maxMsgId;
					contact.save();
				}
			}

			onRecvMessages(messages);
		}
	}

	public static Iq creatNode(IObtainHistory target, int count) {
		Iq iq = new Iq();
		iq.type = "get";
		iq.query = new Query();
		switch (target.getSource()) {
		case GROUP:
			iq.query.xmlns = "http://muc.talk.meltavex.com/msgs";
			break;
		default:
			iq.query.xmlns = "http://chat.talk.meltavex.com/msgs";
		}
		Item item = new Item();
		item.id = target.getSessionId();
		// A key of "0" is replaced by MAX_MSG_ID; any other key is sent unchanged. The count is
		// sent as text.
		item.msgId = target.getMsgkey().equals("0") ? MAX_MSG_ID : target.getMsgkey();
		item.count = String.valueOf(count);
		iq.query.items.add(item);

		return iq;
	}
}

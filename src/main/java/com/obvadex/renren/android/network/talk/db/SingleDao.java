/*
 * Static reads and writes on one-to-one chat data across the MessageHistory, Contact and Session
 * tables. Every message query is built by getSingleChatFrom, which limits rows to msg_source
 * SINGLE before callers add their own conditions. Removing a conversation only flags its messages
 * as removed, while deleteSomeoneMessage deletes them outright and resets the contact's message-id
 * markers.
 */
package com.obvadex.renren.android.network.talk.db;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.From;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;

import java.util.List;

public final class SingleDao extends BaseTalkDao {

	/**
	 * Adds up unread_count over every contact row and narrows the long result to int.
	 */
	public static int getAllSingleUnreadCount() {
		long unreadCount = queryLong("select SUM(unread_count) from contact",
				null);

		return (int) unreadCount;
	}

	/**
	 * Takes three steps: flag the peer's messages as removed, which keeps the rows, then zero the
	 * contact's unread count, then delete the single-chat Session row whose sid is this id.
	 */
	public static void removeItemFromSession(String id) {
		new Update(MessageHistory.class).set("removed = ?", true)
				.where("msg_source = ? and to_id = ?", MessageSource.SINGLE, id)
				.execute();
		new Update(Contact.class).set("unread_count = ?", 0)
				.where("userid = ?", id).execute();
		new Delete().from(Session.class)
				.where("sid = ? and source = ?", id, MessageSource.SINGLE)
				.execute();
	}

	/**
	 * Returns every single-chat message stored under to_id equal to the peer id.
	 */
	public static List<MessageHistory> getMessage(String id) {
		return getSingleChatFrom().where("to_id = ?", id).execute();
	}

	// 根据单人对话的类型构造查询模块
	private static From getSingleChatFrom() {
		// Each call starts from a clone of GET_MESSAGE, so the where clauses that callers chain
		// are added to that clone.
		return GET_MESSAGE.clone().where("msg_source = ?",
				MessageSource.SINGLE);
	}

	/**
	 * Same as the three-argument form with offset 0, which returns the first page.
	 */
	public static List<MessageHistory> getLastMessageByUid(long userId,
			int msgRequestCount) {
		return getLastMessageByUid(userId, msgRequestCount, 0);
	}

	/**
	 * Returns at most msgRequestCount single-chat messages with this peer, skipping offset rows,
	 * and fills in each history's speaker.
	 */
	public static List<MessageHistory> getLastMessageByUid(long userId,
			int msgRequestCount, int offset) {

		// Both contacts are loaded once and shared by every history in the result, not loaded per
		// row.
		Contact sender = Model.load(Contact.class, "userid = ?", userId);// 对方
		Contact receiver = Model.load(Contact.class, "userid = ?",
				TalkManager.INSTANCE.getUserId());// 自己
		List<MessageHistory> histories = null;

		// The two branches differ only in the offset clause, which is left out when offset is 0.
		if (0 == offset) {
			// Messages of any type other than SECRET_GIFT and OPEN_SECRET_GIFT always pass. A
			// secret-gift message is kept only if its secret_gift_stute is not 5.
			histories = getSingleChatFrom().where(
                    "to_id = ? AND (type NOT IN (?, ?) OR (type IN (?, ?) AND secret_gift_stute <> ?))",
                    userId, "SECRET_GIFT","OPEN_SECRET_GIFT", "SECRET_GIFT","OPEN_SECRET_GIFT", 5)
                    .limit(msgRequestCount).execute(false);
		} else {
			histories = getSingleChatFrom().where(
                    "to_id = ? AND (type NOT IN (?, ?) OR (type IN (?, ?) AND secret_gift_stute <> ?))",
                    userId, "SECRET_GIFT", "OPEN_SECRET_GIFT","SECRET_GIFT", "OPEN_SECRET_GIFT", 5)
                    .limit(msgRequestCount).offset(offset).execute(false);
		}

		for (MessageHistory history : histories) {
			// A sent message is spoken by the local user and a received one by the peer. Any other
			// direction leaves speaker unchanged.
			switch (history.direction) {
			case SEND_TO_SERVER:
				history.speaker = receiver;
				break;
			case RECV_FROM_SERVER:
				history.speaker = sender;
				break;
			}

		}

		return histories;
	}

	/**
	 * Hard-deletes every single-chat message with this peer. It then sets max_msgid and
	 * pending_msg_id to 0; a new Contact starts pending_msg_id at -1.
	 */
	public static void deleteSomeoneMessage(String id) {
		new Delete().from(MessageHistory.class)
				.where("msg_source=? and to_id=?", MessageSource.SINGLE, id)
				.execute();
		new Update(Contact.class).set("max_msgid = ?, pending_msg_id = ?", 0, 0)
				.where("userid = ?", id).execute();

	}

	/**
	 * Covers every peer, returning each single-chat message whose status is anything but
	 * SEND_SUCCESS.
	 */
	public static List<MessageHistory> getFailedMessage() {
		return getSingleChatFrom().where("status <> ?",
				MessageStatus.SEND_SUCCESS).execute();
	}

}

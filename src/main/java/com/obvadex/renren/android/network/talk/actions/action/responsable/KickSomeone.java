/*
 * Removes members from a discussion group. createNode builds a set request with one item per
 * kicked user id. When the reply arrives, onProcessNode deletes the local room-to-contact links
 * for the ids passed to the constructor, so those ids should match the ones sent, because the
 * handler never reads the reply's items.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.RoomContactRelation;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

import java.util.List;

public class KickSomeone extends BaseIqResponseActionHandler {

	private Room mRoom;
	private List<String> mContactIds;

	
	public KickSomeone(Room room, List<String> contactIds) {
		this.mRoom = room;
		this.mContactIds = contactIds;
	}

	@Override
	public void onProcessNode(Iq node) {
		// Loops over the stored ids rather than the reply. An id with no local Contact row is
		// skipped, since there is no relation to delete for it.
		for(String contactId:mContactIds) {
			// db
			Contact contact = Model.load(Contact.class, "userid=?", contactId);
			if(contact !=null) {
				new Delete().from(RoomContactRelation.class).where(
						"room=? and contact=?", mRoom, contact).execute();
			}
		}

	}

	/**
	 * 创建节点
	 * @param roomId 讨论组 id
	 * @param contactIds 被踢的联系人 ids
	 */
	public static Iq createNode(String roomId, List<String> contactIds) {
		Iq iq = new Iq();
		// The target JID is the room id joined to the group chat domain with @; room 42 becomes
		// 42@ followed by that domain.
		iq.to = String.format("%s@%s", roomId, "muc.talk.meltavex.com");
		iq.type = "set";
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/kick";

		// Each id becomes its own item, so an empty list sends a kick request with no items.
		for(String contactId : contactIds) {
			Item item = new Item();
			item.uid = contactId;
			iq.query.items.add(item);
		}

		return iq;
	}
}

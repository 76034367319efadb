/*
 * Loads a group's details and member list from the server into the local database. createNode
 * builds the get request. onProcessNode finds or creates the Room named by the reply's sender,
 * then updates its name, owner and member count. It next replaces every room-contact relation with
 * the reply's items and refreshes the session. The room and its member contacts stay in mRoom and
 * mMembers for subclasses to read after processing.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.RoomContactRelation;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

import java.util.ArrayList;

public class QueryRoomInfo extends BaseIqResponseActionHandler {
	/**
	 * Filled by onProcessNode in reply order; null until a reply is processed.
	 */
	protected ArrayList<Contact> mMembers;
	protected Room mRoom;
	@Override
	public boolean needTransaction() {
		return true;
	}
	
	@Override
	public void onProcessNode(Iq node) {
		final long startTime = System.currentTimeMillis();
		// The group id is the part of the sender JID before @.
		final String groupId = node.from.split("[@]")[0];
		Room room = (Room) new Select().from(Room.class).where("room_id=?", groupId).executeSingle();
		// A room not yet stored is created with needUpdate set to false.
		if(room == null) {
			room = new Room();
			room.roomId = groupId;
			room.needUpdate = false;

		}
		mRoom = room;
		//设置群名
		room.roomName = node.query.name.getValue();
		//<creator>条目 是有可能不存在的-- 保险起见防止空指针

		XMPPNode creatorNode=node.query.creator;
		// Owner and member count change only when their nodes exist and have text; otherwise the
		// stored values are kept.
		if(creatorNode!=null&& !TextUtils.isEmpty(creatorNode.getValue())){
			room.roomOwner=Contact.getContactIfNull(creatorNode.getValue());
		}
		//<itemscount>条目</itemscount> 同样判断空指针
		XMPPNode itemsCountNode=node.query.itemsCount;
		if(itemsCountNode!=null&& !TextUtils.isEmpty(itemsCountNode.getValue())){
			// Integer.valueOf throws NumberFormatException if the count text is not a number.
			room.groupMemberCount=Integer.valueOf(itemsCountNode.getValue());
		}
		// The room is saved before the relations below, which refer to it.
		room.save();


		//注入群成员
		new Delete().from(RoomContactRelation.class).where("room=?", room).execute();
		// The old relations were deleted just above, so the member set becomes exactly the reply's
		// items. An empty reply leaves the room with no members.
		mMembers = new ArrayList<Contact>(node.query.items.size());
		for(Item item : node.query.items) {
			Contact contact = Contact.getContact(item.uid, item.name, item.portrait);
			mMembers.add(contact);

			RoomContactRelation roomContactRelation = new RoomContactRelation();
			roomContactRelation.room = room;
			roomContactRelation.contact = contact;
			roomContactRelation.save();
			
		}
		
		Room.updateSession(room);
		
		// Logs the room name and the elapsed time in milliseconds.
		T.w("Query Room:%s use time:%d", mRoom.roomName, System.currentTimeMillis() - startTime);
	}

	/**
	 * 创建节点
	 * @param groupId 讨论组 id
	 */
	public static Iq createNode(String groupId) {
		Iq iq = new Iq();
		iq.to = String.format("%s@%s", groupId, "muc.talk.meltavex.com");
		iq.type = "get";
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/items";
		return iq;
	}
}

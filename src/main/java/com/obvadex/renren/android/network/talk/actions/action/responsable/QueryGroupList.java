/*
 * Fetches the user's group list and syncs the local Room table. onProcessNode reads the request's
 * type to choose between two modes. In full mode, used by createNode, it marks every room invalid,
 * revalidates the returned ones, then deletes discussion groups left invalid along with their
 * members, history and sessions. In merged mode, used by createSave2ListNode, it only updates or
 * creates the returned rooms. needTransaction returns true for both.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.db.CommonGroupFlag;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.RoomContactRelation;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

/**
 * 查询一个有关群组的节点列表:
 *
 */
public abstract class QueryGroupList extends BaseIqResponseActionHandler {
	
	@Override
	public boolean needTransaction() {
		return true;
	}
	
	@Override
	public void onProcessNode(Iq node) {
		// Type "1" is set only by createSave2ListNode; a request without a type runs the full
		// mode.
		final boolean saveToList = "1".equals(((Iq)getRequestNode()).query.type)?true:false;
		// In full mode every room is marked invalid first. Rooms present in the reply are marked
		// valid again below, so the rooms still invalid afterwards are the ones missing from the
		// server list.
		if(!saveToList) {
			// 先删除indb_list没出现的
			new Update(Room.class).set("valid = ?", false).execute();
		}
		for (Item item : node.query.items) {
			// Room.getRoom supplies the row for this id and name, and its timestamp and valid flag
			// are then refreshed.
			Room rooom = Room.getRoom(item.id, item.name);
			rooom.timeStamp = System.currentTimeMillis();
			rooom.isValid = true;
			// A relation type of "1" means common; any other value, including null, means
			// uncommon.
			rooom.commonGroup = "1".equals(item.relationType)?CommonGroupFlag.COMMON:CommonGroupFlag.UNCOMMON;
			// Rooms that are not discussion groups get lbsgroupHasJoined set to true.
			if(rooom.roomType!= RoomType.DISCUESSION_GROUP){
				//如果讨论组是普通群
				rooom.lbsgroupHasJoined=true;
			}
			rooom.save();
		}
		// 如果是刷新合并列表，到这里就返回
		if(saveToList) {
			return;
		}

		// 删除不在列表的讨论组 及其　聊天记录,通讯录
		new Delete().from(RoomContactRelation.class).where("room in (select Id from room where valid = ? and room_type = ?)", false, RoomType.DISCUESSION_GROUP).execute();
		new Delete().from(MessageHistory.class).where("to_id in (select room_id from room where valid = ? and room_type = ?) and msg_source = ?", false, RoomType.DISCUESSION_GROUP, MessageSource.GROUP).execute();
		new Delete().from(Session.class).where("sid in (select room_id from room where valid = ?and room_type = ?) and source = ?", false, RoomType.DISCUESSION_GROUP, MessageSource.GROUP).execute();
		// The rooms are deleted last because the deletes above locate their targets through rooms
		// still marked invalid. Only discussion groups are pruned; other invalid rooms remain.
		new Delete().from(Room.class).where("valid = ? and room_type = ?", false, RoomType.DISCUESSION_GROUP).execute();
	}
	
	public static Iq createNode() {
		Iq iq = new Iq();
		iq.type = "get";
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/grouplist";
		return iq;
	}


	/**
	 * 拉取聊天列表（和普通群聊合并的）的时候用这个Iq
	 */
	public static Iq createSave2ListNode() {
		Iq iq = new Iq();
		iq.type = "get";
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/grouplist";
		// Type "1" selects merged mode in onProcessNode; relationType is also sent as "1".
		iq.query.type = "1";
		iq.query.relationType = "1";
		return iq;
	}
}

/*
 * Leaves a group and removes it from local storage. createNode builds a quit set request. When the
 * reply arrives, onProcessNode takes the room id from the sender JID and deletes the room row, its
 * messages through GroupDao, its member relations and its group session. It then broadcasts two
 * intents so that screens listing chats can refresh.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.RoomContactRelation;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

public abstract class QuitRoom extends BaseIqResponseActionHandler {
	
	@Override
	public void onProcessNode(Iq node) {
		
		final String roomId = node.from.split("[@]")[0];
		// The room is loaded before its row is deleted, because the relation delete needs the room
		// object.
		Room room = Model.load(Room.class, "room_id=?", roomId);
		//db-- 先删除room表，再删除聊天记录，再删除联系人信息
		new Delete().from(Room.class).where("room_id = ?", roomId).execute();
		GroupDao.deleteRoomMessage(roomId);
		// With no stored room, the relations are skipped, while messages and the session are still
		// deleted by id.
		if(room != null) {
			new Delete().from(RoomContactRelation.class).where("room=?", room).execute();
		}
		new Delete().from(Session.class).where("sid = ? and source = ?", roomId, MessageSource.GROUP).execute();

		// Both broadcasts are sent through TalkManager's context.
		Context context=TalkManager.INSTANCE.getContext();
		Intent intent = new Intent("com.obvadex.renren.android.desktop.chat");
		context.sendBroadcast(intent);
		Intent broseintent = new Intent("update_chat_session_list");
		context.sendBroadcast(broseintent);

	}
	
	public static Iq createNode(String groupId) {
		Iq iq = new Iq();
		iq.to = String.format("%s@%s", groupId, "muc.talk.meltavex.com");
		iq.type = "set";
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/quit";
        return iq;
	}
}

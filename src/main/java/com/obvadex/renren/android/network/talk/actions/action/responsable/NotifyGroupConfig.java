/*
 * Changes a group's settings on the server and copies the change into the local Room given at
 * construction. The two createNode overloads build a config set request that carries either a new
 * name or a relation-type flag. onProcessNode checks which field the original request held to
 * decide what to copy. A request carrying a name is handled by the first branch and never reaches
 * the relation branch.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.db.CommonGroupFlag;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

public abstract class NotifyGroupConfig extends BaseIqResponseActionHandler {
	Room mConfigedRoom;

	protected NotifyGroupConfig(Room room) {
		mConfigedRoom = room;
	}
	
	@Override
	public void onProcessNode(Iq node) {
		// A rename is applied only when both the request and the reply carry a name node; the
		// stored name is taken from the reply.
		if(((Iq)getRequestNode()).query.name!=null&&node.query.name !=null ){
			mConfigedRoom.roomName = node.query.name.getValue();
			mConfigedRoom.save();

		}else if(((Iq)getRequestNode()).query.relationTypeNode!=null ){
			// The relation value is read from the request, not the reply: "0" marks the room
			// uncommon and any other text marks it common.
			mConfigedRoom.commonGroup="0".equals(((Iq)getRequestNode()).query.relationTypeNode.getValue())?CommonGroupFlag.UNCOMMON:CommonGroupFlag.COMMON;
			mConfigedRoom.save();

		}

	}

	/**
	 * @param roomId   讨论组 roomid
	 * @param roomName 新的讨论组名字
	 * @return 节点
	 */
	public static Iq createNode(String roomId, String roomName) {
		Iq iq = new Iq();
		iq.to = String.format("%s@%s", roomId, "muc.talk.meltavex.com");
		iq.type = "set";
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/config";
		iq.query.name = new XMPPNode("name");
		iq.query.name.setValue(roomName);
		return iq;
	}

	public static Iq createNode(String roomId, CommonGroupFlag type) {
		Iq iq = new Iq();
		iq.to = String.format("%s@%s", roomId, "muc.talk.meltavex.com");
		iq.type = "set";
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/config";
		iq.query.relationTypeNode = new XMPPNode("relationtype");
		// COMMON is sent as "1" and every other flag as "0", matching how onProcessNode decodes
		// it.
		iq.query.relationTypeNode.setValue(type==CommonGroupFlag.COMMON?"1":"0");
		return iq;
	}
}

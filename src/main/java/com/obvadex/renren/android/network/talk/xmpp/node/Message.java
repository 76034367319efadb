/*
 * Models a message element: one field per @Xml name, many of them nested node types for rich
 * bodies, feeds, live rooms and invitations, plus helpers that pull the user id and domain out of
 * the from and to addresses. The constructor passes the element name to XMPPNode, and the
 * IMessageNode getters expose the id, msgkey and last_msgkey values.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.IMessageNode;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;
import com.obvadex.renren.android.network.talk.xmpp.node.live.LiveBody;
import com.obvadex.renren.android.network.talk.xmpp.node.live.LiveRoom;

public class Message extends XMPPNode implements IMessageNode {
	@Xml("from")
	public String from =null;
	@Xml("to")
	public String	to = null;
	@Xml("id")
	public String id=null;
	@Xml("type")
	public String type= null;
	@Xml("count")
	public String count=null;
	@Xml("fname")
	public String fname;
	@Xml("subtype")
	public String subType;
	@Xml("feed")
	public String feed=null;
	@Xml("richbody")
	public RichBody richBody = null;
	@Xml("body")
	public Body body;
	@Xml("time")
	public String time=null;
	@Xml("msgkey")
	public String msgkey;
	@Xml("last_msgkey")
	public String lastMsgkey;
	@Xml("info")
	public Info info;
	@Xml("alert")
	public Alert alert;
	@Xml("error")
	public Error error;
	@Xml("x")
	public X x;
	@Xml("retry")
	public String retry;
	@Xml("fromId")
	public String fromId = null;
	@Xml("toId")
	public String toId = null;

	@Xml("user_name")
	public XMPPNode fromName = null;
	@Xml("head_url")
	public XMPPNode fromHead = null;
	@Xml("source_id")
	public XMPPNode sourceId=null;
	@Xml("Id")
	public XMPPNode msgId = null;
	@Xml("pull")
	public XMPPNode pull=null;
	@Xml("type")
	public XMPPNode typeNode=null;

	@Xml("visit_count")
	public XMPPNode visitCount;

	@Xml("feed")
	public Feed feedNode=null;


	@Xml("video")
	public Video videoNode=null;

	@Xml("neighbor")
	public Neighbor neighborNode=null;


	@Xml("friend")
	public Friend friendNode=null;

	@Xml("liveroom")
	public LiveRoom liveRoomNode=null;

	@Xml("flashchat")
	public FlashChatNode flashChatNode=null;

	@Xml("publish_livestream")
	public XMPPNode publishLivestream=null;

	@Xml("pkinfo")
	public LiveAnswerNode pkinfo=null;

	@Xml("livebody")
	public LiveBody liveBody = null;

	@Xml("invite_info")
	public PrivateChatNode inviteInfo = null;


	public Message() {
		super("message");
	}

	/**
	 * Returns the part before the first '@', since "[@]" is a regex class for a literal '@':
	 * "123@host" gives "123", and a from without '@' comes back whole. A null from throws inside
	 * the try, so the method returns "".
	 */
	public String getFromId() {
		try {
			return from.split("[@]")[0];
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the part after the first '@': "123@host" gives "host". For "123", or for "123@"
	 * (split drops the trailing empty piece), there is no second element, so the index error is
	 * caught and "" is returned, as it is for a null from.
	 */
	public String getFromDomain() {
		try {
			return from.split("[@]")[1];
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Follows the same rule as getFromId, applied to the to address.
	 */
	public String getToId() {
		try {
			return to.split("[@]")[0];
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getMsgId() {
		return msgkey;
	}

	@Override
	public String getLastMsgId() {
		return lastMsgkey;
	}

}

/*
 * Models a presence element that carries sender, recipient, counts, message ids and nested relay
 * and stun nodes. Both of its IMessageNode getters answer with the maxid value.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.IMessageNode;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Presence extends XMPPNode implements IMessageNode  {

	@Xml("type")
	public String type;
	@Xml("from")
	public String from;
	@Xml("to")
	public String to;
	@Xml("fname")
	public String fname;
	@Xml("x")
	public X x=null;

	@Xml("count")
	public String count;
	@Xml("text")
	public String text;
	@Xml("maxid")
	public String maxId;
	@Xml("msgid")
	public String msgId;
	@Xml("time")
	public String time;
	@Xml("msgkey")
	public String msgkey;
	@Xml("connect_id")
	public String connectId;
	@Xml("relay")
	public Relay relay;
	@Xml("stun")
	public Stun stun;

	//房间级消息为“0”，flashchat房间消息为“1”
	@Xml("chat_type")
	public String chatType;
	//离开房间时的状态 	state=0 离开房间 ；state=1 所在房间下线 ；
	@Xml("state")
	public String state;

	public Presence() {
		super("presence");
	}

	/**
	 * Requires from to be non-null and to contain '@': without '@', indexOf returns -1 and
	 * substring throws. For example, "42@host" gives "42".
	 */
	public String getFromId() {
		return from.substring(0, from.indexOf("@"));
	}

	@Override
	public String getMsgId() {
		return maxId;
	}

	@Override
	public String getLastMsgId() {
		return maxId;
	}

}

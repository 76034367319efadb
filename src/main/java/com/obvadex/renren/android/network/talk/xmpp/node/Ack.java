/*
 * Holds the fields of an "ack" node, each tied by its @Xml value to a name such as msgkey,
 * local_id or last_msgkey. Through IMessageNode it exposes two of them: getMsgId returns msgkey
 * and getLastMsgId returns lastMsgkey, so code that only knows IMessageNode still reaches both
 * keys.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.IMessageNode;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

@SuppressWarnings("serial")
public class Ack extends XMPPNode implements IMessageNode{
	/**
	 * 服务器端反馈消息的标识ID,用于回执
	 */
	@Xml("msgkey")
	public String msgkey;
	/**
	 * 发送端的消息ID
	 */
	@Xml("local_id")
	public String localId;
	
	@Xml("type")
	public String type;

	@Xml("from")
	public String from;
	
	@Xml("to")
	public String to;
	
	/**
	 * 服务端传过来的聊天消息类型
	 */
  	@Xml("chat_type")
  	public String chatType;
  	
  	@Xml("last_msgkey")
  	public String lastMsgkey;
  	
  	@Xml("ext_flag")
  	public String extFlag;

	public Ack() {
		super("ack");
	}
	/**
	 * Returns the field as it stands, so the result is null until msgkey has been assigned.
	 */
	@Override
	public String getMsgId() {
		return msgkey;
	}
	@Override
	public String getLastMsgId() {
		return lastMsgkey;
	}

}

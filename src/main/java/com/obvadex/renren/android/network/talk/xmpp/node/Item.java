/*
 * Holds an "item" node used in several shapes: message ids with a local maximum, user or room
 * entries, a nested Message, child items, members, and news-style fields such as title, cover and
 * digest. Both urlNode and url are tied to "url", one as an XMPPNode and one as a String. items
 * and members start as empty lists, while every other field starts null.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("serial")
public class Item extends XMPPNode {

	@Xml(value = "msgid")
	public String	msgId			= null;

	@Xml(value = "lmax_msgid")
	public String	localMaxMsgId	= null;

	@Xml(value = "uid")
	public String	uid				= null;

	@Xml(value = "name")
	public String	name			= null;
	
	@Xml(value = "message")
	public Message	message;

	@Xml(value = "count")
	public String	count;

	/**
	 * Holds children of the same type, so items can nest to any depth.
	 */
	@Xml(value = "item")
	public List<Item>	items	= new LinkedList<Item> ();


	@Xml(value = "relationtype")
	public String	relationType;


	@Xml(value = "member")
	public ArrayList<XMPPNode>	members	= new ArrayList<XMPPNode> ();

	public Item() {
		super("item");
	}

	/**
	 * Returns the parsed count, or 0 on any failure: "12" gives 12, while null, "abc" or
	 * "3000000000" (beyond int range) each throw inside parseInt and fall to the catch, giving 0.
	 */
	public int getCount() {
		try {
			return Integer.parseInt(count);
		} catch (Exception e) {
			return 0;
		}
	}

	@Xml(value = "action")
	public XMPPNode action;

	@Xml(value = "content")
	public XMPPNode content;

	@Xml(value = "url")
	public XMPPNode urlNode;

	@Xml(value = "cover")
	public XMPPNode cover;

	@Xml(value = "title")
	public XMPPNode title;

	@Xml(value = "pub_time")
	public XMPPNode pubTime;

	@Xml(value = "digest")
	public XMPPNode digest;

	@Xml(value = "id")
	public String id;

	@Xml(value = "portrait")
	public String portrait;

	@Xml(value = "headurl")
	public String headUrl;

	@Xml(value = "url")
	public String url;


	@Xml(value = "roomid")
	public String roomId;

	@Xml(value = "roomname")
	public String roomName;

	@Xml(value = "toid")
	public String toId;

	/**
	 * 联系人类型
	 */
	@Xml(value = "type")
	public String type;


}

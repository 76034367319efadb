/*
 * Models a query element whose fields cover an item list, group details with members,
 * relationtype, blockvalue, error, and delmsg and delsession children. The list fields start
 * empty, and relationtype and type are each declared twice, once as an XMPPNode and once as a
 * String.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Query extends XMPPNode {

	@Xml("xmlns")
	public String xmlns = null;
	@Xml("prefix")
	public String prefix = null;
	@Xml("version")
	public String version = null;

	@Xml("item")
	public List<Item> items = new LinkedList<Item>();

	@Xml("name")
	public XMPPNode name = null;
	@Xml("creator")
	public XMPPNode creator;
	@Xml("background")
	public XMPPNode background = null;
	@Xml("member")
	public ArrayList<XMPPNode> members = new ArrayList<XMPPNode>();   //双人聊天创建群聊  /mucuser创建
	@Xml("itemscount")
	public XMPPNode itemsCount;

	//双人聊天分组指定关系
	@Xml("relationtype")
	public XMPPNode relationTypeNode;
	@Xml("relationtype")
	public String relationType;

	@Xml("headUrl")
	public XMPPNode headUrl;

	@Xml("id")
	public XMPPNode id;
	// 1删除线上聊天 2删除本地聊天 3删除本地和线上 users标签是用户id
	@Xml("type")
	public XMPPNode typeNode;

	@Xml("type")
	public String type;
	@Xml("blockvalue")
	public XMPPNode blockValue;
	@Xml("error")
	public Error error;
	@Xml("delmsg")
	public DelMsg delMsg;
	@Xml("delsession")
	public DelSession delSession;

	public Query() {
		super("query");
	}
}

/*
 * Holds a "body" node, the container for message-level content: Message nodes, a Success receipt,
 * text, image, voice, auth, push messages, a session id and newsstatus entries. The three
 * collection fields start as empty lists, so they can be iterated without a null check unless
 * something replaces them; the single-valued fields start null.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("serial")
public class Body extends XMPPNode {
	/**
	 * 群或个人消息
	 */
	@Xml("message")
	public LinkedList<Message> messages = new LinkedList<Message>();
	/**
	 * 消息回执
	 */
	@Xml("success")
	public Success success;
	
	/**
	 * 文字消息
	 */
	@Xml("text")
	public XMPPNode text;
	
	/**
	 * 消息 id
	 */
	@Xml("msgkey")
	public String msgkey;
	
	/**
	 * 图片
	 */
	@Xml("image")
	public Img img;
	
	/**
	 * 语音
	 */
	@Xml("voice")
	public Voice voice;
	
	/**
	 * 认证秘钥
	 */
	@Xml("auth")
	public XMPPNode auth;
	
	/**
	 * 推送消息
	 */
	@Xml("pushmsg")
	public ArrayList<PushMessage> pushMessages = new ArrayList<PushMessage>();
	
	/**
	 * 连接服务器返回的sessionid
	 */
	@Xml("sid")
	public String sid;
	
	@Xml("type")
	public String type;
	
	/**
	 * 对端 xmpp 版本 1 表示支持单端阅读
	 */
	@Xml("version")
	public String version;
	
	/**
	 * 动态消息
	 */
	@Xml("newsstatus")
	public List<NewsStatus> newsStatuses = new ArrayList<NewsStatus>();
	
	/**
	 * Kept as a plain string, unlike the nested-node fields above.
	 */
	@Xml("action")
	public String action;

	public Body() {
		super("body");
	}
	
}

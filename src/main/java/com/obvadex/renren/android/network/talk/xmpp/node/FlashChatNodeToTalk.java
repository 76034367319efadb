/*
 * Holds a "flash_chat" node with most of FlashChatNode's fields, but as plain strings and without
 * flashType or hasRedPacket. Its names fromName and startTime are tied as spelled, unlike in
 * FlashChatNode, so moving data between the two means mapping and converting each field, not
 * matching names.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class FlashChatNodeToTalk extends XMPPNode {

	@Xml(value = "duration")
	public String	duration;

	@Xml(value = "msgId")
	public String	msgId;

	@Xml(value = "imType")
	public String	msgType;

	@Xml(value = "gifUrl")
	public String	gifUrl;

	@Xml(value = "fromUserId")
	public String	fromUserId;

	@Xml(value = "fromName")
	public String	fromName;

	@Xml(value = "startTime")
	public String	startTime;

	@Xml(value = "toId")
	public String	toId;

	@Xml(value = "playUrl")
	public String	playUrl;

	@Xml(value = "lastMsgId")
	public String	lastMsgId;

	@Xml(value = "jointId")
	public String	jointId;

	public FlashChatNodeToTalk() {
		super("flash_chat");
	}

}

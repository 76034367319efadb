/*
 * Models a newsstatus element that pairs a status string with a nested msgkeys node.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class NewsStatus extends XMPPNode{
	@Xml("status")
	public String status;
	
	@Xml("msgkeys")
	public MsgKeys msgKeys;
	
	public NewsStatus() {
		super("newsstatus");
	}
}

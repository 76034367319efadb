/*
 * Holds a "friend" node's uid and status. Both start as empty strings rather than null, so they
 * can be compared without a null check.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

/**
 * 好友连接获取的数据
 *
 */
public class Friend extends XMPPNode {

	@Xml(value = "uid")
	public String	uid		= "";

	@Xml(value = "status")
	public String	status	= "";

	public Friend() {
		super("friend");
	}
}

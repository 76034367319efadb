/*
 * Holds a "feed" node's id, focus flag, share type and share subtype as strings. All four start
 * null, so readers must handle null.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Feed extends XMPPNode {

	@Xml(value = "id")
	public String	id			= null;

	@Xml(value = "isfocus")
	public String	isFocus		= null;

	/**
	 * 分享类型
	 */
	@Xml(value = "type")
	public String	type		= null;
	/**
	 * 分享子类型
	 */
	@Xml(value = "subtype")
	public String	subtype		= null;

	public Feed() {
		super("feed");
	}

}

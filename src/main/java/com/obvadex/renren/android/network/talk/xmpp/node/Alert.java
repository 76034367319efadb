/*
 * Holds an "alert" node's msgkey, description, code and richdesc as strings, each tied by @Xml to
 * the name of the same spelling.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

@SuppressWarnings("serial")
public class Alert extends XMPPNode {
	@Xml("msgkey")
	public String msgkey;
	
	@Xml("description")
	public String description;

	@Xml("code")
	public String code;

	@Xml("richdesc")
	public String richdesc;

	public Alert() {
		super("alert");
	}
}

/*
 * Holds a "delsession" node with id and msgkey strings, both null at first; apart from the node
 * name, its shape matches DelMsg.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

@SuppressWarnings("serial")
public class DelSession extends XMPPNode {

	@Xml(value = "id")
	public String	id		= null;

	@Xml(value = "msgkey")
	public String	msgKey	= null;

	public DelSession() {
		super("delsession");
	}
}

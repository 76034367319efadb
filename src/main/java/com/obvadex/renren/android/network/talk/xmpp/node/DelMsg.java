/*
 * Holds a "delmsg" node with an id and a msgkey string, both null at first; DelSession has the
 * same shape under the name "delsession".
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

@SuppressWarnings("serial")
public class DelMsg extends XMPPNode {

	@Xml(value = "id")
	public String		id		= null;

	@Xml(value = "msgkey")
	public String		msgKey	= null;

	public DelMsg() {
		super("delmsg");
	}
}

/*
 * Holds an "error" node's code and description as strings; Iq keeps one in its error field.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Error extends XMPPNode {

	@Xml(value="code")
	public String code;
	
	@Xml(value="description")
	public String description;
	
	public Error() {
		super("error");
	}

}

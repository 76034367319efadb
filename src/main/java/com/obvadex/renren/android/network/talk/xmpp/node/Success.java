/*
 * Models a success element with id, from, to and type strings, and overrides getId to return the
 * id field.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Success extends XMPPNode {
	@Xml("id")
	public String id;
	@Xml("from")
	public String from;
	@Xml("to")
	public String to;
	@Xml("type")
	public String type;
	
	public Success(){
		super("success");
	}
	
	@Override
	public String getId() {
		return id;
	}
}

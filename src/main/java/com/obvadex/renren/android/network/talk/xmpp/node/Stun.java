/*
 * Models a stun element with a host and a port, both kept as strings; Presence.stun refers to it.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Stun extends XMPPNode {
	@Xml("host")
	public String host;
	
	@Xml("port")
	public String port;
	
	public Stun() {
		super("stun");
	}

}

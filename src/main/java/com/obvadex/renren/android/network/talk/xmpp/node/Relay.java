/*
 * Models a relay element that lists local and remote host, port and ticket values, which
 * Presence.relay refers to; the ports are kept as strings, not numbers.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Relay extends XMPPNode {
	@Xml("local_host")
	public String localHost;
	@Xml("local_port")
	public String localPort;
	@Xml("local_ticket")
	public String localTicket;
	@Xml("remote_host")
	public String remoteHost;
	@Xml("remote_port")
	public String remotePort;
	@Xml("remote_ticket")
	public String remoteTicket;
	
	public Relay() {
		super("relay");
	}
}

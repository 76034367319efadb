/*
 * Models a neighbor element with uid, name, headUrl and status values; each field starts as the
 * empty string, not null.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Neighbor extends XMPPNode{

	@Xml("uid")
	public String uid = "";

	@Xml("name")
	public String name = "";

	@Xml("headUrl")
	public String headUrl = "";

	@Xml("status")
	public String status = "";

	public Neighbor() {
		super("neighbor");
	}
}

/*
 * Holds an "activity" node made of nested Subject, Location, Id and Time nodes, each null until
 * assigned.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class LbsActivity extends XMPPNode {

	@Xml(value="subject")
	public Subject subject;
	
	@Xml(value="location")
	public Location location;
	
	@Xml(value="id")
	public Id id;
	
	@Xml(value="time")
	public Time time;

	public LbsActivity() {
		super("activity");
	}
}

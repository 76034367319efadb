/*
 * Holds a "location" node wrapping one Address; LbsActivity keeps a Location in its location
 * field.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Location extends XMPPNode {

	@Xml(value = "address")
	public Address address;

	public Location() {
		super("location");
	}
}

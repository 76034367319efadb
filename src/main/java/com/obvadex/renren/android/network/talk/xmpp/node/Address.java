/*
 * Declares an "address" node with no fields of its own; Location keeps one in its address field.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

@SuppressWarnings("serial")
public class Address extends XMPPNode {

	public Address() {
		super("address");
	}
}

/*
 * Declares an "id" node with no fields; LbsActivity keeps one in its id field.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

@SuppressWarnings("serial")
public class Id extends XMPPNode {

	public Id() {
		super("id");
	}
}

/*
 * Models a subject element; it declares no fields beyond its element name.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

public class Subject extends XMPPNode{
	public Subject() {
		super("subject");
	}
}

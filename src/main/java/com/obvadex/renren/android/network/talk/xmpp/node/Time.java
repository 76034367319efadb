/*
 * Models a time element; only its element name is set here.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

public class Time extends XMPPNode{
	public Time() {
		super("time");
	}
}

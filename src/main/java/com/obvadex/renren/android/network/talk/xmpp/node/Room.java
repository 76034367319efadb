/*
 * Models a room element with a single value tagged room-name; X.room refers to it.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Room extends XMPPNode{
	@Xml("room-name")
	public String roomName;
	
	public Room() {
		super("room");
	}
}

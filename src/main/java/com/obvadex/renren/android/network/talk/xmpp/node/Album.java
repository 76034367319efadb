/*
 * Holds an "album" node's id and title strings plus a nested Photos node; GroupFeed refers to an
 * Album through its album field.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

@SuppressWarnings("serial")
public class Album extends XMPPNode {
	
	@Xml("id")
	public String id;
	
	@Xml("title")
	public String title;
	
	@Xml("photos")
	public Photos photos;

	public Album() {
		super("album");
	}
}

/*
 * Models a newsitems element that holds a list of item children; the list starts as an empty
 * ArrayList.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

import java.util.ArrayList;

public class NewsItems extends XMPPNode{
	@Xml("item")
	public ArrayList<Item> newsItems = new ArrayList<Item>();
	
	public NewsItems() {
		super("newsitems");
	}
}

/*
 * Models a selected_item element that holds one title string; SelectedItems collects these.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class SelectedItem extends XMPPNode{
	@Xml("title")
	public String title;
	
	public SelectedItem() {
		super("selected_item");
	}
}

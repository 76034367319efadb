/*
 * Models a selected_items element; its selected_item children gather in the item list, an
 * ArrayList that starts empty.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

import java.util.ArrayList;

public class SelectedItems extends XMPPNode{
	@Xml("selected_item")
	public ArrayList<SelectedItem> item =new ArrayList<SelectedItem>();
	
	public SelectedItems(){
		super("selected_items");
	}
}

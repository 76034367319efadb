/*
 * Models a photo element with an id and two image URLs; imgMainUrl is tagged img_head and
 * imgLargeUrl is tagged img_main.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Photo extends XMPPNode {
	@Xml("id")
	public String id;
	
	@Xml("img_head")
	public String imgMainUrl;
	@Xml("img_main")
	public String imgLargeUrl;
	public Photo() {
		super("photo");
	}
}

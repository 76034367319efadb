/*
 * Holds a "businesscard" node's user id, name, head image URL, type, subtype and description as
 * strings; the Java names userid and username differ from the uid and name they are tied to.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

@SuppressWarnings("serial")
public class BusinessCard extends XMPPNode {
	
	@Xml("uid")
	public String userid;
	
	@Xml("name")
	public String username;
	
	@Xml("headurl")
	public String headurl;
	
	@Xml("type")
	public String type;
	
	/**
	 * 是否认证(verify)
	 */
	@Xml("subtype")
	public String subtype;
	
	@Xml("description")
	public String description;

	public BusinessCard() {
		super("businesscard");
	}

}

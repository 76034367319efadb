/*
 * Models a poi element. The names lat, lon and address each appear on two fields, once as a String
 * and once as an XMPPNode, while mapurl appears only as a String.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Poi extends XMPPNode{
	@Xml("lat")
	public String latitude;
	
	@Xml("lat")
	public XMPPNode latitudeNode;
	
	@Xml("lon")
	public String longitude;
	
	@Xml("lon")
	public XMPPNode longitudeNode;
	
	@Xml("mapurl")
	public String mapurl;
	
	@Xml("address")
	public String address;
	
	@Xml("address")
	public XMPPNode addressNode;
	
	public Poi() {
		super("poi");
	}
}

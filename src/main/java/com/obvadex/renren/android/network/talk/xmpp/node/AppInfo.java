/*
 * Holds the children of an "appinfo" node, each kept as a whole XMPPNode rather than a String, so
 * callers reach each value through that node. AppMsg carries one AppInfo in its appInfo field.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class AppInfo extends XMPPNode{

	public AppInfo() {
		super("appinfo");
	}
	
	@Xml("appname")
	public XMPPNode appName;
	
	@Xml("appurl")
	public XMPPNode appUrl;
	
	@Xml("appsize")
	public XMPPNode appSize;
	
	@Xml("param")
	public XMPPNode param;
	
	@Xml("version")
	public XMPPNode version;
	
	@Xml("packagename")
	public XMPPNode packageName;
	
	@Xml("scheme")
	public XMPPNode scheme;
	
	@Xml("isinternalapp")
	public XMPPNode isInternalApp;

	@Xml("newDownloadUrl")
	public XMPPNode newDownloadUrl;
}

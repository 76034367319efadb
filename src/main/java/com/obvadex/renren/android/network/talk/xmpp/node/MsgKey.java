/*
 * Models a msgkey element with a single text child node, tagged with the @Xml name "text".
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class MsgKey extends XMPPNode {
	/**
	<message
	id="1446175826_19" type="chat">
		<body>new messages</body>
		<subtype>NEWIMAGNOTIFY</subtype>
		<msgkey>c6*****</msgkey> 
	</message>
	 * */
	@Xml("text")
	public XMPPNode	text;
	
	public MsgKey() {
		super("msgkey");
	}
}

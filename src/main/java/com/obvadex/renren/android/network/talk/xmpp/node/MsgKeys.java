/*
 * Models a msgkeys element: text holds the key list, which the javadoc sample shows as
 * semicolon-separated keys, while detail and detail_for_phone are separate child nodes.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class MsgKeys extends XMPPNode {
	/**
	<message
		id="1447297457_1" 
		type="chat">
			<msgkeys>
					<text>109b0***;109af***;109ae***</text>
			</msgkeys>
			<body>new news</body>
			<subtype>NEWSNOTIFY</subtype>
			<time>1447297456</time>
	</message> 
	 * */
	@Xml("text")
	public XMPPNode text;
	
	
	@Xml("detail")
	public XMPPNode detail;
	
	@Xml("detail_for_phone")
	public XMPPNode detailForPhone;
	
	
	public MsgKeys() {
		super("msgkeys");
	}
}

/*
 * Node named livebody, holding a type string and a sponsor node under their @Xml names; sponsor
 * starts null.
 */
package com.obvadex.renren.android.network.talk.xmpp.node.live;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class LiveBody extends XMPPNode {

	public LiveBody() {
		super("livebody");
	}

	@Xml("type")
	public String type;

	@Xml("sponsor")
	public LiveSponsor sponsor = null;
}

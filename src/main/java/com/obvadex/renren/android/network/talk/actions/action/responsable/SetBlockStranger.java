/*
 * Builds a set request that turns stranger blocking on or off by sending the given int as text in
 * a blockvalue node. The reply is ignored.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

public class SetBlockStranger extends BaseIqResponseActionHandler {
	/**
	 * 1 blocks strangers and 0 unblocks them; createNode sends whatever int it is given,
	 * unchanged.
	 */
	public static final int   BLOCK_STRANGER_VALUE  = 1;
	public static final int   UNBLOCL_STRANGER_VALUE= 0;
	@Override
	public void onProcessNode(Iq node) {

	}

	public static Iq createNode(int value) {
		Iq iq = new Iq();
		iq.type="set";
		iq.query = new Query();
		iq.query.xmlns="http://blockstranger.talk.meltavex.com/blockstranger";
		iq.query.blockValue = new XMPPNode("blockvalue");
		iq.query.blockValue.setValue(String.valueOf(value));
		return iq;
	}

}

/*
 * Builds a get request for the member items of one discussion group, addressed to the group id at
 * the group domain. The reply is not processed here, although needTransaction returns true.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

public class QueryDiscussGroupItem extends BaseIqResponseActionHandler {

	@Override
	public boolean needTransaction() {
		return true;
	}

	@Override
	public void onProcessNode(Iq node) {
	}

	/**
	 * 创建节点
	 *
	 * @param groupId 讨论组 id
	 */
	public static Iq createSessionListNode(String groupId) {
		Iq iq = new Iq();
		iq.to = String.format("%s@%s", groupId, "muc.talk.meltavex.com");
		iq.type = "get";
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/items";
		return iq;
	}


}

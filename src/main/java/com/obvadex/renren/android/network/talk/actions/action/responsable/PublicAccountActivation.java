package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

/**
 * 
 * 公共平台认证
 *
 */
public class PublicAccountActivation extends BaseIqResponseActionHandler {

	@Override
	public void onProcessNode(Iq node) {

	}

	/**
	 * Builds an "activation" command sent from the user's JID to the account's JID, both on
	 * talk.m.meltavex.com. The content node is left empty. The reply is not processed.
	 */
	public static Iq createNode(PublicAccount account) {
		Iq iq = new Iq();
		iq.type = "set";
		iq.from = TalkManager.INSTANCE.getUserId() + "@talk.m.meltavex.com";
		iq.to = account.accountId + "@talk.m.meltavex.com";
		iq.query = new Query();
		iq.query.xmlns = "http://talk.m.meltavex.com/public/command";
		Item item = new Item();
		item.action = new XMPPNode("action");
		item.action.setValue("activation");
		item.content = new XMPPNode("content");
		iq.query.items.add(item);
		return iq;
	}
}

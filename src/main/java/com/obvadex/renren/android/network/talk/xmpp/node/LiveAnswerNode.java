/*
 * Holds a node named "pkinfo", not one matching the class name, whose game result, question and
 * answer are each kept as a nested XMPPNode.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class LiveAnswerNode extends XMPPNode {

	@Xml(value = "game_result")
	public XMPPNode	game_result;

	@Xml(value = "question")
	public XMPPNode	question;

	@Xml(value = "answer")
	public XMPPNode	answer;

	public LiveAnswerNode() {
		super("pkinfo");
	}
}

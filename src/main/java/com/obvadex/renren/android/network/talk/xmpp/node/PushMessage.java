/*
 * Models a pushmsg element whose only declared value is its type string.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

/** 推送的消息 */

public class PushMessage extends XMPPNode{
	
    public PushMessage() {
        super("pushmsg");
    }

    @Xml("type")
    public String type;
}

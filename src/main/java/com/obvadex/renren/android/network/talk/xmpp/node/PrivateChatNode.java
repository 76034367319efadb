/*
 * Models an invite_info element, which Message.inviteInfo refers to; every child (name, head,
 * level, type, follow and from) is kept as an XMPPNode rather than a String.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class PrivateChatNode extends XMPPNode {
    public PrivateChatNode(){
        super("invite_info");
    }
    @Xml("name")
    public XMPPNode name;
    @Xml("head")
    public XMPPNode head;
    @Xml("level")
    public XMPPNode level;
    @Xml("type")
    public XMPPNode type;
    @Xml("follow")
    public XMPPNode follow;
    @Xml("from")
    public XMPPNode from;

}

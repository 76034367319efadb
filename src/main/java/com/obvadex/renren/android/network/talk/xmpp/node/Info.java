package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Info extends XMPPNode
{

    @Xml(value = "name")
    public String name;

    @Xml(value = "description")
    public String description;

    /**
     * Only name and description are mapped, and both start null.
     */
    public Info() {
        super("info");
    }
}

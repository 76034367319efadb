package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

/**
 * A birthday wish in a chat: the wish text as the node's value, and whose birthday it is.
 */
public class BirthText extends XMPPNode {
    @Xml("birthday")
    public String mBirthDay;

    @Xml("name")
    public String mBirthPeopleName;

    @Xml("headurl")
    public String mBirthPeopleHeaderUrl;

    public BirthText() {
        super("birth_text");
    }
}

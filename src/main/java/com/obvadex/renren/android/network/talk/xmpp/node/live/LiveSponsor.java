/*
 * Node named sponsor, carrying a name, a head image URL and a room id as strings under their @Xml
 * names.
 */
package com.obvadex.renren.android.network.talk.xmpp.node.live;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class LiveSponsor extends XMPPNode {
    public LiveSponsor() {
        super("sponsor");
    }

    @Xml("name")
    public String name;

    @Xml("headurl")
    public String headUrl;

    @Xml("roomid")
    public String roomId;
}

/*
 * Models an x element that carries namespace, prefix and version strings, an item list that starts
 * empty, and optional info, error and room children; both Message and Presence refer to it.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

import java.util.LinkedList;
import java.util.List;

public class X extends XMPPNode {
    @Xml("xmlns")
    public String xmlns;

    @Xml("prefix")
    public String prefix;

    @Xml("version")
    public String version;

    @Xml("item")
    public List<Item> items = new LinkedList<Item>();

    @Xml("info")
    public Info info;

    @Xml("error")
    public Error error;

    @Xml("room")
    public Room room;

    public X() {
        super("x");
    }
}

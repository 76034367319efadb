/*
 * Holds an "iq" node with type, id, from, to and msgkey strings, a nested Query and an Error. The
 * constructor fills id from System.nanoTime, so each new Iq starts with a time-based id unless it
 * is overwritten.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

@SuppressWarnings("serial")
public class Iq extends XMPPNode {

    private static final long serialVersionUID = -1296144744151404746L;

    @Xml(value = "query")
    public Query query = null;

    @Xml(value = "type")
    public String type = null;

    @Xml(value = "id")
    public String id = null;

    @Xml(value = "from")
    public String from = null;

    @Xml(value = "to")
    public String to = null;

    @Xml(value = "msgkey")
    public String msgkey;

    @Xml(value = "error")
    public Error error;

    public Iq() {
        super("iq");
        // nanoTime counts from an arbitrary origin within the running JVM, so the id is not a
        // wall-clock time.
        id = String.valueOf( System.nanoTime() );
    }

    /**
     * Reads the description from the error inside query, not from this node's own error field; it
     * throws NullPointerException when query or its error is null.
     */
    public String getErrorMsg() {
        return query.error.description;
    }
}

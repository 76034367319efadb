/*
 * Models a secret_gift element, which RichBody.privategift refers to, holding a gift record's ids,
 * URLs, name, text, status and level.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Privategift extends XMPPNode{
    public Privategift() {
        super("secret_gift");
    }

    @Xml("recordId")
    public String recordId;

    /**
     * The actUrl name is bound to giftUrlforIos, while the field named actUrl below is bound to
     * androidBoxActUrl.
     */
    @Xml("actUrl")
    public String giftUrlforIos;

    @Xml("androidBoxActUrl")
    public String actUrl;

    @Xml("giftName")
    public String giftName;

    @Xml("picUrl")
    public String picUrl;

    @Xml("postscript")
    public String postscript;

    @Xml("content")
    public String content;

    @Xml("record_fromId")
    public String recordFromId;

    @Xml("record_toId")
    public String recordToId;

    @Xml("status")
    public String status;

    @Xml("level")
    public String level;

}

/*
 * Models a voice element with play time, mode, file size, several source and url strings, and a
 * file name and type; all fields start null.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Voice extends XMPPNode {

    public Voice() {
        super("voice");
    }

    @Xml("playtime")
    public String playTime;

    @Xml("mode")
    public String mode;

    @Xml("filesize")
    public String filesize;

    /**
     * The field mp3src is tagged with the name mg3src.
     */
    @Xml("mg3src")
    public String mp3src;

    @Xml("src")
    public String src;

    /**
     * 增加的url
     * */
    @Xml("url")
    public String url;

    @Xml("filename")
    public String filename;

    @Xml("filetype")
    public String filetype;

}

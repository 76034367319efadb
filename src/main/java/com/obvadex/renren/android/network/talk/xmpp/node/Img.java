/*
 * Holds an "img" node's image sources, resource id, msgkey, size and image type as strings; Body
 * keeps one in its img field.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

@SuppressWarnings("serial")
public class Img extends XMPPNode {
	
	@Xml("headsrc")
	public String headSrc;
	
	@Xml("source")
	public String source;
	
	@Xml("resourseid")
	public String resourceId;
	
	@Xml("originalsrc")
	public String originalSrc;
	
	@Xml("msgkey")
	public String msgkey;
	
	/**
	 * Width and height are strings, so callers must parse them before using them as numbers.
	 */
	@Xml("width")
	public String width;
	
	@Xml("height")
	public String height;
	
	/**
	 * 图片类型,为空时是原图模式,有此字段为小图模式
	 */
	@Xml("type")
	public String imageType;
	
	public Img() {
        super("img");
    }
}

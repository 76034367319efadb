/*
 * Holds a "gift" node's fields as strings: count, recipient and anchor names, room id, gift name,
 * image URLs and alignment values.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class LiveGiftMsg extends XMPPNode {

	/**
	 * alignRatio and count are strings, so numeric use needs parsing.
	 */
	@Xml(value = "align_ratio")
	public String	alignRatio;

	@Xml(value = "count")
	public String	count;

	@Xml(value = "to_username")
	public String	toUserName;

	@Xml(value = "anchor_name")
	public String	anchorName;

	@Xml(value = "android_url")
	public String	android_url;

	@Xml(value = "room_id")
	public String	roomId;

	/**
	 * giftName is tied to the plain name "name".
	 */
	@Xml(value = "name")
	public String	giftName;

	@Xml(value = "tiny_url")
	public String	tinyUrl;

	@Xml(value = "align")
	public String	align;

	public LiveGiftMsg() {
		super("gift");
	}
}

/*
 * Models a photos element whose photo children collect in photoList, an ArrayList that starts
 * empty.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

import java.util.ArrayList;

public class Photos extends XMPPNode {
	@Xml("photo")
	public ArrayList<Photo> photoList = new ArrayList<Photo>();
	public Photos() {
		super("photos");
	}
}

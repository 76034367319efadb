/*
 * Holds a "group_feed_comment" node with a subset of GroupFeed's fields, where an album_id string
 * takes the place of a nested Album. Every field starts as an empty string, so none reads null
 * unless set to null.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class GroupFeedComment extends XMPPNode {

	@Xml(value = "news_feed_type")
	public String newsFeedType = "";

	@Xml(value = "news_feed_source_id")
	public String newsFeedSourceId = "";

	@Xml(value = "news_feed_user_id")
	public String newsFeedUserId = "";

	@Xml(value = "news_feed_user_name")
	public String newsFeedUserName = "";

	@Xml(value = "group_id")
	public String groupId = "";

	@Xml("description")
	public String description = "";

	@Xml("photo_url")
	public String photoUrl = "";

	@Xml("album_id")
	public String albumId = "";

	public GroupFeedComment() {
		super("group_feed_comment");
	}

}

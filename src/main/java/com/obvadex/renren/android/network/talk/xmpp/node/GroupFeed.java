/*
 * Holds a "group_feed" node describing a feed shared into a group. It carries the feed's id, type,
 * source and author, the group id, title, description, photo, like data, a share flag and a nested
 * Album. Every string field starts as an empty string, but album starts null, so readers of album
 * must check it first.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class GroupFeed extends XMPPNode {

	@Xml(value = "news_feed_id")
	public String newsFeedId = "";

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

	@Xml("title")
	public String title = "";

	@Xml("description")
	public String description = "";

	@Xml("photo_url")
	public String photoUrl = "";

	@Xml("good_id")
	public String goodId = "";

	@Xml("like_count")
	public String likeCount = "";

	@Xml("photo_id")
	public String photoId = "";

	@Xml("is_like")
	public String isLike = "";

	@Xml("album")
	public Album album;

	@Xml("is_share")
	public String isShare = "";

	public GroupFeed() {
		super("group_feed");
	}

}

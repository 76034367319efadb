/*
 * Holds a "groupinfo" node's id, title, type, invite text, description and head image URL as
 * strings. None has an initializer, so each stays null until assigned.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

/**
 * 
 * 群信息 xml 解析类
 * 
 */
public class GroupInfo extends XMPPNode {

	@Xml(value = "group_id")
	public String groupId;

	@Xml(value = "group_title")
	public String groupTitle;

	@Xml(value = "group_type")
	public String groupType;

	@Xml(value = "invite_desc")
	public String inviteDesc;

	@Xml(value = "group_description")
	public String groupDescription;

	@Xml(value = "group_head_url")
	public String groupHeadUrl;

	public GroupInfo() {
		super("groupinfo");
	}

}

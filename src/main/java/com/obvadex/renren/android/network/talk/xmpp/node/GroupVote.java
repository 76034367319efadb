/*
 * Holds a "group_vote" node: group and vote ids, title, creator, message, expected end time, voter
 * count, two item texts, item count, state, icon URL and a nested SelectedItems. Counts and times
 * are kept as strings, so callers must parse them before any arithmetic.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class GroupVote extends XMPPNode {

	@Xml(value = "group_id")
	public String groupId;

	@Xml(value = "title")
	public String title;

	@Xml(value = "vote_id")
	public String voteId;

	@Xml(value = "creator_id")
	public String creatorId;

	@Xml(value = "creator_name")
	public String creatorName;

	@Xml(value = "user_message")
	public String userMessage;

	@Xml(value = "expected_end_time")
	public String expectedEndTime;

	/**
	 * The Java name votedCount is tied to num_of_people_voted.
	 */
	@Xml(value = "num_of_people_voted")
	public String votedCount;

	@Xml(value = "vote_item1")
	public String voteItem1;

	@Xml(value = "vote_item2")
	public String voteItem2;

	@Xml(value = "vote_item_count")
	public String voteItemCount;

	@Xml(value = "vote_state")
	public String voteState;

	@Xml(value = "selected_items")
	public SelectedItems selectedItems;

	@Xml(value = "vote_icon_url")
	public String voteIconUrl;

	public GroupVote() {
		super("group_vote");
	}
}

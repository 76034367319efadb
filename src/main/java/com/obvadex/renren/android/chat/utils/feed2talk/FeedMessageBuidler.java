/*
 * Fills the feed-to-talk MessageHistory fields shared by every feed type from the event's
 * NewsfeedItem. Type-specific additions are left to the event's addExcessMessageData. Numeric ids
 * and counts are stored as strings in the FeedTalk payload, and data0 holds the FeedTalk class
 * name.
 */
package com.obvadex.renren.android.chat.utils.feed2talk;

import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.binder.ShareNameCardViewBinder;

/**
 * 构建一条新鲜事转发的消息历史记录，分 2 个步骤：<br>
 * 1.在这里将转发消息需要抽取的相关信息建立起来，消息类型为 <code>MessageType.FEED_TO_TALK</code><br>
 * 2.由 {@link NewsfeedEvent#addExcessMessageData(MessageHistory)} 补充各自的附加数据。
 */
public class FeedMessageBuidler implements MessageBuilder {

	@Override
	public MessageHistory buildCommonData(NewsfeedEvent origin) {
		NewsfeedItem mInfo = origin.getItem();
		MessageHistory messageHistory = new MessageHistory();
		messageHistory.type = MessageType.FEED_TO_TALK;
		messageHistory.feedTalk = new FeedTalk();
		messageHistory.feedTalk.type = Integer.toString(mInfo.getType());
		messageHistory.data0 = FeedTalk.class.getName();
		messageHistory.feedTalk.feedId = Long.toString(mInfo.getId());
		messageHistory.feedTalk.userId = Long.toString(mInfo.getActorId());// uid
		// Type 150 takes name-card fields: the source id and content come from the name-card user,
		// plus that user's gender and a description from ShareNameCardViewBinder. Every other type
		// uses the item's source id, and its title text as content.
		if (mInfo.getType() == 150) {
			messageHistory.feedTalk.sourceId = Long.toString(mInfo.getNameCardUserId());
			messageHistory.feedTalk.content = (mInfo.getNameCardName());
			messageHistory.feedTalk.nameCardGender = mInfo.getNameCardGender();
			messageHistory.feedTalk.nameCardDes = ShareNameCardViewBinder.getNameCardDes(origin);

		} else {
			messageHistory.feedTalk.sourceId = Long.toString(mInfo.getSourceId());
			messageHistory.feedTalk.content = mInfo.getSpannableTitle().toString();
		}
		messageHistory.feedTalk.userName = mInfo.getActorName();// 发起人的名字
		// The title is always the item's title text, so for any type other than 150, content and
		// title carry the same string.
		messageHistory.feedTalk.title = mInfo.getSpannableTitle().toString();// 标题
																				// 即新鲜事
																				// 内容
		if (mInfo.getLikeData() != null) {
			messageHistory.feedTalk.goodId = mInfo.getLikeData().getGid();
			messageHistory.feedTalk.likeCount = Integer.toString(mInfo.getLikeData().getLikeCount());
			// A liked item stores "0" and an unliked one stores "1".
			messageHistory.feedTalk.isLike = mInfo.getLikeData().isLiked() ? "0" : "1";
		}
		return messageHistory;
	}

	@Override
	public MessageHistory buildExcessData(NewsfeedEvent origin, MessageHistory messageHistory) {
		// The event may return a different object or null; Feed2TalkImpl stops the share on null.
		return origin.addExcessMessageData(messageHistory);
	}

}

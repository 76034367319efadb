/*
 * Builds a chat message from a newsfeed event and opens the chat session screen with it.
 * registerFacades adds a fixed list of feed type codes through ChatItemfacades.addFeed2TalkFacade.
 * sendFeedMessage runs FeedMessageBuidler's two steps: first the common data, then the event's own
 * extra data. If that yields a record, it packs the record and routing values into a Bundle and
 * shows RecentSessionContentFragment through TerminalIAcitvity on the root activity. The class is
 * a lazily created singleton held in a static holder.
 */
package com.obvadex.renren.android.chat.utils.feed2talk;

import android.os.Bundle;

import com.obvadex.renren.android.chat.RecentSessionContentFragment;
import com.obvadex.renren.android.chat.utils.ChatItemfacades;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedType;
import com.obvadex.renren.android.profile.ProfileSubForOtherFragment;
import com.obvadex.renren.android.profile.ProfileSubFragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.topic.TopicCollectionFragment;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

/**
 * 代理类，进行具体的发送消息逻辑的操作
 */
public class Feed2TalkImpl implements Feed2TalkEvent, NewsfeedType {

	protected static Feed2TalkImpl getInstance() {
		return Singleton.instance;
	}

	@Override
	public void registerFacades() {
		// Each of these 39 calls registers one feed type code, and no code repeats. A type left
		// out of this list is never passed to ChatItemfacades.addFeed2TalkFacade. Code 150 also
		// gets its own name-card branch in FeedMessageBuidler.
		addFeed2TalkType(502);
		addFeed2TalkType(2008);
		addFeed2TalkType(2060);
		addFeed2TalkType(4002);
		addFeed2TalkType(2012);
		addFeed2TalkType(601);
		addFeed2TalkType(2061);
		addFeed2TalkType(4001);
		addFeed2TalkType(102);
		addFeed2TalkType(2032);
		addFeed2TalkType(2003);
		addFeed2TalkType(2056);
		addFeed2TalkType(701);
		addFeed2TalkType(2038);
		addFeed2TalkType(2063);
		addFeed2TalkType(4004);
		addFeed2TalkType(708);
		addFeed2TalkType(103);
		addFeed2TalkType(2036);
		addFeed2TalkType(2004);
		addFeed2TalkType(2058);
		addFeed2TalkType(709);
		addFeed2TalkType(2013);
		addFeed2TalkType(2062);
		addFeed2TalkType(4003);
		addFeed2TalkType(104);
		addFeed2TalkType(2035);
		addFeed2TalkType(2009);
		addFeed2TalkType(2057);
		addFeed2TalkType(110);
		addFeed2TalkType(2006);
		addFeed2TalkType(2055);
		addFeed2TalkType(117);
		addFeed2TalkType(107);
		addFeed2TalkType(2005);
		addFeed2TalkType(4005);
		addFeed2TalkType(150);
		addFeed2TalkType(1011);
		addFeed2TalkType(1113);
    }

	/**
	 * 每当注册一个聊天的条目类型后，就需要将这个类型添加到消息转发的里面
	 *
	 */
	private void addFeed2TalkType(int feetType) {
		ChatItemfacades.addFeed2TalkFacade(feetType);
	}

	/**
	 * 在此进行新鲜事到聊天的跳转<br>
	 * 1.首先构建消息历史记录的对象messageHistory<br>
	 * 2.然后以 RecentSessionContentFragment 的方式显示。
	 */
	@Override
	public void sendFeedMessage(NewsfeedEvent origin, BaseFragment fragment) {
		// The result is whatever the event's addExcessMessageData returns, which may be null.
		MessageHistory messageHistory = build(new FeedMessageBuidler(), origin);
		NewsfeedItem mInfo = origin.getItem();

		// A null record ends the share quietly and no screen opens; the item is already fetched
		// above but not yet read.
		if (messageHistory == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// These three values are the same for every feed; only source_filter, model and feed_id
		// vary by source.
		bundle.putInt("action_type", 5);
		bundle.putInt("type", 7);
		bundle.putLong("userId", 0l);
		// Minifeed is checked first, so a feed that is both a minifeed and an LBS feed takes this
		// branch. If the fragment is none of the three profile fragments, neither source_filter
		// nor model is put in the bundle.
		if (mInfo.is_minifeed) {
			if (fragment instanceof ProfileSubFragment) {
				bundle.putString("source_filter", "com.obvadex.renren.android.MINI_FEED_TO_TALK_ACTION");
				bundle.putInt("model", ((ProfileSubFragment) fragment).getModel());
			} else if (fragment instanceof ProfileFragment2016) {
				bundle.putString("source_filter", "com.obvadex.renren.android.MINI_FEED_TO_TALK_ACTION");
				bundle.putInt("model", ((ProfileFragment2016) fragment).getModel());
			} else if (fragment instanceof ProfileSubForOtherFragment) {
				bundle.putString("source_filter", "com.obvadex.renren.android.MINI_FEED_TO_TALK_ACTION");
				bundle.putInt("model", ((ProfileSubForOtherFragment) fragment).getModel());
			}
		} else {
			// In this branch model is always 0; the LBS flag wins over the fragment type.
			if (mInfo.is_lbs_feed) {
				bundle.putString("source_filter", "com.obvadex.renren.android.LBS_FEED_TO_TALK_ACTION");
				bundle.putInt("model", 0);
			} else {
				// The fragment's class picks the filter. For example, a feed shared from a
				// BaseCommentFragment gets COMMENT_FEED_TO_TALK_ACTION, and any other fragment
				// falls back to FEED_TO_TALK_ACTION.
				if (fragment instanceof TopicCollectionFragment) {
					bundle.putString("source_filter", "com.obvadex.renren.android.TALK_TOPIC_FEED_ACTION");
					bundle.putInt("model", 0);
				} else if (fragment instanceof BaseCommentFragment) {
					bundle.putString("source_filter", "com.obvadex.renren.android.COMMENT_FEED_TO_TALK_ACTION");
					bundle.putInt("model", 0);
				} else {
					bundle.putString("source_filter", "com.obvadex.renren.android.FEED_TO_TALK_ACTION");
					bundle.putInt("model", 0);
				}

			}

		}
		bundle.putLong("feed_id", mInfo.getId());
		// The whole record is passed as a Serializable value under "feed_message" for the opened
		// fragment to read back.
		bundle.putSerializable("feed_message", messageHistory);
		TerminalIAcitvity.show(VarComponent.getRootActivity(), RecentSessionContentFragment.class, bundle, null);
	}

	private MessageHistory build(MessageBuilder builder, NewsfeedEvent origin) {
		// The common fields are built first, and the event's extra data is applied on top of that
		// object.
		return builder.buildExcessData(origin, builder.buildCommonData(origin));
	}

	private static class Singleton {
		public static Feed2TalkImpl instance = new Feed2TalkImpl();
	}

	private Feed2TalkImpl() {
	}

}

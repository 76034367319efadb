/*
 * Single entry point for sharing a newsfeed item into chat. It is a lazily created singleton that
 * forwards registerFacades and sendFeedMessage to the Feed2TalkImpl instance it wraps. The holder
 * class delays creation until the first getInstance call, and class initialization makes that
 * creation happen once.
 */
package com.obvadex.renren.android.chat.utils.feed2talk;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public class Feed2TalkCommand {
	private Feed2TalkEvent mFeed2TalkEvent;

	public static Feed2TalkCommand getInstance() {
		return Singleton.instance;
	}

	private static class Singleton {
		public static Feed2TalkCommand instance = new Feed2TalkCommand(Feed2TalkImpl.getInstance());
	}

	private Feed2TalkCommand(Feed2TalkEvent feed2talk) {
		this.mFeed2TalkEvent = feed2talk;
	}

	public void registerFacades() {
		mFeed2TalkEvent.registerFacades();
	}

	public void sendFeedMessage(NewsfeedEvent origin, BaseFragment fragment) {
		mFeed2TalkEvent.sendFeedMessage(origin, fragment);
	}

}

/*
 * Contract for sharing newsfeed items into chat: register the shareable feed types, then send one
 * feed as a message.
 */
package com.obvadex.renren.android.chat.utils.feed2talk;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public interface Feed2TalkEvent {

	void registerFacades();

	void sendFeedMessage(NewsfeedEvent origin, BaseFragment fragment);

}

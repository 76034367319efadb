/*
 * Binds a shared status feed into a chat row. It picks the incoming or outgoing frame for the
 * content container, fills the title and text, hides the place block and the app source label, and
 * wires the clicks. A tap packs the author, user id, source id and content into a Bundle and opens
 * StatusCommentFragment through DesktopActivityManager. A long click on the status layout goes to
 * an OnFeedLongClickImpl built inside facadeFeed, not to getLongClickAction.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

public class ChatItemFacade_FeedStatus extends ChatItemFacade_Feed {

	@Override
	public void facadeFeed(View holder, final FeedDataModel feed,
			ChatListAdapter adapter) {
		View view = holder.findViewById(R.id.chat_feed_status_layout);
		Log.e("Vincent", "分享新鲜事_Status");
		LinearLayout contentContainer = (LinearLayout) holder
				.findViewById(R.id.chat_feed_status_content_container);
		// The frame depends only on isRecvFromServer. Received messages register the "from" frame
		// with ThemeManager under setBackgroundDrawable, and all others register the "to" frame.
		if (feed.chatMessageModel.isRecvFromServer()) {
			ThemeManager.getInstance().add(contentContainer,
					"setBackgroundDrawable",
					R.drawable.v6_0_chat_item_frame_from, Drawable.class);
		} else {
			ThemeManager.getInstance().add(contentContainer,
					"setBackgroundDrawable",
					R.drawable.v6_0_chat_item_frame_to, Drawable.class);
		}
		TextView title = (TextView) view
				.findViewById(R.id.chat_feed_status_title);
		TextView content = (TextView) view
				.findViewById(R.id.chat_feed_status_content);
		View divider = view.findViewById(R.id.chat_feed_divider_normal);
		RelativeLayout mRl = (RelativeLayout) view
				.findViewById(R.id.poi_internal_layout);
		// The place block is hidden on every bind, because nothing in this row ever fills it.
		mRl.setVisibility(View.GONE);
		// Title, divider and text are written only when content is non-null. Otherwise they are
		// cleared.
		if (feed.getContent() != null) {
			title.setText(feed.getMainTitle());
			divider.setVisibility(View.VISIBLE);
			setContent(content, feed, adapter);
		} else {
			title.setText("");
			divider.setVisibility(View.GONE);
			content.setText("");
		}
		// view is itself the layout with this id, and findViewById matches a view's own id first,
		// so both listeners attach to view.
		view.findViewById(R.id.chat_feed_status_layout).setOnLongClickListener(
				new OnFeedLongClickImpl(adapter, feed));
		view.findViewById(R.id.chat_feed_status_layout).setOnClickListener(
				getClickAction(feed, adapter));

		// The text view is made non-clickable after setContent, so taps on the text are not taken
		// by the text view itself.
		content.setClickable(false);
		view.setVisibility(View.VISIBLE);
		TextView source = (TextView) view.findViewById(R.id.app_source);
		source.setVisibility(View.GONE);
	}

	@Override
	public View.OnClickListener getClickAction(final FeedDataModel feed,
			final ChatListAdapter adapter) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				// The title key carries the feed content, which can be null here because this
				// listener is set whether or not content exists. with_status is always 1 and
				// fromType is always From_newsList.
				bundle.putString("user_name", feed.getAuthor());
				bundle.putLong("uid", feed.mFeedUserId);
				bundle.putLong("source_id", feed.mFeedSourceId);
				bundle.putString("title", feed.getContent());
				bundle.putInt("with_status", 1);
				bundle.putInt("fromType", BaseCommentFragment.From_newsList);
				DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(
						adapter.getActivity(), null,
						StatusCommentFragment.class, bundle, null);
			}
		};
	}

	@Override
	protected android.view.View.OnLongClickListener getLongClickAction(
			FeedDataModel model, ChatListAdapter adapter) {
		// Returns null for this row. facadeFeed installs OnFeedLongClickImpl directly instead of
		// calling this method.
		return null;
	}
}

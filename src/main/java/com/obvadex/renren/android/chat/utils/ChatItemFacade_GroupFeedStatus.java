/*
 * Binds a group status feed into the status row. It registers the incoming or outgoing frame on
 * the content container, hides the place block and sets the title through setTitle. When content
 * is non-null it also shows the divider and sets the text. Taps do nothing, and long clicks go to
 * an OnGroupFeedStatusLongClickImpl.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

public class ChatItemFacade_GroupFeedStatus extends ChatItemFacade_Feed {

	@Override
	public void facadeFeed(View holder, final FeedDataModel model,
			ChatListAdapter adapter) {
		View view = holder.findViewById(R.id.chat_feed_status_layout);
		Log.e("Vincent", "分享新鲜事_GroupFeedStatus");
		LinearLayout contentContainer = (LinearLayout) holder
				.findViewById(R.id.chat_feed_status_content_container);
		if (model.chatMessageModel.isRecvFromServer()) {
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
		mRl.setVisibility(View.GONE);

		setTitle(title, model, adapter);
		// With null content, neither the divider nor the text view is touched here. Both keep
		// whatever state they had before this bind.
		if (model.getContent() != null) {
			divider.setVisibility(View.VISIBLE);
			setContent(content, model, adapter);

		}

		// Same view as view, because findViewById matches a view's own id first.
		View v = view.findViewById(R.id.chat_feed_status_layout);
		v.setOnLongClickListener(getLongClickAction(model, adapter));
		v.setOnClickListener(getClickAction(model, adapter));
		content.setClickable(false);
		view.setVisibility(View.VISIBLE);

	}

	@Override
	public View.OnClickListener getClickAction(final FeedDataModel feed,
			ChatListAdapter adapter) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}

	@Override
	public View.OnLongClickListener getLongClickAction(
			final FeedDataModel model, final ChatListAdapter adapter) {
		// Status rows use OnGroupFeedStatusLongClickImpl, while the group photo rows use
		// OnGroupFeedLongClickImpl.
		return new OnGroupFeedStatusLongClickImpl(adapter, model);
	}

}

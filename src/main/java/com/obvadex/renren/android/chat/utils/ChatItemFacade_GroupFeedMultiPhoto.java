/*
 * Binds a group feed with photos into the album row. It registers the incoming or outgoing frame
 * on the whole album layout and sets the title and content through the base-class helpers. It
 * loads one cover image whose placeholder depends on whether the message is a GROUP_FEED_COMMENT.
 * The multi-photo grid is hidden and the content text is shown in its place. Taps do nothing, and
 * long clicks go to an OnGroupFeedLongClickImpl.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

public class ChatItemFacade_GroupFeedMultiPhoto extends ChatItemFacade_Feed {

	@Override
	public void facadeFeed(View holder, FeedDataModel model,
			ChatListAdapter adapter) {
		View view = holder.findViewById(R.id.chat_feed_album_layout);
		view.setVisibility(View.VISIBLE);
		Log.e("Vincent", "分享新鲜事_Album");
		// Here the frame is registered on the album layout itself, not on an inner content
		// container as in the link and status rows.
		if (model.chatMessageModel.isRecvFromServer()) {
			ThemeManager.getInstance().add(view, "setBackgroundDrawable",
					R.drawable.v6_0_chat_item_frame_from, Drawable.class);
		} else {
			ThemeManager.getInstance().add(view, "setBackgroundDrawable",
					R.drawable.v6_0_chat_item_frame_to, Drawable.class);
		}
		TextView title = (TextView) view
				.findViewById(R.id.chat_feed_album_title);
		TextView content = (TextView) view
				.findViewById(R.id.group_feed_multi_photo_content);
		View divider = view.findViewById(R.id.chat_feed_divider_normal);
		setTitle(title, model, adapter);
		// Empty content on a non-comment message shows a default text formatted with the photo
		// count, e.g. 3 for three URLs. On a comment message the text is cleared.
		if (!TextUtils.isEmpty(model.getContent())) {
			setContent(content, model, adapter);
		} else if (model.chatMessageModel.getMessageHistory().type != MessageType.GROUP_FEED_COMMENT) {
			content.setText(VarComponent
					.getResource()
					.getString(
							R.string.groupfeed2talk_share_photo_default_title,
							model.getPhotoUrlList().size()));

		} else {
			content.setText("");
		}

		divider.setVisibility(View.VISIBLE);
		AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) view
				.findViewById(R.id.chat_feed_album_view);
		// Comment messages use default_group_feed_comment as both the stub and the failure image.
		// Every other type uses the share dialog frame for both.
		LoadOptions loadOptions = new LoadOptions();
		if (model.chatMessageModel.getMessageHistory().type == MessageType.GROUP_FEED_COMMENT) {
			loadOptions.stubImage = R.drawable.default_group_feed_comment;
			loadOptions.imageOnFail = R.drawable.default_group_feed_comment;
		} else {
			loadOptions.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
			loadOptions.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
		}
		// loadImage runs with these options on every bind, receiving "" when the URL is null or
		// empty.
		if (!TextUtils.isEmpty(model.getPicUrl())) {
			imageView.loadImage(model.getPicUrl(), loadOptions, null);
		} else {
			imageView.loadImage("", loadOptions, null);
		}
		// 隐藏photo_multi_view
		view.findViewById(R.id.common_album_area).setVisibility(View.GONE);

		// 显示content
		view.findViewById(R.id.group_feed_multi_photo_content).setVisibility(
				View.VISIBLE);

		// This is the same view as view, since findViewById matches a view's own id first.
		View v = view.findViewById(R.id.chat_feed_album_layout);
		v.setOnLongClickListener(getLongClickAction(model, adapter));
		v.setOnClickListener(getClickAction(model, adapter));

	}

	@Override
	public View.OnClickListener getClickAction(final FeedDataModel feed,
			final ChatListAdapter adapter) {

		return new View.OnClickListener() {

			// Empty body, so taps on this row trigger nothing.
			@Override
			public void onClick(View v) {
			}
		};
	}

	@Override
	public android.view.View.OnLongClickListener getLongClickAction(
			FeedDataModel model, ChatListAdapter adapter) {
		// facadeFeed attaches this listener for long clicks on the album layout.
		return new ChatItemFacade_Feed.OnGroupFeedLongClickImpl(adapter, model);
	}
}

/*
 * Binds a group feed with a single photo into the link-style row. It registers the incoming or
 * outgoing frame on the content container, and hides the place block and, for received messages,
 * the setting icon. It then sets the title and content, loads one cover image, and wires a no-op
 * tap and an OnGroupFeedLongClickImpl long click. Both the placeholder image and the empty-content
 * text depend on whether the message is a GROUP_FEED_COMMENT.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

public class ChatItemFacade_GroupFeedSinglePhoto extends ChatItemFacade_Feed {

	@Override
	public void facadeFeed(View holder, FeedDataModel model,
			ChatListAdapter adapter) {
		View view = holder.findViewById(R.id.chat_feed_link_layout);
		view.setVisibility(View.VISIBLE);
		Log.e("Vincent", "分享新鲜事_Link");
		LinearLayout contentContainer = (LinearLayout) holder
				.findViewById(R.id.chat_feed_link_content_container);
		if (model.chatMessageModel.isRecvFromServer()) {
			ThemeManager.getInstance().add(contentContainer,
					"setBackgroundDrawable",
					R.drawable.v6_0_chat_item_frame_from, Drawable.class);
		} else {
			ThemeManager.getInstance().add(contentContainer,
					"setBackgroundDrawable",
					R.drawable.v6_0_chat_item_frame_to, Drawable.class);
		}
		TextView title = (TextView) view.findViewById(R.id.chat_feed_link_title);
		TextView content = (TextView) view
				.findViewById(R.id.chat_feed_link_content);
		View divider = view.findViewById(R.id.chat_feed_divider_normal);

		RelativeLayout mRl = (RelativeLayout) view
				.findViewById(R.id.poi_internal_layout);
		mRl.setVisibility(View.GONE);
		// Only received messages hide the setting icon. This method never makes it visible.
		if(model.chatMessageModel.isRecvFromServer()){
			ImageView  mImageView = (ImageView) view.findViewById(R.id.app_msg_setting);
			mImageView.setVisibility(View.GONE);
		}
		divider.setVisibility(View.VISIBLE);

		setTitle(title, model, adapter);
		// Empty content on a non-comment message shows a default text formatted with the photo
		// count. On a comment message the text is cleared.
		if (!TextUtils.isEmpty(model.getContent())) {
			setContent(content, model, adapter);
		}else if(model.chatMessageModel.getMessageHistory().type != MessageType.GROUP_FEED_COMMENT) {
			// Example: with two photo URLs the format argument is 2. getPhotoUrlList must return a
			// non-null list on this path.
			content.setText(VarComponent.getResource().getString(R.string.groupfeed2talk_share_photo_default_title, model.getPhotoUrlList().size()));			
		} else {
			content.setText("");
		}
		AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) view
				.findViewById(R.id.chat_feed_link_view);

		// Comment messages use default_group_feed_comment as both the stub and the failure image.
		// Other types use the share dialog frame.
		LoadOptions loadOptions = new LoadOptions();
		if (model.chatMessageModel.getMessageHistory().type == MessageType.GROUP_FEED_COMMENT) {
			loadOptions.stubImage = R.drawable.default_group_feed_comment;
			loadOptions.imageOnFail = R.drawable.default_group_feed_comment;
		} else {
			loadOptions.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
			loadOptions.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
		}
		// loadImage is called on every bind, with "" standing in for a null or empty URL.
		if (!TextUtils.isEmpty(model.getPicUrl())) {
			imageView.loadImage(model.getPicUrl(), loadOptions, null);
		} else {
			imageView.loadImage("", loadOptions, null);
		}
		// The content view is made non-clickable once its text is set.
		content.setClickable(false);
		// The looked-up layout is view itself, so both listeners attach to view.
		View v = view.findViewById(R.id.chat_feed_link_layout);
		v.setOnLongClickListener(getLongClickAction(model, adapter));
		v.setOnClickListener(getClickAction(model, adapter));
		TextView source = (TextView) view.findViewById(R.id.app_source);
		source.setVisibility(View.GONE);

	}

	@Override
	public View.OnClickListener getClickAction(final FeedDataModel feed, final ChatListAdapter adapter) {

		return new View.OnClickListener() {

			// Empty body, so taps trigger nothing.
			@Override
			public void onClick(View v) {
			}
		};
	}

	@Override
	public android.view.View.OnLongClickListener getLongClickAction(
			FeedDataModel model, ChatListAdapter adapter) {
		// facadeFeed attaches this listener for long clicks on the link layout.
		return new ChatItemFacade_Feed.OnGroupFeedLongClickImpl(adapter, model);
	}
}

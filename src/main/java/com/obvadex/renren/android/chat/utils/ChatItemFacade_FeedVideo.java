/*
 * Binds a shared video feed into a chat row and routes its taps by the feed type stored in the
 * message history. Binding shows the video layout and picks the incoming or outgoing frame. It
 * sets the title, renders the content through RichTextParser with a plain-text fallback, and loads
 * the cover image with a default frame as stub and failure image. The tap listener reads a numeric
 * type from either a FEED_TO_TALK message or an APPMSG whose type value is "10". It then opens a
 * short-video comment screen, a live video activity or a video share comment fragment. Any other
 * message type does nothing.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.ShortVideoCommentFragment;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.video.VideoShareCommentFragment;

public class ChatItemFacade_FeedVideo extends ChatItemFacade_FeedPhoto {

	@Override
	public void facadeFeed(View convertView, final FeedDataModel feed,
			final ChatListAdapter adapter) {
		View view = convertView.findViewById(R.id.chat_feed_video_layout);

		view.setVisibility(View.VISIBLE);
		Log.e("Vincent", "分享新鲜事_Video");
		LinearLayout contentContainer = (LinearLayout) convertView
				.findViewById(R.id.chat_feed_video_content_container);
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
				.findViewById(R.id.chat_feed_video_title);
		TextView content = (TextView) view
				.findViewById(R.id.chat_feed_video_content);
		View divider = view.findViewById(R.id.chat_feed_divider_normal);
		RelativeLayout mRl = (RelativeLayout) view
				.findViewById(R.id.poi_internal_layout);
		mRl.setVisibility(View.GONE);

		// Unlike the status row, the divider and the title are set on every bind, whatever the
		// content holds.
		divider.setVisibility(View.VISIBLE);

		title.setText(feed.getMainTitle());
		// Null or empty content clears the text view.
		if (!TextUtils.isEmpty(feed.getContent())) {
			RichTextParser parser = RichTextParser.getInstance();
			// The parser can return null. In that case the raw content string is shown without
			// styling.
			SpannableStringBuilder builder = parser.parse(adapter.mActivity,
					feed.getContent());
			if (builder != null) {
				content.setText(builder);
			} else {
				content.setText(feed.getContent());
			}
		} else {
			content.setText("");
		}
		AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) view
				.findViewById(R.id.chat_feed_video_view);

		// The same drawable serves as the placeholder while loading and as the image when the load
		// fails.
		LoadOptions loadOptions = new LoadOptions();
		loadOptions.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
		loadOptions.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
		// A null or empty URL still calls loadImage, passing "". So the view gets a load request
		// with these options on every bind.
		if (!TextUtils.isEmpty(feed.getPicUrl())) {
			imageView.loadImage(feed.getPicUrl(), loadOptions, null);
		} else {
			imageView.loadImage("", loadOptions, null);
		}

		// view already has this id, so both listeners attach to view itself.
		view.findViewById(R.id.chat_feed_video_layout).setOnLongClickListener(
				new OnFeedLongClickImpl(adapter, feed));

		view.findViewById(R.id.chat_feed_video_layout).setOnClickListener(
				getClickAction(feed, adapter));
		TextView source = (TextView) view.findViewById(R.id.app_source);
		source.setVisibility(View.GONE);
	}

	@Override
	public View.OnClickListener getClickAction(final FeedDataModel feed,
			final ChatListAdapter adapter) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageHistory mh = feed.chatMessageModel.getMessageHistory();
				// The -1 is never dispatched. Each branch either assigns a parsed type or returns.
				int type = -1;
				if (mh.type == MessageType.FEED_TO_TALK) {
					type = Integer.parseInt(mh.feedTalk.type);
				} else if (mh.type == MessageType.APPMSG
						&& "10".equals(mh.appMsg.type.getValue())) {
					type = Integer.parseInt(mh.appMsg.feedToTalk.type);
				} else {
					return;
				}

				// Example: a stored type of "1011" parses to 1011 and opens
				// ShortVideoCommentFragment from the adapter's activity with From_talk. Types 1113
				// and 117 both open LiveVideoActivity from VarComponent's current activity
				// instead.
				if (type == 1011) {
					ShortVideoCommentFragment.show(adapter.getActivity(),
							feed.mFeedSourceId, feed.mFeedUserId,
							feed.getAuthor(),
							BaseCommentFragment.From_talk);
				} else if (type == 1113) {
					LiveVideoActivity.show(
							VarComponent.getCurrentActivity(),
							feed.mFeedSourceId, feed.mFeedUserId);
				} else if (type == 117) {
					LiveVideoActivity.show(VarComponent.getCurrentActivity(), feed.mFeedSourceId, feed.mFeedUserId);
				} else {
					// Any other parsed type, for example 5, lands here and opens
					// VideoShareCommentFragment with from_message set to true.
					Bundle bundle = new Bundle();
					bundle.putLong("source_id", feed.mFeedSourceId);
					bundle.putLong("uid", feed.mFeedUserId);
					bundle.putString("user_name", feed.getAuthor());
					bundle.putBoolean("from_message", true);
					DesktopActivityManager.getInstance()
							.addSecondFragmentinDeskTop(adapter.getActivity(),
									null, VideoShareCommentFragment.class,
									bundle, null);
				}

			}
		};
	}

}

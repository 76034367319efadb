/*
 * Renders a video shared from a third-party app as a chat feed card with title, content, cover
 * image, an optional app-source label and an optional location line. facadeFeed styles the card by
 * message direction and then fills these views. It loads the cover from a local snapshot when one
 * is recorded, falling back to the remote tiny image on failure, and otherwise loads the remote
 * image directly. It then attaches the click, long-click and app-source listeners. The click
 * listener opens the forward URL in the video web view, and the app-source listener opens the app
 * URL in the in-app web view.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.xmpp.node.Poi;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.android.webview.VideoWebViewActivity;

/*
 * 文件说明： 聊天第三方分享的视频
 *
 */
public class ChatItemFacade_ThirdAppShareVideo extends ChatItemFacade_FeedPhoto {

	@Override
	public void facadeFeed(View view, final FeedDataModel feedDataModel,
			ChatListAdapter adapter) {
		View layout = view.findViewById(R.id.chat_feed_video_layout);
		layout.setVisibility(View.VISIBLE);

		Log.e("Morgan", "分享新鲜事_Video");

		final View.OnClickListener onClickListener = getClickAction(
				feedDataModel, adapter);

		LinearLayout video_content_container = (LinearLayout) view
				.findViewById(R.id.chat_feed_video_content_container);
		// Received messages get the from-frame background and sent ones the to-frame. Both are
		// registered with ThemeManager by setter name and drawable id.
		if (feedDataModel.chatMessageModel.isRecvFromServer()) {
			ThemeManager
					.getInstance()
					.add(video_content_container,
							"setBackgroundDrawable",
							R.drawable.v6_0_chat_item_frame_from, Drawable.class);
		} else {
			ThemeManager
					.getInstance()
					.add(video_content_container,
							"setBackgroundDrawable",
							R.drawable.v6_0_chat_item_frame_to, Drawable.class);
		}
		TextView video_title = (TextView) layout
				.findViewById(R.id.chat_feed_video_title);
		TextView video_content = (TextView) layout
				.findViewById(R.id.chat_feed_video_content);
		TextView app_source = (TextView) layout.findViewById(R.id.app_source);
		View video_divider = (View) layout
				.findViewById(R.id.chat_feed_divider_normal);
		RelativeLayout poi_internal_layout = (RelativeLayout) layout
				.findViewById(R.id.poi_internal_layout);
		TextView position_text = (TextView) layout
				.findViewById(R.id.position_text);

		video_divider.setVisibility(View.VISIBLE);
		video_title.setText(feedDataModel.getMainTitle());
		video_content.setText(feedDataModel.getContent());
		AutoAttachRecyclingImageView video_image = (AutoAttachRecyclingImageView) layout
				.findViewById(R.id.chat_feed_video_view);

		// A non-empty local tiny-image path takes priority and is passed together with the remote
		// URL, which serves as the fallback.
		if (!TextUtils.isEmpty(feedDataModel.getTinyImageLocalUrl())) {
			setLocalImage(video_image, feedDataModel.getTinyImageLocalUrl(),
					feedDataModel.getTinyImageUrl());
		} else {
			LoadOptions options = new LoadOptions();
			// The same placeholder frame is shown while the image loads and when it fails. A null
			// remote URL is passed as an empty string.
			options.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
			options.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
			if (feedDataModel.getTinyImageUrl() != null) {
				video_image.loadImage(feedDataModel.getTinyImageUrl(), options,
						null);
			} else {
				video_image.loadImage("", options, null);
			}
		}
		if (feedDataModel.isShowAppSource()) {
			app_source.setVisibility(View.VISIBLE);
			// The label text is the common_share_dialog_app_source format string filled with the
			// feed's app source.
			app_source.setText(RenrenApplication.getContext().getString(
					R.string.common_share_dialog_app_source,
					feedDataModel.getAppSource()));
		} else {
			app_source.setVisibility(View.GONE);
		}

		// appMsg is dereferenced without a check, so the message history must carry one. The
		// address row shows only when poi, its addressNode and the address value are all present
		// and non-empty.
		Poi poiBean = feedDataModel.chatMessageModel
				.getMessageHistory().appMsg.poi;
		if (poiBean != null && poiBean.addressNode != null
				&& !TextUtils.isEmpty(poiBean.addressNode.getValue())) {
			poi_internal_layout.setVisibility(View.VISIBLE);
			position_text.setText(poiBean.addressNode.getValue());
		} else {
			poi_internal_layout.setVisibility(View.GONE);
		}

		// A non-clickable content view does not consume taps itself, which leaves click handling
		// to the listeners set on the container below.
		video_content.setClickable(false);
		View content_container = layout
				.findViewById(R.id.chat_feed_video_content_container);
		content_container.setOnLongClickListener(getLongClickAction(
				feedDataModel, adapter));
		content_container.setOnClickListener(onClickListener);
		// The app-source listener is set only when the label is shown.
		if (feedDataModel.isShowAppSource()) {
			app_source.setOnClickListener(getAppClickAction(feedDataModel,
					adapter));
		}

	}

	/**
	 * 加载本地视频截图，失败时改为加载网络地址
	 */
	public void setLocalImage(AutoAttachRecyclingImageView autoImg,
			String url, final String originAdress) {
		// An empty local path shows the placeholder frame at once and starts no load.
		if (TextUtils.isEmpty(url)) {
			autoImg.setImageResource(R.drawable.buddy_bg_feed_share_dialog_default_frame);
			return;
		}
		// The local path is wrapped in the file scheme before loading, and the load uses the same
		// placeholder options as the remote case.
		final String localUrl = RecyclingUtils.Scheme.FILE.wrap(url);
		LoadOptions options = new LoadOptions();
		options.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
		options.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
		autoImg.loadImage(localUrl, options, new BaseImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri,
					RecyclingImageView view, LoadOptions options,
					FailReason failReason) {
				// After the base failure handling runs, the same view is reloaded from the remote
				// address with the same options. A null remote address is passed as an empty
				// string, so the fail placeholder ends up showing.
				super.onLoadingFailed(imageUri, view, options, failReason);
				if (originAdress != null) {
					((AutoAttachRecyclingImageView) view).loadImage(
							originAdress, options, null);
				} else {
					(((AutoAttachRecyclingImageView) view)).loadImage("",
							options, null);
				}
			}
		});
	}

	/**
	 * 发起点击行为 点击进入第三方的链接
	 */
	@Override
	public View.OnClickListener getClickAction(
			final FeedDataModel feedDataModel, final ChatListAdapter adapter) {
		// A tap does nothing when the forward URL is empty. Otherwise the URL is opened from the
		// root activity with empty strings for the other two arguments.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(feedDataModel.getForwardUrl())) {
					String url = feedDataModel.getForwardUrl();
					VideoWebViewActivity.show(VarComponent
							.getRootActivity(), "", "", url);
				}
			}
		};
	}

	@Override
	public View.OnClickListener getAppClickAction(
			final FeedDataModel feedDataModel, final ChatListAdapter adapter) {

		// As with the main click, an empty app URL makes the tap do nothing. Otherwise the URL
		// opens in the in-app web view from the root activity.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(feedDataModel.getAppUrl())) {
					String url = feedDataModel.getAppUrl();
					InnerWebViewFragment.show(VarComponent
							.getRootActivity(), url);
				}
			}
		};
	}

	@Override
	protected View.OnLongClickListener getLongClickAction(
			FeedDataModel feedDataModel, ChatListAdapter adapter) {
		// Long press uses the shared feed long-click handler from ChatItemFacade_Feed, built with
		// this adapter and feed model.
		return new ChatItemFacade_Feed.OnCommonLongClickImpl(adapter,
				feedDataModel);
	}
}

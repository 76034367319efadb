/*
 * Renders a music item shared from a third-party app as a photo-only feed card with a voice button
 * on top. A tap opens the forward URL through thirdAppShareUrlShow with an open-platform suffix
 * built from the current user id and the message's app id.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;

/*
 * 文件说明： 聊天第三方分享的MUSIC
 *
 */
public class ChatItemFacade_ThirdAppShareVoice extends ChatItemFacade_OnlyPhoto{
	
    @Override
    public void facadeFeed(View view, final FeedDataModel feedDataModel, ChatListAdapter adapter) {
	    // The parent renders the photo card first, and the voice button inside
	    // chat_feed_photo_layout is made visible afterwards.
	    super.facadeFeed(view, feedDataModel, adapter);
	    ImageView voiceBtn = (ImageView)view.findViewById(R.id.chat_feed_photo_layout).findViewById(R.id.feed_btn_voice_img);
	    voiceBtn.setVisibility(View.VISIBLE);
	}
	/**
	 * 发起点击行为 点击进入第三方的链接
	 */
	@Override
	public View.OnClickListener getClickAction(final FeedDataModel feedDataModel,
			final ChatListAdapter adapter) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(feedDataModel.getForwardUrl())) {
					String url = feedDataModel.getForwardUrl();
					// For example, user id 123 and app id 456 give
					// "/?rrtransfer=openplatform&rruid=123&rrappid=456". appMsg must be non-null
					// here.
					String unique = "/?rrtransfer=openplatform&rruid="+Variables.user_id+"&rrappid="+feedDataModel.chatMessageModel.getMessageHistory().appMsg.appId;
					
					InnerWebViewFragment.thirdAppShareUrlShow(
							VarComponent.getRootActivity(), url, unique);
				}
			}
		};
	}

}

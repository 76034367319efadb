/*
 * Binds a shared-link chat message into the link card of a chat list row and builds its tap
 * action. facadeFeed themes the inner content container, not the outer layout, by message
 * direction and hides the place and source views. It fills title and content through the inherited
 * setTitle and setContent, then loads the preview image with a default frame. Every tap, whatever
 * the model's isShare value, opens ShareLinkCommentFragment on the desktop fragment stack with the
 * feed's user, source id, title and author.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.shareContent.ShareLinkCommentFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

/**
 * Description: 链接分享
 *
 */
public class ChatItemFacade_FeedLink extends ChatItemFacade_FeedPhoto{



    public void facadeFeed(View convertView, FeedDataModel model, final ChatListAdapter adapter){
        final View mLayout = convertView.findViewById(R.id.chat_feed_link_layout);
        mLayout.setVisibility(View.VISIBLE);
        Log.e("ChatFeed", "分享新鲜事_Link");
        LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.chat_feed_link_content_container);
        if (model.chatMessageModel.isRecvFromServer()) {
            ThemeManager.getInstance().add(contentLayout, "setBackgroundDrawable",
                    R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(contentLayout, "setBackgroundDrawable",
                    R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }
        TextView textView = mLayout.findViewById(R.id.chat_feed_link_title);
        TextView main = mLayout.findViewById(R.id.chat_feed_link_content);
        View bottomView = mLayout.findViewById(R.id.chat_feed_divider_normal);
        RelativeLayout internal_layout = (RelativeLayout) mLayout.findViewById(R.id.poi_internal_layout);
        // The place-information block is hidden on every bind of a link card.
        internal_layout.setVisibility(View.GONE);
        ImageView line = (ImageView) mLayout.findViewById(R.id.app_msg_setting);
        // The app_msg_setting image is hidden for received messages; for sent messages this method
        // leaves its visibility as it was.
        if (model.chatMessageModel.isRecvFromServer()) {
            line.setVisibility(View.GONE);
        }
        bottomView.setVisibility(View.VISIBLE);
        // Title and content text go through the inherited helpers rather than direct setText
        // calls, unlike the photo and album cards' main title.
        setTitle(textView, model, adapter);
        setContent(main, model, adapter);

        AutoAttachRecyclingImageView imageView = mLayout.findViewById(R.id.chat_feed_link_view);
        // The same default frame serves as stub and failure image, so the preview slot shows it
        // both while loading and after a failed load.
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        loadOptions.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        // A null or empty URL still reaches loadImage, as the empty string.
        if(!TextUtils.isEmpty(model.getPicUrl())){
            imageView.loadImage(model.getPicUrl(), loadOptions, null);
        }else {
            imageView.loadImage("", loadOptions, null);
        }
        // Set after setContent so the content text does not take taps itself and they fall through
        // to the card's listeners.
        main.setClickable(false);
        // The lookup returns mLayout itself, so the long-click and click handlers cover the whole
        // card.
        mLayout.findViewById(R.id.chat_feed_link_layout).setOnLongClickListener(new ChatItemFacade_Feed.OnFeedLongClickImpl(adapter, model));
        mLayout.findViewById(R.id.chat_feed_link_layout).setOnClickListener(getClickAction(model,adapter));
        TextView source = mLayout.findViewById(R.id.app_source);
        source.setVisibility(View.GONE);
    }

    /**
     * link分享点击跳转
     * @param feed
     * @param adapter
     * @return
     */
    public View.OnClickListener getClickAction(final FeedDataModel feed, final ChatListAdapter adapter){
        // There is no isShare branch here: every link builds the same kind of bundle, with type
        // fixed at 0 and the title and author read from the model at tap time.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("uid", feed.mFeedUserId);
                bundle.putLong("source_id", feed.mFeedSourceId);
                bundle.putString("title", feed.getTitle());
                bundle.putString("user_name", feed.getAuthor());
                bundle.putInt("type", 0);
                DesktopActivityManager
                        .getInstance()
                        .addSecondFragmentinDeskTop(adapter.getActivity(), null,
                                ShareLinkCommentFragment.class, bundle, null);
            }
        };
    }

}

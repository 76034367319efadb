/*
 * Fills a group-feed status-comment chat row inside the link-style feed layout. It registers the
 * bubble frame by message direction, hides the POI block and the source label, fills the title and
 * content, and loads one picture. Content goes to a CoolEmotionLayout when the text from the
 * matchReplyContent index parses as a cool emotion, and to a plain TextView otherwise. Feed type
 * 1622 loads into the album view instead of the single link image. A tap does nothing, and a long
 * press goes to OnGroupFeedLongClickImpl.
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
import com.obvadex.renren.android.ui.CoolEmotionLayout;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;

/**
 * Feed GROUP_FEED_STATUS_COMMENT 类型</br>
 */
public class ChatItemFacade_GroupFeedStatusComment extends ChatItemFacade_Feed {

    @Override
    public void facadeFeed(View root, final FeedDataModel message, final ChatListAdapter adapter) {
        View feedView = root.findViewById(R.id.chat_feed_link_layout);
        feedView.setVisibility(View.VISIBLE);
        Log.e("Vincent", "分享新鲜事_Link");

        // Only this container is looked up from root; the other views are searched under feedView.
        // The ThemeManager call gets the setter name, the frame resource and the parameter type:
        // the from frame for received messages and the to frame for sent ones.
        LinearLayout contentContainer = (LinearLayout)root.findViewById(R.id.chat_feed_link_content_container);
        if (message.chatMessageModel.isRecvFromServer()) {
            ThemeManager.getInstance().add(contentContainer, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(contentContainer, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }

        TextView title = (TextView)feedView.findViewById(R.id.chat_feed_link_title);
        TextView content = (TextView)feedView.findViewById(R.id.chat_feed_link_content);
        CoolEmotionLayout coolEmotionLayout = (CoolEmotionLayout)feedView.findViewById(R.id.layout_coolemotion);
        View feedDivider = feedView.findViewById(R.id.chat_feed_divider_normal);
        RelativeLayout poiInternalLayout = (RelativeLayout)feedView.findViewById(R.id.poi_internal_layout);

        // The POI block is hidden on every bind. The app_msg_setting icon is hidden for received
        // messages and is left untouched for sent ones.
        poiInternalLayout.setVisibility(View.GONE);
        if(message.chatMessageModel.isRecvFromServer()) {
            ImageView from = (ImageView)feedView.findViewById(R.id.app_msg_setting);
            from.setVisibility(View.GONE);
        }

        feedDivider.setVisibility(View.VISIBLE);
        setTitle(title, message, adapter);
        setContent(content, message, adapter, coolEmotionLayout);
        AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView)feedView
                .findViewById(R.id.chat_feed_link_view);
        // The stub and the failure image are the same placeholder, so a picture that is still
        // loading and one that failed look alike.
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.default_group_feed_comment;
        options.imageOnFail = R.drawable.default_group_feed_comment;
        // For feed type 1622 the single link image is hidden, imageView is repointed to the album
        // view, and the multi-photo layout is shown. Other types show the link image and hide that
        // layout. The load below goes to whichever view imageView then holds.
        if(message.mFeedType == 1622) {
            imageView.setVisibility(View.GONE);
            imageView = (AutoAttachRecyclingImageView)feedView.findViewById(R.id.chat_feed_album_view);
            feedView.findViewById(R.id.chat_feed_link_multi_photo_layout).setVisibility(View.VISIBLE);
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            feedView.findViewById(R.id.chat_feed_link_multi_photo_layout).setVisibility(View.GONE);
        }
        // A null or empty URL is passed as an empty string instead of skipping the call, so
        // loadImage runs with these options on every bind.
        if (!TextUtils.isEmpty(message.getPicUrl())) {
            imageView.loadImage(message.getPicUrl(), options, null);
        } else {
            imageView.loadImage("", options, null);
        }

        content.setClickable(false);

        // This id is feedView's own, and View.findViewById returns the view itself when its id
        // matches, so both listeners land on feedView.
        View clickView = feedView.findViewById(R.id.chat_feed_link_layout);
        clickView.setOnLongClickListener(getLongClickAction(message, adapter));
        clickView.setOnClickListener(getClickAction(message, adapter));

        TextView feedResName = (TextView)feedView.findViewById(R.id.app_source);
        feedResName.setVisibility(View.GONE);
    }

    /**
     * The listener has an empty body. Setting it still makes the view clickable, so taps are taken
     * but do nothing.
     */
    @Override
    public View.OnClickListener getClickAction(final FeedDataModel message, final ChatListAdapter adapter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    @Override
    public View.OnLongClickListener getLongClickAction(final FeedDataModel message, final ChatListAdapter adapter) {
        return new OnGroupFeedLongClickImpl(adapter, message);
    }

    /**
     * Matched content is shown in one of two views. The index from Methods.matchReplyContent (0
     * for empty content) marks where the substring checked by parseCoolEmotionComment starts. If
     * the check passes, only that substring is loaded into the emotion layout. Otherwise setText
     * gets the whole raw content, not the substring, and only when it is non-empty.
     */
    private void setContent(TextView content, final FeedDataModel model, final ChatListAdapter adapter, CoolEmotionLayout coolEmotionLayout) {
        int index;
        String rawContent = model.getContent();

        index = TextUtils.isEmpty(rawContent) ? 0 : Methods.matchReplyContent(rawContent);
        if (!TextUtils.isEmpty(rawContent) && Methods.parseCoolEmotionComment(rawContent.substring(index))) {
            coolEmotionLayout.setVisibility(View.VISIBLE);
            coolEmotionLayout.load(rawContent.substring(index));
            content.setVisibility(View.GONE);
        } else {
            coolEmotionLayout.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(rawContent)) {
                setText(content, rawContent, adapter);
            }
        }
    }

}

/*
 * Binds a shared-photo chat message into the photo card of a chat list row and decides where a tap
 * leads. It is the base of the album, link and name-card facades, which replace both facadeFeed
 * and getClickAction and inherit only getLongClickAction from here. facadeFeed themes the content
 * container by message direction, hides the place and voice views, loads the photo without load
 * options and sets the main title. On tap, non-shared photos open RenrenPhotoActivity with a
 * fromType flag and shared ones open SharePhotoCommentFragment.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.shareContent.SharePhotoCommentFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

/**
 * Description: 图片分享
 *
 */
public class ChatItemFacade_FeedPhoto extends ChatItemFacade_Feed{



    public void facadeFeed(View convertView, FeedDataModel model, final ChatListAdapter adapter){
        final View mLayout = convertView.findViewById(R.id.chat_feed_photo_layout);
        Log.e("ChatFeed", "分享新鲜事_Photo");
        // The direction frame goes on this content container, not on mLayout.
        FrameLayout frameLayout = convertView.findViewById(R.id.chat_feed_photo_content_container);
        if (model.chatMessageModel.isRecvFromServer()) {
            ThemeManager.getInstance().add(frameLayout, "setBackgroundDrawable",
                    R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(frameLayout, "setBackgroundDrawable",
                    R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }
        mLayout.setVisibility(View.VISIBLE);
        TextView textView = mLayout.findViewById(R.id.chat_feed_photo_title);
        AutoAttachRecyclingImageView imageView = mLayout.findViewById(R.id.chat_feed_photo_view);
        View bottomView = mLayout.findViewById(R.id.chat_feed_divider_normal);
        RelativeLayout internal_layout = mLayout.findViewById(R.id.poi_internal_layout);
        ImageView voiceImg = mLayout.findViewById(R.id.feed_btn_voice_img);
        // The place and voice views are hidden on every bind of a photo card.
        internal_layout.setVisibility(View.GONE);
        voiceImg.setVisibility(View.GONE);
        // No LoadOptions are passed here, unlike the album, link and name-card facades, which pass
        // a default frame for loading and failure. A null or empty URL is still sent, as the empty
        // string.
        if(!TextUtils.isEmpty(model.getPicUrl())){
            imageView.loadImage(model.getPicUrl(), null, null);
        }else {
            imageView.loadImage("", null, null);
        }
        textView.setText(model.getMainTitle());
        bottomView.setVisibility(View.VISIBLE);
        // mLayout has this id itself, so both handlers attach to the whole photo card.
        mLayout.findViewById(R.id.chat_feed_photo_layout).setOnLongClickListener(new ChatItemFacade_Feed.OnFeedLongClickImpl(adapter, model));
        mLayout.findViewById(R.id.chat_feed_photo_layout).setOnClickListener(getClickAction(model,adapter));
        TextView source = mLayout.findViewById(R.id.app_source);
        source.setVisibility(View.GONE);

    }

    /**
     * Photo分享点击跳转
     * @param feed
     * @param adapter
     * @return
     */
    public View.OnClickListener getClickAction(final FeedDataModel feed, final ChatListAdapter adapter){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromType "1" gives 1 as the last argument of RenrenPhotoActivity.show, and null
                // or anything else gives 0. Media id and title come from the model; the other
                // arguments are fixed as 0 and null.
                if (!feed.isShare()) {
                    String fromType = feed.chatMessageModel.getMessageHistory().feedTalk.fromType;
                    final boolean blogFrompage;
                    if(fromType != null && fromType.equals("1")){
                        blogFrompage = true;
                    }else {
                        blogFrompage = false;
                    }
                    RenrenPhotoActivity.show(adapter.getActivity(), feed.mFeedUserId, feed.getAuthor(),
                            feed.mFeedSourceId, feed.getTitle(), feed.getMediaId(), 0, null,(blogFrompage ? 1:0));
                }else {
                    // Only uid, source_id and user_name come from the model; owner_id, photo_id
                    // and type are fixed at 0.
                    Bundle params = new Bundle();
                    params.putLong("uid", feed.mFeedUserId);
                    params.putLong("source_id", feed.mFeedSourceId);
                    params.putString("user_name", feed.getAuthor());
                    params.putLong("owner_id", 0);
                    params.putLong("photo_id", 0);
                    params.putInt("type",0);
                    DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(adapter.getActivity(), null, SharePhotoCommentFragment.class, params, null);
                }
            }
        };
    }

    /**
     * Returns null; facadeFeed here installs OnFeedLongClickImpl directly. The album, link and
     * name-card facades inherit this method unchanged.
     */
    protected View.OnLongClickListener getLongClickAction(FeedDataModel model, ChatListAdapter adapter){
        return null;
    }

}

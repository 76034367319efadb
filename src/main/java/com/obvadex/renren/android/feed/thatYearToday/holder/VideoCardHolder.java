/*
 * Card holder for video posts: it shows a still cover by loading the same single image URL that
 * image cards use into its own video image view.
 */
package com.obvadex.renren.android.feed.thatYearToday.holder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.thatYearToday.BaseCardViewHolder;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public class VideoCardHolder extends BaseCardViewHolder {
    private AutoAttachRecyclingImageView ivCover;

    public VideoCardHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void initView() {
        ivCover = itemView.findViewById(R.id.iv_card_video_image);
    }

    @Override
    public void bindView(FeedItem feedItem) {
        // Only the cover is loaded here; nothing in this holder starts playback.
        ivCover.loadImage(feedItem.getItem().getSingleImageUrl());
    }
}

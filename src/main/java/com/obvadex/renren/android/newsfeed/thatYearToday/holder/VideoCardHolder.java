/*
 * Shows a video card as a still cover image only. It binds the item's single image URL into the
 * cover view, just as the single-image card does.
 */
package com.obvadex.renren.android.newsfeed.thatYearToday.holder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.thatYearToday.BaseCardViewHolder;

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
    public void bindView(FeedItem item) {
        // No playback is set up here. item.getItem() must be non-null, since the URL comes from
        // it.
        ivCover.loadImage(item.getItem().getSingleImageUrl());
    }
}

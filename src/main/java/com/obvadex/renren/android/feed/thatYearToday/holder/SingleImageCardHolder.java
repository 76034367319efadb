/*
 * Card holder for posts with one image: after the shared title row, it loads the item's single
 * image URL into the cover view.
 */
package com.obvadex.renren.android.feed.thatYearToday.holder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.thatYearToday.BaseCardViewHolder;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public class SingleImageCardHolder extends BaseCardViewHolder {
    private AutoAttachRecyclingImageView ivCover;

    public SingleImageCardHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void initView() {
        ivCover = itemView.findViewById(R.id.iv_card_single_image);
    }

    @Override
    public void bindView(FeedItem feedItem) {
        // Loads again on every bind, replacing whatever image a recycled holder showed before.
        ivCover.loadImage(feedItem.getItem().getSingleImageUrl());
    }
}

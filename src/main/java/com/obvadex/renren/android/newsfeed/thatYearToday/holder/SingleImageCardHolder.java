/*
 * Shows a card with one cover image. initView finds the image view, and bindView loads the item's
 * single image URL into it on each bind.
 */
package com.obvadex.renren.android.newsfeed.thatYearToday.holder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.thatYearToday.BaseCardViewHolder;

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
    public void bindView(FeedItem item) {
        // The URL is read from the nested item object, so item.getItem() must be non-null here.
        ivCover.loadImage(item.getItem().getSingleImageUrl());
    }
}

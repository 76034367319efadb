/*
 * Card holder for posts with several images, shown in a NineGridView below the shared title row.
 */
package com.obvadex.renren.android.feed.thatYearToday.holder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.adapter.NineGridViewAdapter;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.thatYearToday.BaseCardViewHolder;
import com.obvadex.renren.android.feed.view.NineGridView;
import com.obvadex.renren.android.photo.model.PhotoItem;

import java.util.List;

public class MultipleViewCardHolder extends BaseCardViewHolder {
    private NineGridView nineGridView;

    public MultipleViewCardHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void initView() {
        nineGridView = itemView.findViewById(R.id.iv_card_multiple_image);
    }

    @Override
    public void bindView(FeedItem feedItem) {
        // A new NineGridViewAdapter is built on every bind, so a recycled holder shows only the
        // current item's image list, taken straight from the feed body.
        List<PhotoItem> imageInfos = feedItem.getItem().getBody().getImages();
        NineGridViewAdapter nineGridViewAdapter = new NineGridViewAdapter(activity, imageInfos);
        nineGridView.setAdapter(nineGridViewAdapter);
    }
}

/*
 * Shows a feed card's images in a nine-cell grid. initView looks up the grid view, and bindView
 * builds a fresh adapter from each item's parsed image list.
 */
package com.obvadex.renren.android.newsfeed.thatYearToday.holder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.newsfeed.adapter.NineGridViewAdapter;
import com.obvadex.renren.android.newsfeed.model.NineGridImageInfo;
import com.obvadex.renren.android.newsfeed.thatYearToday.BaseCardViewHolder;
import com.obvadex.renren.android.newsfeed.view.NineGridView;

import java.util.List;

public class MultipleViewCardHolder extends BaseCardViewHolder {

    private NineGridView nineGridView;

    public MultipleViewCardHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void initView() {
        // bindView uses nineGridView directly, so this lookup must have run before any bind.
        nineGridView = itemView.findViewById(R.id.iv_card_multiple_image);
    }

    @Override
    public void bindView(FeedItem item) {
        // Each bind parses the image list again and installs a new adapter, so no grid state
        // carries over when the holder is reused. item.getItem() must be non-null.
        List<NineGridImageInfo> list = NineGridImageInfo.parseList(item.getItem());
        NineGridViewAdapter adapter = new NineGridViewAdapter(activity,list);
        nineGridView.setAdapter(adapter);
    }
}

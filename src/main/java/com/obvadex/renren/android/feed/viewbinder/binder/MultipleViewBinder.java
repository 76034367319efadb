/*
 * Shows a feed's photos in a nine-cell grid. One adapter is created at init and reused. Each bind
 * hands it the image list and count, taken from the shared original when there is a from item,
 * then sets it on the grid along with the item click handler.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.adapter.NineGridViewAdapter;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.view.NineGridView;
import com.obvadex.renren.android.feed.viewbinder.AbleShareFeedViewBinder;
import com.obvadex.renren.android.photo.model.PhotoItem;

import java.util.List;

public class MultipleViewBinder extends AbleShareFeedViewBinder {

    protected NineGridView nineGridView;
    private NineGridViewAdapter nineGridViewAdapter;

    public MultipleViewBinder(Activity activity, int feedContentViewId) {
        super(activity, feedContentViewId);
    }

    @Override
    protected void initCustomViews(View rootView) {
        super.initCustomViews(rootView);
        nineGridView = rootView.findViewById(R.id.multimage_reversion_nine_gridview);
        // Starts with a null list, and bindMultipleView supplies the real list on every bind.
        nineGridViewAdapter = new NineGridViewAdapter(activity, null);
        super.registerRecycle(nineGridView);
    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        super.bindCustomViews(feedItem);
        bindMultipleView(feedItem);
    }

    protected void bindMultipleView(FeedItem feedItem) {
        FeedBean feed = feedItem.getItem();
        // Tags the grid with the feed object being bound, compared by reference.
        if (nineGridView.getTag() != feed) {
            nineGridView.setTag(feed);
        }
        // getPhotoCount reads the same source as infos below, so the count equals the list size.
        int imgCount = getPhotoCount(feedItem);
        FeedBean feedBean = feed.getFrom() == null ? feed : feed.getFrom();
        List<PhotoItem> infos = feedBean.getBody().getImages();
        nineGridViewAdapter.setImageInfoList(infos, imgCount);
        nineGridView.setAdapter(nineGridViewAdapter);
        nineGridView.setOnItemClickListener(getFeedEvent().getMultipleItemClick());
    }

    protected int getPhotoCount(FeedItem feedItem) {
        // A feed with a from item counts the original's images, not its own.
        FeedBean item = feedItem.getItem().getFrom() == null ? feedItem.getItem() : feedItem.getItem().getFrom();
        return item.getBody().getImages().size();
    }
}

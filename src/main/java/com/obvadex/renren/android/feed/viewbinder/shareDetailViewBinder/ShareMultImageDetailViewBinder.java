/*
 * Multi-image binder for the detail screen of a shared post. It marks itself as a share and sizes
 * each grid image to one third of the portrait width minus a fixed inset. Data binding passes
 * unchanged to MultipleDetailViewBinder.
 */
package com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.MultipleDetailViewBinder;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class ShareMultImageDetailViewBinder extends MultipleDetailViewBinder {
    public ShareMultImageDetailViewBinder(Activity context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected void bindRecycleViewData(FeedItem item, List<PhotoItem> photoLists) {
        super.bindRecycleViewData(item, photoLists);
    }

    @Override
    protected boolean isShare() {
        return true;
    }

    @Override
    protected int getItemWidth() {
        return (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(28)) / 3;
    }
}

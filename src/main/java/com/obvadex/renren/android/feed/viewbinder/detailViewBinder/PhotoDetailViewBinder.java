/*
 * Detail-page variant of the shared-photo feed binder; it behaves exactly like its parent apart
 * from isFeedDetail returning true.
 */
package com.obvadex.renren.android.feed.viewbinder.detailViewBinder;

import android.app.Activity;

import com.obvadex.renren.android.feed.viewbinder.binder.PhotoViewBinder;

/**
 * 详情里展示的分享照片类型的binder
 */
public class PhotoDetailViewBinder extends PhotoViewBinder {


    public PhotoDetailViewBinder(Activity activity, int layoutId) {
        super(activity,layoutId);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }

}

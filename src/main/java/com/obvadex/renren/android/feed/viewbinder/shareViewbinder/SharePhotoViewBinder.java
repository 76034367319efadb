/*
 * Photo binder for shared posts. It takes its photos from the forwarded item's source instead of
 * the item itself, and it shrinks the image size the parent computes by a fixed amount on each
 * axis. Reporting isShare as true is its other change.
 */
package com.obvadex.renren.android.feed.viewbinder.shareViewbinder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.viewbinder.binder.PhotoViewBinder;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

public class SharePhotoViewBinder extends PhotoViewBinder {
    public SharePhotoViewBinder(Activity context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected void initCustomViews(View view) {
        super.initCustomViews(view);
    }

    @Override
    protected boolean isShare() {
        return true;
    }

    @Override
    protected void setImageLayoutParams(LoadOptions options, int width, int height) {
        super.setImageLayoutParams(options, width, height);
        if (feedImage != null) {
            ViewGroup.LayoutParams params = feedImage.getLayoutParams();
            if (params != null) {
                // Removes 12 dp from each axis of the size just set; for example, 300 by 200 dp
                // becomes 288 by 188 dp. Setting the params again makes the view lay itself out
                // anew.
                params.width = params.width - Methods.computePixelsWithDensity(12);
                params.height = params.height - Methods.computePixelsWithDensity(12);
                feedImage.setLayoutParams(params);
            }
        }
    }

    @Override
    protected List<PhotoItem> getPhotos(FeedBean forwardItem) {
        return forwardItem.getFrom() == null ? null : forwardItem.getFrom().getBody().getImages();
    }
}

/*
 * Link binder for shared posts. It marks itself as a share and gives the link content area a white
 * background after the parent has set up its views.
 */
package com.obvadex.renren.android.feed.viewbinder.shareViewbinder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.viewbinder.binder.LinkViewBinder;

public class ShareLinkViewBinder extends LinkViewBinder {
    public ShareLinkViewBinder(Activity context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected void initCustomViews(View view) {
        super.initCustomViews(view);
        // linkContentLayout is set up by the parent's initCustomViews, so this check must come
        // after super and skips layouts that do not have it.
        if (linkContentLayout != null) {
            linkContentLayout.setBackgroundResource(R.color.white);
        }

    }

    @Override
    protected boolean isShare() {
        return true;
    }
}

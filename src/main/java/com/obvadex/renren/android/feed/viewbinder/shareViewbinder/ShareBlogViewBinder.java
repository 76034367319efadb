/*
 * Blog binder for shared posts. It marks itself as a share and, once the parent has set up its
 * views, gives the blog text area a white background.
 */
package com.obvadex.renren.android.feed.viewbinder.shareViewbinder;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.viewbinder.binder.BlogViewBinder;

public class ShareBlogViewBinder extends BlogViewBinder {
    public ShareBlogViewBinder(Activity context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected void initCustomViews(View view) {
        super.initCustomViews(view);
        // The lookup runs after super so the parent's setup is in place. A layout without this id
        // returns null and is left as it is.
        View blogTextLayout = view.findViewById(R.id.blog_text_layout);
        if (blogTextLayout != null) {
            blogTextLayout.setBackgroundResource(R.color.white);
        }
    }

    @Override
    protected boolean isShare() {
        return true;
    }
}

/*
 * Shows a blog card in a feed row: the blog's head image, with the blog drawable as both
 * placeholder and failure image, and its title. Both come from the shared original when there is
 * one, and from the feed itself otherwise. The share-aware parent binds first, and clicks on the
 * blog region go to the feed's blog-content handler.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedBody;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.AbleShareFeedViewBinder;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public class BlogViewBinder extends AbleShareFeedViewBinder {

    protected View blogRegion;
    private AutoAttachRecyclingImageView blogImage;
    private TextView blogTitleText;

    public BlogViewBinder(Activity activity, int feedContentViewId) {
        super(activity, feedContentViewId);
    }

    @Override
    protected void initCustomViews(View rootView) {
        super.initCustomViews(rootView);
        blogRegion = rootView.findViewById(R.id.blog_region);
        blogImage = rootView.findViewById(R.id.blog_image);
        blogTitleText = rootView.findViewById(R.id.tv_blog_content_title);
        super.registerRecycle(blogImage);
    }

    @Override
    protected void bindTitleRegion(FeedItem item) {
        // Non-share blog feeds skip the parent's title region entirely, so only the share case
        // shows it.
        if (isShare()) {
            super.bindTitleRegion(item);
        }
    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        super.bindCustomViews(feedItem);
        FeedBean feedBean = feedItem.getItem();
        FeedBean item = feedBean.getFrom() == null ? feedBean : feedBean.getFrom();
        FeedBody feedBody=item.getBody();
        setBlogImage(feedBody.head_image);
        blogRegion.setOnClickListener(feedEvent.getBlogContentClick());
        String title = feedBody.getTitle();
        if (!TextUtils.isEmpty(title)) {
            blogTitleText.setText(title);
            blogTitleText.setVisibility(View.VISIBLE);
        } else {
            blogTitleText.setVisibility(View.GONE);
        }
    }

    private void setBlogImage(String blogImageUrl) {
        String imageUrl = blogImageUrl;
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.toLowerCase().startsWith("http")) {
            imageUrl = RecyclingUtils.Scheme.FILE.wrap(imageUrl);
        }

        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.blog;
        options.imageOnFail = R.drawable.blog;
        blogImage.loadImage(imageUrl, options, null);
    }
}

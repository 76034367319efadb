/*
 * Shows a link card with a thumbnail and a title. When there is no image URL, a padded default
 * link icon on a gray fill takes the thumbnail's place. The title comes from the original item
 * when the feed is shared, and from the feed itself otherwise. The custom container gets a 12dp
 * margin on every side, and taps on the link content go to the feed's link-content handler.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedBody;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.AbleShareFeedViewBinder;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.GlideLoader;

public class LinkViewBinder extends AbleShareFeedViewBinder {

    protected View linkContentLayout;
    private ImageView ivLinkImage;
    private TextView tvLinkTitle, tvLinkDescription;

    public LinkViewBinder(Activity activity, int feedContentViewId) {
        super(activity, feedContentViewId);
    }

    @Override
    protected void initCustomViews(View rootView) {
        super.initCustomViews(rootView);
        linkContentLayout = rootView.findViewById(R.id.feed_link_content);
        ivLinkImage = rootView.findViewById(R.id.iv_link_Image);
        tvLinkTitle = rootView.findViewById(R.id.tv_link_title);
        tvLinkDescription = rootView.findViewById(R.id.tv_link_description);

        if (customView != null) {
            int mg = DisplayUtil.dip2px(12f);
            // The cast assumes the container's parent supplies MarginLayoutParams.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                    customView.getLayoutParams();
            lp.topMargin = mg;
            lp.leftMargin = mg;
            lp.rightMargin = mg;
            lp.bottomMargin = mg;
            customView.setLayoutParams(lp);
        }
    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        super.bindCustomViews(feedItem);
        // The image URL comes from the feed item itself, not from its from item, unlike the title
        // below.
        String linkToImage = feedItem.getItem().getSingleImageUrl();
        int padding = 0;
        if (!TextUtils.isEmpty(linkToImage)) {
            // Each branch sets background, padding, scale type and image every time, because the
            // row view is recycled and the other branch's settings would otherwise remain.
            // Example: a link with an image bound after one without gets zero padding and
            // CENTER_CROP back.
            ivLinkImage.setBackgroundResource(R.color.transparent);
            ivLinkImage.setPadding(padding,padding,padding,padding);
            ivLinkImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideLoader.load(ivLinkImage, linkToImage);
        } else {
            // Padding of 20, scaled by screen density, shrinks the default icon inside the gray
            // square.
            padding = Methods.computePixelsWithDensity(20);
            ivLinkImage.setPadding(padding,padding,padding,padding);
            ivLinkImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivLinkImage.setImageResource(R.drawable.icon_default_link);
            ivLinkImage.setBackgroundResource(R.color.c_F5F5F5);
        }

        FeedBean feedBean = feedItem.getItem();
        FeedBean item = feedBean.getFrom() == null ? feedBean : feedBean.getFrom();
        FeedBody feedBody=item.getBody();
        // The title view is hidden when the title is empty or null.
        CharSequence title = feedBody.getTitle();
        String descriptionText = "";
        if (!TextUtils.isEmpty(title)) {
            tvLinkTitle.setVisibility(View.VISIBLE);
            tvLinkTitle.setText(title);
        } else {
            tvLinkTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(descriptionText)) {
            tvLinkDescription.setVisibility(View.VISIBLE);
            tvLinkDescription.setText(descriptionText);
        } else {
            tvLinkDescription.setVisibility(View.GONE);
        }
        linkContentLayout.setOnClickListener(feedEvent.getLinkContentClick());
    }

}

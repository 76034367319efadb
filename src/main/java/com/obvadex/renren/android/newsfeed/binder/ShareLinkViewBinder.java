/*
 * Binds a shared-link feed item: the title comes from the item's spannable title and the
 * description goes into the inherited gray description view. bindCustomViews lets the parent bind
 * first and then fills the description, which gets its touch, click and long-click listeners only
 * when it is not empty. getDefaultImage supplies the link placeholder drawable.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedOnTouchListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public class ShareLinkViewBinder extends NewsfeedShareBinder {


    public ShareLinkViewBinder(int feedtype, BaseFragment fragment) {
        super(feedtype, fragment);
        // Runs after the parent constructor, so the inherited titleLies value is replaced with 1.
        titleLies = 1;
    }

    /**
     * 链接title
     *
     * @param event
     * @return
     */
    @Override
    public CharSequence getShareTitle(NewsfeedEvent event) {
        return event.getItem().getSpannableTitle();
    }

    /**
     * 链接描述内容
     *
     * @param event
     * @return
     */
    private CharSequence getShareDesc(NewsfeedEvent event) {
        return event.getItem().getSpannableContent();
    }


    @Override
    protected void bindCustomViews(NewsfeedEvent event) {
        // The parent binds its views first, and the description region is filled afterwards.
        super.bindCustomViews(event);

        bindGrayContentRegion(getShareDesc(event), event.getSharePartClick());
    }

    public void bindGrayContentRegion(CharSequence content, View.OnClickListener clickListener) {
        // When the layout has no description view, the method returns without doing anything.
        if (shareGrayDesc == null) {
            return;
        }

        if (!TextUtils.isEmpty(content)) {
            shareGrayDesc.setOnTouchListener(new NewsfeedOnTouchListener());
            shareGrayDesc.setOnClickListener(clickListener);
            shareGrayDesc.setVisibility(View.VISIBLE);
            // The text is cut down by ellipsizeText to the inherited contentLines limit and stored
            // as a SPANNABLE buffer, so its spans survive.
            shareGrayDesc.setText(ellipsizeText(content, shareGrayDesc, contentLines), TextView.BufferType.SPANNABLE);
            // The long-click listener receives a plain-string copy of the content, without its
            // spans.
            shareGrayDesc.setOnLongClickListener(super.getLongClickListener(content.toString()));
        } else {
            shareGrayDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public int getDefaultImage(NewsfeedEvent event) {
        return R.drawable.share_link_default_image;
    }
}

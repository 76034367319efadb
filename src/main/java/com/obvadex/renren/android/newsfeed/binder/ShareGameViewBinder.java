/*
 * Fills a newsfeed item's gray shared-content area with an app image and a line of text.
 * initCustomViews looks up the three views and hands the image to registerRecycle. bindCustomViews
 * then runs for each event: it picks the image's visibility from the global image mode and the
 * item's app image URL, shows or hides the text depending on whether the spannable content is
 * empty, and sets the event's share click listener on the whole area. initCustomViews must run
 * first, because the fields are assigned only there.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public class ShareGameViewBinder extends NewsfeedViewBinder {
    private AutoAttachRecyclingImageView shareGrayImage;
    private View shareGrayLayout;
    private TextView shareGrayText;

    public ShareGameViewBinder(int feedtype, BaseFragment fragment, boolean isXiang) {
        super(feedtype, fragment, isXiang);
    }

    @Override
    protected void initCustomViews(View view) {
        shareGrayLayout = view.findViewById(R.id.share_gray_content);
        shareGrayText = (TextView) view.findViewById(R.id.share_gray_text);
        shareGrayImage = (AutoAttachRecyclingImageView) view.findViewById(R.id.share_gray_image);
        super.registerRecycle(shareGrayImage);

    }

    @Override
    protected void bindCustomViews(NewsfeedEvent event) {
        NewsfeedItem item = event.getItem();

        // image mode 1: images are not shown
        if (ImageController.getInstance().getImageMode() == 1) {
            // Image mode 1 wins over everything else, so no image loads even when the item has an
            // app image.
            shareGrayImage.setVisibility(View.GONE);
        } else if (item.getAppItem() != null && !TextUtils.isEmpty(item.getAppItem().appImage)) {
            shareGrayImage.setVisibility(View.VISIBLE);
            // The size comes from a dimension resource and is passed as both width and height, so
            // the image is requested as a square.
            int sharedGrayImageSize = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_share_gray_image_size);
            LoadOptions gameLoadOption = new LoadOptions();
            gameLoadOption.setSize(sharedGrayImageSize, sharedGrayImageSize);
            // The failure drawable replaces the image only when loading fails; the stub drawable
            // shows while the load is still pending.
            gameLoadOption.imageOnFail = R.drawable.group_bg_album_image;
            gameLoadOption.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
            shareGrayImage.loadImage(item.getAppItem().appImage, gameLoadOption, null);

        } else {
            // The image is hidden when there is no app item or its image URL is null or empty.
            shareGrayImage.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats null as empty, so missing content hides the text view instead
        // of leaving a blank line.
        if (!TextUtils.isEmpty(item.getSpannableContent())) {
            shareGrayText.setVisibility(View.VISIBLE);
            shareGrayText.setText(item.getSpannableContent());
        } else {
            shareGrayText.setVisibility(View.GONE);
        }
        shareGrayLayout.setOnClickListener(event.getSharePartClick());
    }
}

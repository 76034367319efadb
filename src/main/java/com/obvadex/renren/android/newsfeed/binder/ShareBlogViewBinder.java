/*
 * Binds shared blog items. The title comes from the item's spannable title, the description
 * becomes content of at most 2 lines and 75dp, and the single image url passes through a
 * white-list lookup of MULTI type. When no url is available, a blog-specific default image is
 * used.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * 分享blog类型
 */
public class ShareBlogViewBinder extends NewsfeedShareBinder {

	public ShareBlogViewBinder(int layoutResourceId, BaseFragment _activity) {
		super(layoutResourceId, _activity);
	}

	@Override
	public String getImageUrl(NewsfeedEvent event) {
		String url = NewsfeedImageHelper.getSingleUrl(event.getItem());
		url = imageHelper.getWhiteListUrl(NewsfeedImageHelper.PhotoType.MULTI, url);
		return url;
	}

	@Override
	public CharSequence getShareTitle(NewsfeedEvent newsfeedEvent) {
		return newsfeedEvent.getItem().getSpannableTitle();
	}

	@Override
	public CharSequence getShareContent(NewsfeedEvent newsfeedEvent) {
		return newsfeedEvent.getItem().getDescription();
	}

	@Override
	public void bindGrayTitleRegion(CharSequence spannedTitle,
			View.OnClickListener listener) {
		super.bindGrayTitleRegion(spannedTitle, listener);
	}

	@Override
	public void setContentText(CharSequence spannedContent) {
		if (shareGrayContent != null) {

			// The content is passed to setInfoText even when the view is hidden.
			if (TextUtils.isEmpty(spannedContent)) {
				shareGrayContent.setVisibility(View.GONE);
			} else {
				shareGrayContent.setVisibility(View.VISIBLE);
			}
			// Available width is the portrait screen minus twice the item's left padding. Example:
			// 1080 - 2 × 45 = 990.
			int width = Variables.screenWidthForPortrait
					- (int) RenrenApplication.getContext().getResources()
							.getDimension(R.dimen.newsfeed_item_padding_left)
					* 2;
			int _maxH = Methods.computePixelsWithDensity(75);

			setInfoText(shareGrayContent, spannedContent, 2, width,
					_maxH);
		}
	}

	@Override
	public void bindGrayImageRegion(String url, View.OnClickListener clickListener, int resID) {

		if (!TextUtils.isEmpty(url)) {
			shareGrayImage.setVisibility(View.VISIBLE);

			int size = RenrenApplication
					.getContext()
					.getResources()
					.getDimensionPixelSize(
							R.dimen.vc_0_0_1_newsfeed_share_gray_image_size);

			LoadOptions options = new LoadOptions();
			options.setSize(size, size);
			options.imageOnFail = resID;
			options.stubImage = resID;
			shareGrayImage.loadImage(url, options, null);
		} else {
			shareGrayImage.setImageResource(resID);
		}
	}

	@Override
	public int getDefaultImage(NewsfeedEvent newsfeedEvent) {
		return R.drawable.share_blog_default_image;
	}

}

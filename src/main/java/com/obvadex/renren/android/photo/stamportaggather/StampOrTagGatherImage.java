/*
 * Holds one image's size, URL, ids and like data, and derives a scaled-image URL from the large
 * URL.
 */
package com.obvadex.renren.android.photo.stamportaggather;

import android.text.TextUtils;

import com.obvadex.renren.android.like.LikeDataImpl;

public class StampOrTagGatherImage {
	private static final String SCALED_IMAGE_URL_SUBFIX = "/p/m2w300hq85lt_";
	int mImageWidth;//图片实际的宽度
	int mImageHeight;//图片实际的高度
	String mImageLargeUrl;
	long mPhotoId;
	long mPhotoOwnerId;
	public LikeDataImpl likeData = new LikeDataImpl();
	/**
	 * Inserts the suffix after the last slash, so a/b.jpg becomes a/p/m2w300hq85lt_b.jpg. An empty
	 * or null large URL yields an empty string.
	 */
	public String getScaledImageUrl(){
		String urlScaled = "";
		if (!TextUtils.isEmpty(mImageLargeUrl)) {
			int index = mImageLargeUrl.lastIndexOf('/');
			urlScaled = mImageLargeUrl.substring(0, index) + SCALED_IMAGE_URL_SUBFIX + mImageLargeUrl.substring(index + 1, mImageLargeUrl.length());
		}
		
		return urlScaled;
	}
}

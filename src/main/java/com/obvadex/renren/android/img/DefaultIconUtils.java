/*
 * Lazily decodes a fixed set of drawables into process-wide static bitmaps through the application
 * context and hands the same instance to every caller. Each getter decodes again when its cached
 * bitmap is null or has been recycled, so a recycle anywhere costs one re-decode on the next call.
 */
package com.obvadex.renren.android.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class DefaultIconUtils {

	/**
	 * The public fields can be read or assigned directly, bypassing the lazy load; only the
	 * getters ensure a decoded, unrecycled bitmap.
	 */
	public static Bitmap sDefaultImage;
	public static Bitmap sDefaultStar;
	public static Bitmap sDefaultHead;
	public static Bitmap sRedCountBitmap;
	public static Bitmap sDefaultVj;
	public static Bitmap sRedOvalBitmap;
	/**
	 * Private, unlike the others, so it is reached only through getMountIcon.
	 */
	private static Bitmap sMountIconBitmap;

	public static Bitmap getDefaultImage() {
		// A recycled bitmap cannot be drawn, so it is treated like an empty cache and replaced.
		if (sDefaultImage == null || sDefaultImage.isRecycled()) {
			sDefaultImage = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(),
			                                             R.drawable.vc_0_0_1_newsfeed_image_default);
		}
		return sDefaultImage;
	}

	public static Bitmap getDefaultHead() {
		if (sDefaultHead == null || sDefaultHead.isRecycled()) {
			sDefaultHead = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(),
			                                            R.drawable.common_default_head);
		}
		return sDefaultHead;
	}

	public static Bitmap getDefaultStar() {
		if (sDefaultStar == null || sDefaultStar.isRecycled()) {
			sDefaultStar = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(),
			                                            R.drawable.common_s_icon_32_32);
		}
		return sDefaultStar;
	}

	public static Bitmap getRedCount() {
		if (sRedCountBitmap == null || sRedCountBitmap.isRecycled()) {
			sRedCountBitmap = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(),
			                                               R.drawable.common_bubble_red);
		}
		return sRedCountBitmap;
	}

	public static Bitmap getRedOval() {
		if (sRedOvalBitmap == null || sRedOvalBitmap.isRecycled()) {
			sRedOvalBitmap = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(),
			                                              R.drawable.common_bubble_red_oval);
		}
		return sRedOvalBitmap;
	}

	public static Bitmap getMountIcon() {
		if ( sMountIconBitmap == null || sMountIconBitmap.isRecycled()) {
			sMountIconBitmap = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(),
					R.drawable.mount_defult_90);
		}
		return sMountIconBitmap;
	}

}

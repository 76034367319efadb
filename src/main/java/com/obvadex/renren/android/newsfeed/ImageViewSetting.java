/*
 * A value object holding an image's original size together with its target display size and scale
 * type, compared field by field.
 */
package com.obvadex.renren.android.newsfeed;

import android.widget.ImageView;

public class ImageViewSetting{
	public int originW;
	public int originH;
	
	public int w;
	public int h;
	public ImageView.ScaleType scaleType;
	
	public ImageViewSetting(int originWidth, int originHeight, int width,
			int height, ImageView.ScaleType type) {
		super();
		this.w = width;
		this.h = height;
		this.scaleType = type;
		this.originH = originHeight;
		this.originW = originWidth;
	}
	@Override
	public boolean equals(Object o) {
		// Equal only when all five fields match; scale types are enum constants and compared by
		// identity, and null or any other type gives false.
		if(o instanceof ImageViewSetting) {
			ImageViewSetting obj = (ImageViewSetting) o;
			return obj.w == this.w && obj.h == this.h && obj.originW == this.originW &&
					obj.originH == this.originH && obj.scaleType == this.scaleType;
		}
		return false;
	}
}

/*
 * Copies a frame of ARGB ints into one reused Bitmap, optionally taking a centered crop. Callers
 * set the source size first, then optionally the destination size, and only then call
 * addPixelsToBitmap, because the cached bitmap is sized from realWidth and realHeight on first
 * use. The crop is expressed as a start offset into the source array plus a row stride equal to
 * the source width.
 */
package com.obvadex.renren.android.video;

import android.graphics.Bitmap;

/**
 * 视频
 *
 * 裁剪算法
 */
public class FrameDataCropHelper {

	// 原始数据宽高
	private int srcWidth;
	private int srcHeight;

	// 目标数据宽高
	private int cropDestWidth;
	private int cropDestHeight;

	// 实际数据宽高
	private int realWidth;
	private int realHeight;

	private int scaleWidth;
	private int scaleHeight;

	// 缓存Bitmap
	public Bitmap cacheBitmap;

	// startX startY是裁剪的起始位置
	public int startX = 0;
	public int startY = 0;
	// 裁剪使用的起始指针
	public int offset = 0;
	// 裁剪的间隔,和srcwidth一样
	int stride = 0;
	// 旋转角度
	public int rotate = 0;

	public FrameDataCropHelper() {
		startX = 0;
		startY = 0;
		offset = 0;
	}

	public void setSrcWidthAndHeight(int srcWidth, int srcHeight) {
		this.srcHeight = srcHeight;
		this.srcWidth = srcWidth;
		stride = this.srcWidth;
		realWidth = this.srcWidth;
		realHeight = this.srcHeight;
	}

	/**
	 * 设置输到Bitmap的宽高.会自动Center裁剪
	 * 
	 * @param cropDestWidth
	 * @param cropDestHeight
	 */
	public void setDstWidthAndHeight(int cropDestWidth, int cropDestHeight) {
		this.cropDestHeight = cropDestHeight;
		this.cropDestWidth = cropDestWidth;
		// If the target is larger than the source in either dimension, no crop is applied and the
		// full source size is kept.
		if (srcWidth >= this.cropDestWidth && srcHeight >= this.cropDestHeight) {
			startX = (srcWidth - this.cropDestWidth) >> 1;
			startY = (srcHeight - this.cropDestHeight) >> 1;
			// Example: a 640x480 source and a 480x480 target give startX 80, startY 0 and offset
			// 80, so each row is read from column 80.
			offset = startY * srcWidth + startX;
			stride = srcWidth;
			// 此时长宽已经根据裁剪结果做了改变.
			realHeight = this.cropDestHeight;
			realWidth = this.cropDestWidth;
		}
	}

	private Bitmap getCacheBitmap() {
		if (cacheBitmap == null || cacheBitmap.isRecycled()) {
			cacheBitmap = Bitmap.createBitmap(realWidth, realHeight,
					Bitmap.Config.ARGB_8888);
			cacheBitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		return cacheBitmap;
	}

	public Bitmap addPixelsToBitmap(int[] rgbArray) {
		Bitmap bitmap = getCacheBitmap();
		// The array must hold at least offset + (realHeight-1)*stride + realWidth ints, or
		// setPixels throws.
		bitmap.setPixels(rgbArray, offset, stride, 0, 0, realWidth, realHeight);
		return bitmap;
	}

	public void setRotate() {
	}
}

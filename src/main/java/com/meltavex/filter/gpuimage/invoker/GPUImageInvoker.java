/*
 * Applies a chosen filter to a bitmap and returns the result, sending each filter type to one of
 * two image processors. The constructor builds an RRFilter, a GPUImageOld and a GPUImageNew around
 * the given context. getBitmapForFilter then holds a static lock while it sets the image and
 * filter on one processor and reads the result back, so calls from every instance run one at a
 * time.
 */
package com.meltavex.filter.gpuimage.invoker;

import android.content.Context;
import android.graphics.Bitmap;

import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.GPUImageOld;
import com.meltavex.filter.gpuimage.RRFilter;

public class GPUImageInvoker {
	private final String TAG= "GPUImageInvoker";
	private RRFilter mRRFilter;
	private GPUImageOld mGpuImageOld;
	private GPUImageNew mGpuImageNew;
	
	/**
	 * Static, so one lock is shared by every instance; the first constructor call creates it.
	 */
	private static Object lock;
	
	public GPUImageInvoker(Context context) {
		if (lock == null) {
			lock = new Object();
		}
		mRRFilter = new RRFilter(context);
		mGpuImageOld = new GPUImageOld(context);
		mGpuImageNew = new GPUImageNew(context);
	}
	
	/**
	 * 用指定滤镜处理图片，返回处理后的图片。
	 * @param rawBitmap
	 * @param type
	 * @return
	 */
	public Bitmap getBitmapForFilter(Bitmap rawBitmap, FilterType type) {
		// Setting the image, setting the filter and reading the result are separate calls on a
		// shared processor, so they are kept together under the lock.
		synchronized (lock) {
			Bitmap filteredBitmap;
			switch (type) {
					case R402:
					case R102:
					case R302:
					case R001:
					case R303:
					case FACE:
					case HDR:
					case CITYLIGHT:
					case DAWN:
					case FLEETINGTIME:
					case STARLIGHT:
					case HEFE:
					case YEARS:
					case MAYPAIR:
					case MOJITO:
					case MUMU:
					case INKWELL:
					case JUNO:
					case LARK:
					case RISE:
					case SHARPEN:
					case TIMEMACHINE:
					case BLACKWHITESTYLE:
					case XPROII:
					case COOLWARM:
					case MIRROR:
					case P100:case L100:case A100:case LIUSANGEN_JIAJIA:
					case MATUANZHANG:case QIUJIANIING:case KAICHENG:
					case C001:case C002:case C003:case C004:
					case C005:case C006:
					{		
					// The listed types use GPUImageNew with a filter from getGPTFilter, which also
					// receives the raw bitmap.
					mGpuImageNew.setImage(rawBitmap);
					mGpuImageNew.setFilter(RRFilter.getGPTFilter(type, rawBitmap, 0, false, false));
					filteredBitmap = mGpuImageNew.getBitmapWithFilterApplied();
					break;
				}
				
				// Every other type goes through GPUImageOld, which takes the bitmap in the same
				// call that returns the filtered result.
				default: {
					mGpuImageOld.setFilter(RRFilter.getGPUFilterWithType(type));
					filteredBitmap = mGpuImageOld.getBitmapWithoutView(rawBitmap);
				}
			}
			return filteredBitmap;
		}
	}
}

/*
 * Memory cache of BitmapCache values keyed by string, holding each value through a soft reference
 * so the garbage collector can reclaim it under memory pressure.
 */
package com.obvadex.renren.android.img;

import com.obvadex.renren.android.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class SoftBitmapCache extends BaseMemoryCache<String, ImageLoaderUtils.BitmapCache> {

	@Override
	protected Reference<ImageLoaderUtils.BitmapCache> createReference(final ImageLoaderUtils.BitmapCache value) {
		return new SoftReference<ImageLoaderUtils.BitmapCache>(value);
	}

}

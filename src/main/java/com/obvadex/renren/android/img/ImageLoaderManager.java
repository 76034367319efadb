/*
 * Hands out one shared image loader, an ImageLoaderImpl backed by a SoftBitmapCache, created once
 * during class initialization. Both get methods return that same instance whatever type or context
 * is passed, and setPauseState forwards the pause flag to it.
 */
package com.obvadex.renren.android.img;

import android.content.Context;

import com.obvadex.renren.android.cache.memory.MemoryCacheAware;
import com.obvadex.renren.android.img.ImageLoaderUtils.BitmapCache;

public class ImageLoaderManager {
	public static final int TYPE_HEAD = 1;
	public static final int TYPE_FEED = 2;
	public static final int TYPE_CHAT = 3;

	/**
	 * Built during class initialization, so every caller shares one loader and one memory cache.
	 */
	private static final ImageLoader defaultImageLoader = createImageLoader();

	private static ImageLoaderImpl createImageLoader() {
		MemoryCacheAware<String, BitmapCache> memoryCache = new SoftBitmapCache();
		return new ImageLoaderImpl(memoryCache);
	}

	// every type currently shares the default loader
	private static <T> ImageLoader realGet(int type, T object) {
		return defaultImageLoader;
	}

	public static ImageLoader get(int type, Context context) {
		return realGet(type, context);
	}

	public static ImageLoader get() {
		return defaultImageLoader;
	}

	public static void setPauseState(boolean isPause) {
		if (null != defaultImageLoader) {
			defaultImageLoader.setPauseState(isPause);
		}
	}
}

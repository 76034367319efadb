/*
 * Extends ImageLoader with a memory cache keyed by request type plus resource id or path. Every
 * public entry point and getNet first stamps the request with an index from mCount if it has none.
 * It then wraps the response so that live bitmaps delivered with a nonzero source are stored in
 * the cache before the wrapped callback runs. Lookups drop recycled entries and treat an entry
 * decoded at a coarser sample size than the request needs as a miss, unless quick response is
 * enabled. Stores only replace an existing entry with a finer one.
 */
package com.obvadex.renren.android.img;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.cache.memory.MemoryCacheAware;
import com.obvadex.renren.android.img.ImageLoaderUtils.BitmapCache;

class ImageLoaderImpl extends ImageLoader {

	/**
	 * Entries are keyed by getMemoryKey. The implementation is supplied by the constructor.
	 */
	private MemoryCacheAware<String, BitmapCache> memoryCache;

	public ImageLoaderImpl(MemoryCacheAware<String, BitmapCache> initCache) {
		super();
		memoryCache = initCache;
	}

	@Override
	public void clearMemoryCache() {
		memoryCache.clear();
	}

	@Override
	public boolean get(Request initRequest, Response initResponse) {
		// Each override only prepares the request and response, then defers to the superclass with
		// the wrapped response.
		return super.get(initRequest, initRequestAndResponse(initRequest, initResponse));
	}

	@Override
	public boolean get(View target, Request initRequest, Response response) {
		
		return super.get(target, initRequest, initRequestAndResponse(initRequest, response));
	}

	@Override
	public boolean getSyncRequest(Request initRequest, Response response) {
		return super.getSyncRequest(initRequest, initRequestAndResponse(initRequest, response));
	}

	@Override
	public boolean getResource(Resources res, Request initRequest, Response initResponse) {
		return super.getResource(res, initRequest, initRequestAndResponse(initRequest, initResponse));
	}

	@Override
	public boolean getAsset(Request initRequest, Response initResponse) {
		return super.getAsset(initRequest, initRequestAndResponse(initRequest, initResponse));
	}

	@Override
	protected void getNet(Request request, Response response) {
		super.getNet(request, initRequestAndResponse(request, response));
	}
	
	/**
	 * The index is assigned only while it is 0 or negative, so a request passing through several
	 * entry points keeps its first index. A response that is already a ResponseWrapper is returned
	 * as is, so nested calls never wrap twice. A null response stays null.
	 */
	private Response initRequestAndResponse(Request request, Response response) {
		if (null != request && request.__index <= 0) {
			request.__index = mCount.getAndIncrement();
			if (DEBUG) {
				Log.d(ImageLoaderUtils.TAG, "ImageLoader.initRequest(), request: " + requestToString(request));
			}
		}
		
		if (null != response && !(response instanceof ResponseWrapper)) {
			return new ResponseWrapper(request, response);
		} else {
			return response;
		}
	}
	
	/**
	 * Holds the original request so results can be cached under its key, and forwards outcomes to
	 * the caller's response.
	 */
	class ResponseWrapper extends Response {
		Request request;
		Response response;
		public ResponseWrapper(Request request, Response response) {
			super();
			this.request = request;
			this.response = response;
		}

		@Override
		public void success(BitmapCache cache, int from) {
			// A from value of zero is not written to the cache. For any other value, a live bitmap
			// is stored under the request key before the superclass success runs.
			if (from != 0) {
				String key = getMemoryKey(request);
				if (!TextUtils.isEmpty(key) && cache.bitmap != null && !cache.bitmap.isRecycled()) {
					memoryCache.put(key, cache);
				}
			}
			super.success(cache, from);
		}

		@Override
		public void success(Bitmap bitmap) {
			if (DEBUG) {
				Log.d(ImageLoaderUtils.TAG, "ImageLoader.success(), request: " + requestToString(request));
			}
			// A null or recycled bitmap is reported as a failure rather than passed on.
			if (null == bitmap || bitmap.isRecycled()) {
				response.failed();
			} else {
				response.success(bitmap);
			}
		}

		@Override
		public void failed() {
			Log.e(ImageLoaderUtils.TAG, "ImageLoader.failed(), request: " + requestToString(request));
			response.failed();
		}
	}
	
	@Override
	public void clearCachedItem(Request request) {
		String key = getMemoryKey(request);
		if (!TextUtils.isEmpty(key)) {
			if (DEBUG) {
				Log.v(ImageLoaderUtils.TAG, "remove cache, key: " + key);
			}
			// A null request gives a null key, so nothing is removed.
			memoryCache.remove(key);
		}
	}

	@Override
	public BitmapCache getInnerMemoryCache(Request request) {
		BitmapCache cache = null;
		String key = getMemoryKey(request);
		if (!TextUtils.isEmpty(key)) {
			cache = memoryCache.get(key);
			if (null != cache) {
				// A recycled or empty entry is evicted so later lookups do not keep finding it.
				if (null == cache.bitmap || cache.bitmap.isRecycled()) {
					memoryCache.remove(key);
					cache = null;
				} else if (ImageLoaderUtils.calcuteSampleSize(cache.realWidth, cache.realHeight, request.getSize()) < cache.sampleSize
						&& !request.isQuickResponseEnable()) {
					// Example: the entry was decoded with sampleSize 4, but this request's size
					// needs only 2. The entry is too low-resolution, so it counts as a miss and
					// stays in the cache.
					cache = null;
				}
			}
		}
		return cache;
	}

	@Override
	public Bitmap getMemoryCache(Request request) {
		BitmapCache cache = getInnerMemoryCache(request);
		if (null != cache && null != cache.bitmap && !cache.bitmap.isRecycled()) {
			return cache.bitmap;
		}
		return null;
	}

	@Override
	public void saveMemoryCache(Request request, BitmapCache bitmapCache) {
		String key = getMemoryKey(request);
		// A candidate is kept only if it is finer than the current entry. With current sampleSize
		// 4, a new entry at 2 replaces it, while 4 or 8 is ignored. A recycled current entry is
		// evicted first.
		if (!TextUtils.isEmpty(key) && null != bitmapCache && !bitmapCache.bitmap.isRecycled()) {
			BitmapCache current = memoryCache.get(key);
			if (null != current && current.bitmap.isRecycled()) {
				memoryCache.remove(key);
				current = null;
			}
			if (null != current) {
				if (current.sampleSize > bitmapCache.sampleSize) {
					memoryCache.put(key, bitmapCache);
				}
			} else {
				memoryCache.put(key, bitmapCache);
			}
		}
	}

	/**
	 * A null request yields null, which callers treat as "no key". Examples: "2_" plus the
	 * resource id for type 2, or "1_" plus the path for type 1.
	 */
	String getMemoryKey(Request request) {
		if (null == request) {
			return null;
		}
		int type = request.type();
		String key = type + "_";
		// resource requests are keyed by resource id, all others by path
		if (type == 2) {
			key += request.resId();
		} else {
			key += request.path();
		}
		return key;
	}
}

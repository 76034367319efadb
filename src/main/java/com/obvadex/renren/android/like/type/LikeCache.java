/*
 * Holds like pictures in a process-wide LRU cache keyed by integer. The budget is 1024 units, and
 * each entry costs its bitmap size in kilobytes as reported by UploadImageLoader, so the cache
 * holds roughly one megabyte. Null or recycled bitmaps are refused on insert, and recycled ones
 * are reported as misses on lookup.
 */
package com.obvadex.renren.android.like.type;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.obvadex.renren.android.publisher.photo.UploadImageLoader;
import com.obvadex.renren.android.utils.Methods;

public class LikeCache {
    public static final String TAG = "LikeCache";
    private static final LruCache<Integer, Bitmap> LIKE_TYPE_CACHE = new LruCache<Integer, Bitmap>(1024) {
        @Override
        protected void entryRemoved(boolean evicted, Integer type, Bitmap oldValue, Bitmap newValue) {
            // Runs for evictions as well as for replacements and explicit removals, including
            // clear().
            Methods.logInfo("LikeCache", "oldValue Removed size:" + UploadImageLoader.getBitmapSize(oldValue));
        }

        @Override
        protected int sizeOf(Integer num, Bitmap bitmap) {
            // Converts bytes to kilobytes with integer division; for example, 3000 bytes counts as
            // 2, and anything under 1024 bytes would count as 0, so it is raised to 1 and every
            // entry uses part of the budget.
            int bitmapSize = UploadImageLoader.getBitmapSize(bitmap) / 1024;
            Methods.logInfo("LikeCache", "bitmapSize=" + bitmapSize);
            return bitmapSize == 0 ? 1 : bitmapSize;
        }
    };

    public static void addBitmapToCache(Integer num, Bitmap bitmap) {
        if (LIKE_TYPE_CACHE == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        LIKE_TYPE_CACHE.put(num, bitmap);
    }

    public static Bitmap getBitmapFromCache(Integer num) {
        Bitmap bitmap = LIKE_TYPE_CACHE.get(num);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap;
    }

    public static void clear() {
        LIKE_TYPE_CACHE.evictAll();
    }
}

/*
 * Caches up to ten raw level icons keyed by an int, counting each bitmap as one unit. Lookups
 * return only unrecycled bitmaps and drop stale keys. Bitmaps evicted for space or by destroy are
 * recycled.
 */
package com.obvadex.renren.android.live.comment;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 等级标示缓存
 */
public class LevelIconCache {
    public LruCache<Integer, Bitmap> levelIconBitmap = new LruCache<Integer, Bitmap>(10) {


        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            if (value != null) {
                // One unit per entry, so the capacity of 10 counts bitmaps, not bytes.
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // A remove() call or a put that replaces a key passes evicted as false and leaves the
            // old bitmap unrecycled.
            if (evicted && oldValue != null && !oldValue.isRecycled()) {
                oldValue.recycle();
            }
        }
    };

    /**
     * 对get的对象增加判断，成败的时候进行处理
     */
    public Bitmap getObject(int key) {
        Bitmap bitmap = levelIconBitmap.get(key);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            } else {
                levelIconBitmap.remove(key);
                return null;
            }
        } else {
            levelIconBitmap.remove(key);
            return null;
        }
    }

    public void addBitmap(int type, Bitmap bitmap) {
        levelIconBitmap.put(type, bitmap);
    }



    public void destroy() {
        levelIconBitmap.evictAll();
    }
}

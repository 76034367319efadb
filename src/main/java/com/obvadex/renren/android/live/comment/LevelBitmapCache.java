/*
 * Holds composed level badges in an LruCache of about 512 KB and passes raw star icons to a
 * LevelIconCache. Badges are keyed by stepType * 1000 + level and checked against an alignment on
 * read. Lookups remove entries whose bitmap is missing or recycled, and entries pushed out for
 * space have their bitmaps recycled. destroy empties both caches.
 */
package com.obvadex.renren.android.live.comment;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.utils.Methods;

public class LevelBitmapCache {
    private static final String TAG = "LevelBitmapCache";
    private LevelIconCache mLevelIconCache;

    public LevelBitmapCache() {
        mLevelIconCache = new LevelIconCache();
    }

    /**
     * sizeOf reports kilobytes, so the 512 limit means about 512 KB; a 66×28 ARGB_8888 badge is
     * 7392 bytes and counts as 7. Integer division rounds down, so a bitmap under 1024 bytes
     * counts as 0.
     */
    public LruCache<Integer, BitmapModel> levelIconBitmap = new LruCache<Integer, BitmapModel>(512) {
        @Override
        protected int sizeOf(Integer key, BitmapModel value) {
            if (value != null) {
                return value.getBitmap().getByteCount() / 1024;
            } else {
                return 0;
            }
        }


        @Override
        protected void entryRemoved(boolean evicted, Integer key, BitmapModel oldValue, BitmapModel newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Only evictions, from trimming for space or from evictAll, recycle the bitmap;
            // remove() and a put that replaces a key leave the old bitmap intact.
            if (evicted && oldValue != null && !oldValue.getBitmap().isRecycled()) {
                oldValue.getBitmap().recycle();
            }
        }
    };

    /**
     * 对get的对象增加判断，成败的时候进行处理
     */
    private BitmapModel getObject(int key) {
        Log.v(TAG, "========================>>>>" + levelIconBitmap.size());
        BitmapModel bitmap = levelIconBitmap.get(key);
        if (bitmap != null) {
            if (bitmap.getBitmap() != null) {
                if (!bitmap.getBitmap().isRecycled()) {
                    Log.v(TAG, "命中");
                    return bitmap;
                } else {
                    // Removal through remove() passes evicted as false, so the already recycled
                    // bitmap is not recycled again.
                    levelIconBitmap.remove(key);
                    Log.v(TAG, "未命中");
                    return null;
                }
            } else {
                levelIconBitmap.remove(key);
                Log.v(TAG, "未命中");
                return null;
            }
        } else {
            levelIconBitmap.remove(key);
            Log.v(TAG, "未命中");
            return null;
        }
    }

    public BitmapModel getObject(int stepType, int level, int align) {
        // For example, stepType 3 and level 25 give key 3025.
        int key = stepType * 1000 + level;
        BitmapModel object = getObject(key);
        if (object != null) {
            // 对齐方式不同的缓存项作废
            if (object.type == align) {
                return object;
            }
            levelIconBitmap.remove(key);
            return null;
        }
        return object;
    }

    public void addIntoCache(int stepType, BitmapModel object) {
        // This overload uses stepType itself as the key, with no level part added.
        levelIconBitmap.put(stepType, object);
    }

    public void addIntoCache(int stepType, int level, BitmapModel object) {
        addIntoCache(stepType * 1000 + level, object);
    }

    public void destroy() {
        levelIconBitmap.evictAll();
        mLevelIconCache.destroy();
    }


    public static int getMemCacheSizePercent(float percent) {
        Methods.log("Runtime.getRuntime().maxMemory() = " + Runtime.getRuntime().maxMemory());
        // Converts a fraction of the VM's maximum heap into kilobytes; with a 64 MB heap and
        // percent 0.125, 0.125 × 67108864 / 1024 = 8192.
        return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024.0F);
    }

    public Bitmap getIcon(int num) {
        return mLevelIconCache.getObject(num);
    }

    public void putIconCache(int stepType, Bitmap bitmap) {
        mLevelIconCache.addBitmap(stepType, bitmap);
    }
}

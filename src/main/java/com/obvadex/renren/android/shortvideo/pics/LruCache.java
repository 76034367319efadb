package com.obvadex.renren.android.shortvideo.pics;

/**
 * Memory cache of the video frame strips: the platform LruCache (sizeOf decides what counts
 * against maxSize).
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}

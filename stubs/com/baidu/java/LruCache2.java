// Stands in for Baidu's internal cache class com.baidu.java.LruCache2 (not served): a least-recently-used
// cache holding at most maxSize entries; trim() shrinks it to trimSize. Each entry pushed out is handed
// to recycleEldestEntry, which subclasses override to free it.
package com.baidu.java;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2<K, V> {

    private final int mMaxSize;
    private final int mTrimSize;
    private final LinkedHashMap<K, V> mMap = new LinkedHashMap<K, V>(16, 0.75f, true);

    public LruCache2(int maxSize, int trimSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        mMaxSize = maxSize;
        mTrimSize = Math.max(0, Math.min(trimSize, maxSize));
    }

    /** Called for each entry the cache pushes out; does nothing by default. */
    public void recycleEldestEntry(V value) {
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    public synchronized V put(K key, V value) {
        V previous = mMap.put(key, value);
        trimTo(mMaxSize);
        return previous;
    }

    public synchronized V remove(K key) {
        return mMap.remove(key);
    }

    public synchronized int size() {
        return mMap.size();
    }

    public synchronized boolean isEmpty() {
        return mMap.isEmpty();
    }

    /** Pushes out every entry. */
    public synchronized void evictAll() {
        trimTo(0);
    }

    /** Pushes out the least recently used entries until trimSize are left. */
    public synchronized void trim() {
        trimTo(mTrimSize);
    }

    private void trimTo(int size) {
        Iterator<Map.Entry<K, V>> it = mMap.entrySet().iterator();
        while (mMap.size() > size && it.hasNext()) {
            V value = it.next().getValue();
            it.remove();
            recycleEldestEntry(value);
        }
    }

    @Override
    public synchronized String toString() {
        return "LruCache2[size=" + mMap.size() + ", maxSize=" + mMaxSize + ", keys=" + mMap.keySet() + "]";
    }
}

package com.baidu.cache;

import android.content.Context;

import com.baidu.cache.db.DBHelper;
import com.baidu.java.LruCache2;
import com.baidu.utils.TextUtil;

/**
 * Response cache of the music SDK: recent entries in memory, all entries in the cache database
 * (DBHelper). An entry is served until its valid time has passed.
 */
public class DataCache {

    private static final int MEMORY_ENTRIES = 50;
    private static final int MEMORY_TRIM_TO = 20;

    private static DataCache instance;

    private final DBHelper mDatabase;
    private final LruCache2<String, CacheEntry> mMemory =
            new LruCache2<String, CacheEntry>(MEMORY_ENTRIES, MEMORY_TRIM_TO);

    private DataCache(Context context) {
        mDatabase = DBHelper.getInstance(context);
    }

    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache(context);
        }
        return instance;
    }

    /** The stored text for the key while it is valid, else null (an expired entry is dropped). */
    public synchronized String get(String key) {
        if (TextUtil.isEmpty(key)) {
            return null;
        }
        CacheEntry entry = mMemory.get(key);
        if (entry == null) {
            entry = mDatabase.get(key, new CacheEntry());
        }
        if (entry == null) {
            return null;
        }
        if (entry.isExpired()) {
            mMemory.remove(key);
            mDatabase.delete(key);
            return null;
        }
        entry.setLastUsedTime(System.currentTimeMillis());
        mMemory.put(key, entry);
        mDatabase.update(entry);
        return entry.getData();
    }

    /** Stores the object's text under the key for validTime ms, if it is cacheable. */
    public synchronized void put(String key, Cacheable object, long validTime) {
        if (TextUtil.isEmpty(key) || object == null || !object.isCacheable() || validTime <= 0) {
            return;
        }
        CacheEntry entry = new CacheEntry(key, object.buildCacheData(), validTime);
        mMemory.put(key, entry);
        mDatabase.insert(entry);
    }

    public synchronized void clearCache() {
        mMemory.evictAll();
        mDatabase.clear();
    }
}

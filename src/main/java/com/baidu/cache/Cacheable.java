package com.baidu.cache;

/**
 * An object that the data cache can store as text and rebuild from it.
 */
public interface Cacheable {

    /** The text to store, or null when there is nothing to store. */
    String buildCacheData();

    /** Fills this object from stored text and returns it. */
    Cacheable parseCacheData(String cacheData);

    /** Whether this object holds data worth storing. */
    boolean isCacheable();

    /** Rough size of the object in memory. */
    long calculateMemSize();
}

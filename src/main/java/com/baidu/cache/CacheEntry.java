package com.baidu.cache;

/**
 * One stored response: its key, text, when it was stored and last used, and how long (ms) it stays valid.
 */
public class CacheEntry {

    private String mKey;
    private String mData;
    private long mEnterTime;
    private long mLastUsedTime;
    private long mValidTime;

    public CacheEntry() {
    }

    public CacheEntry(String key, String data, long validTime) {
        long now = System.currentTimeMillis();
        mKey = key;
        mData = data;
        mEnterTime = now;
        mLastUsedTime = now;
        mValidTime = validTime;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public long getEnterTime() {
        return mEnterTime;
    }

    public void setEnterTime(long enterTime) {
        mEnterTime = enterTime;
    }

    public long getLastUsedTime() {
        return mLastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        mLastUsedTime = lastUsedTime;
    }

    public long getValidTime() {
        return mValidTime;
    }

    public void setValidTime(long validTime) {
        mValidTime = validTime;
    }

    /** True once the valid time has passed since the entry was stored. */
    public boolean isExpired() {
        return System.currentTimeMillis() - mEnterTime > mValidTime;
    }
}

package com.obvadex.renren.android.cache.memory;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A memory cache that holds its values through references made by the subclass (soft or weak),
 * so the garbage collector may take them back; a cleared value reads as missing.
 */
public abstract class BaseMemoryCache<K, V> implements MemoryCacheAware<K, V> {

    private final Map<K, Reference<V>> mSoftMap = Collections.synchronizedMap(new HashMap<K, Reference<V>>());

    @Override
    public V get(K key) {
        Reference<V> reference = mSoftMap.get(key);
        return reference == null ? null : reference.get();
    }

    @Override
    public boolean put(K key, V value) {
        mSoftMap.put(key, createReference(value));
        return true;
    }

    @Override
    public void remove(K key) {
        mSoftMap.remove(key);
    }

    @Override
    public Collection<K> keys() {
        synchronized (mSoftMap) {
            return new ArrayList<K>(mSoftMap.keySet());
        }
    }

    @Override
    public void clear() {
        mSoftMap.clear();
    }

    protected abstract Reference<V> createReference(V value);
}

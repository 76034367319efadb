package com.obvadex.renren.android.live.util;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Remembers the last keys that were added (at most the given number, oldest dropped first) so
 * that a repeated arrival can be recognised.
 */
public class DuplicateDetectHelper {

    private final int mCapacity;
    private final LinkedHashSet<Long> mKeys = new LinkedHashSet<Long>();

    public DuplicateDetectHelper(int capacity) {
        mCapacity = capacity;
    }

    public boolean checkIfExist(long key) {
        return mKeys.contains(key);
    }

    public void add(long key) {
        mKeys.remove(key);
        mKeys.add(key);
        while (mKeys.size() > mCapacity) {
            Iterator<Long> it = mKeys.iterator();
            it.next();
            it.remove();
        }
    }
}

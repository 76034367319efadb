package com.obvadex.renren.android.live.util;

import java.util.ArrayList;

/**
 * A list that grows at both ends: addFirst puts older entries before the start, addLast appends
 * newer ones. Positions of get() run over the whole list; "right" positions count only the
 * entries added with addLast.
 */
public class DoubleEndedArrayList<T> {

    private final ArrayList<T> mLeft = new ArrayList<T>();   // addFirst entries, nearest first
    private final ArrayList<T> mRight = new ArrayList<T>();  // addLast entries, oldest first

    public synchronized void addFirst(T item) {
        mLeft.add(item);
    }

    public synchronized void addLast(T item) {
        mRight.add(item);
    }

    public synchronized T get(int position) {
        int leftSize = mLeft.size();
        if (position < leftSize) {
            return mLeft.get(leftSize - 1 - position);
        }
        return mRight.get(position - leftSize);
    }

    public synchronized int size() {
        return mLeft.size() + mRight.size();
    }

    public synchronized int getRightSize() {
        return mRight.size();
    }

    /** Position among the addLast entries of the given whole-list position (negative on the left side). */
    public synchronized int getRightPosition(int fullPosition) {
        return fullPosition - mLeft.size();
    }

    /** Whole-list position of a position counted among the addFirst (fromLeft) or addLast entries. */
    public synchronized int getFullPosition(int position, boolean fromLeft) {
        if (fromLeft) {
            return mLeft.size() - 1 - position;
        }
        return mLeft.size() + position;
    }

    public synchronized void clear() {
        mLeft.clear();
        mRight.clear();
    }
}

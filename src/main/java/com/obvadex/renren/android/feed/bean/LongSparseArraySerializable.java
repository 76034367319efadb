package com.obvadex.renren.android.feed.bean;

import android.util.LongSparseArray;

import java.io.Serializable;

/**
 * Marker subclass, because LongSparseArray itself does not implement Serializable.
 */
public class LongSparseArraySerializable<E> extends LongSparseArray<E> implements Serializable {

}

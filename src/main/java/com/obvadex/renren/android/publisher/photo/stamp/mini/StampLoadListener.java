/*
 * Callbacks marking the start of a stamp load and its end with a result.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

public interface StampLoadListener {

    public void loadBegin();

    public void loadEnd(Object o);
}

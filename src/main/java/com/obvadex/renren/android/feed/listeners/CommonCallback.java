/*
 * Generic one-method callback that hands back a single value of type T.
 */
package com.obvadex.renren.android.feed.listeners;

public interface CommonCallback<T> {
    public void callback(T t);
}

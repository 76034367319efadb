/*
 * Callback a view invokes with its bound item when that item's layout is tapped.
 */
package com.obvadex.renren.android.discover;

public interface DiscoverContentClickListener<T> {
    public void layoutClicked(T item);
}

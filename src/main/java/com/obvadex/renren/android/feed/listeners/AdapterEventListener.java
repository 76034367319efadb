/*
 * Callbacks to refresh an adapter, start a pull-to-refresh, or remove one item of type T.
 */
package com.obvadex.renren.android.feed.listeners;

public interface AdapterEventListener <T> {
    //更新
    public void notifyAdapter();
    //下拉刷新
    public void pullToRefresh();

    public void removeItem(T t);
}

/*
 * Callback telling a listener whether the blacklist empty view should show.
 */
package com.obvadex.renren.android.friends.blacklist;

public interface BlackListAdapterChangeListener {
    public void onShowEmptyView(boolean isShowEmptyView);
}

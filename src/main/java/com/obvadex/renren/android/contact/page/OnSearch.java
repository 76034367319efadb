/*
 * Implements every SearchFriendLoadListener callback with an empty body, so registering it ignores
 * friend-load and search events.
 */
package com.obvadex.renren.android.contact.page;

import com.obvadex.renren.android.friends.search.SearchFriendManager;

/**
 * 好友搜索监听
 */
public class OnSearch implements SearchFriendManager.SearchFriendLoadListener {
    @Override
    public void onMyFriendLoadSuccess() {
    }

    @Override
    public void onMyFriendLoadFailed() {

    }

    @Override
    public void onPreRenrenSearch() {

    }

    @Override
    public void onRenrenSearchSuccess(boolean isLastPage) {

    }

    @Override
    public void onRenrenSearchFailed() {

    }
}

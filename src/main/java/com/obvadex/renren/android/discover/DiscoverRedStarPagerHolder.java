/*
 * Bundles one pager page's views, list adapter and loading state: its recommendation data, whether
 * it has loaded, and its current page number.
 */
package com.obvadex.renren.android.discover;

import android.widget.FrameLayout;

import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面的view holder
 */
public class DiscoverRedStarPagerHolder {
    /**
     * 装载页面数据
     */
    public FrameLayout layout;
    /**
     * 列表
     */
    public ScrollOverListView listView;
    /**
     * 空页面
     */
    public EmptyErrorView mEmptyUtil;
    /**
     * 推荐列表adapter
     */
    public RecommendFriendsAdapter recommendFriendsAdapter;

    /**
     * Starts as an empty list rather than null, as the backing data for the page's list.
     */
    public List<RecommendFriend> recommendFriendList = new ArrayList<RecommendFriend>();

    /**
     * Starts false, so a new holder reads as not yet loaded.
     */
    public boolean isLoaded = false;

    /**
     * 当前页码
     */
    public int mCurPage = 0;

}

/*
 * Shows one tab of blocked news feed items in a paged EmptyRecyclerView. The tab id comes from
 * args under PARAM_TAB_KEY. requestShieldList posts a 2-second delayed task that builds a page of
 * items sized by tab and page, then hands it to setShieldListData. That method merges or replaces
 * friendItems, which the adapter shares, and switches the empty, no-more and list states.
 */
package com.obvadex.renren.android.newsfeed;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.newsfeed.adapter.ShieldManageAdapter;
import com.obvadex.renren.android.newsfeed.view.EmptyRecyclerView;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 屏蔽列表话题
 */
public class ShieldListFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    public static final String PARAM_TAB_KEY = "mTab";
    /**
     * 屏蔽的新鲜事列表
     */
    private ShieldManageAdapter mAdapter;
    private EmptyRecyclerView mRecyclerView;
    private List<NewsFriendItem> friendItems = new ArrayList<>();
    /**
     * The page number last asked for. Load-more increments it first and refresh sets it to 1, so
     * page 1 is always treated as a refresh.
     */
    private int page = 0;
    /**
     * 1表示屏蔽1天的新鲜事，2表示屏蔽3天的新鲜事，3表示屏蔽7天的新鲜事，4表示屏蔽30天的新鲜事，5表示永久屏蔽
     */
    private int mTabId = 0;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarEnable = false;
        // The view and the first request are made only once. When the view is created again, the
        // same EmptyRecyclerView is returned without reloading.
        if(mRecyclerView==null){
            mRecyclerView = new EmptyRecyclerView(getActivity());

            initRecycleView();
            initData();
        }
        return mRecyclerView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Assumes args was set before the view is created, as ShieldManageFragment does. Tab id 0
        // or below shows the no-content view and makes no request.
        mTabId = args.getInt(PARAM_TAB_KEY);
        //如果获取列表数据
        if(mTabId > 0) {
            // Page goes from 0 to 1 here, so the first response arrives with refresh true.
            mRecyclerView.showEmptyLoading();
            //此处加载屏蔽新鲜事列表数据
            requestShieldList(++page);
        } else {
            mRecyclerView.showEmptyNoContent();
        }

    }

    /**
     * 初始化recycleview
     */
    private void initRecycleView() {
        mAdapter = new ShieldManageAdapter(getActivity(), friendItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 设置屏蔽列表数据
     * @param refresh
     * @param list
     */
    private void setShieldListData(boolean refresh,List<NewsFriendItem> list) {
        // Called first, on every response, so the pull-to-refresh indicator ends whether or not
        // data came back.
        mRecyclerView.refreshComplete();
        //如果数据加载成功并不为空
        if(list != null && list.size() > 0){
            //如果为刷新操作，移除获原始数据
            if(refresh){
                // friendItems is the same list the adapter holds, so it is changed in place and
                // then notifyDataSetChanged is called.
                friendItems.clear();
            }
            friendItems.addAll(list);
        } else {
            //刷新时如果返回的数据为空，table展示为空view
            if(refresh) {
                // An empty refresh clears old rows and shows the no-content view.
                friendItems.clear();
                mRecyclerView.showEmptyNoContent();
            } else {
                //加载更多时，如果返回的数据为空，列表下拉不会再刷新，view依然显示
                if(friendItems.size() > 0){
                    // An empty load-more after earlier rows keeps those rows and only marks the
                    // end. With no rows at all, it shows the no-content view.
                    mRecyclerView.setNoMore(true);
                } else {
                    mRecyclerView.showEmptyNoContent();
                }
            }

        }
        mAdapter.notifyDataSetChanged();
        // The empty view is hidden only when rows remain, which covers a refresh that returned
        // data after an empty state.
        if(friendItems.size() > 0) {
            mRecyclerView.hideEmptyView();
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so the response replaces the list rather than adding to it.
        page = 1;
        requestShieldList(page);
    }

    @Override
    public void onLoadMore() {
        requestShieldList(++page);
    }

    //模拟数据的加载效果
    private void requestShieldList(final int page) {
        // The page is passed as the final parameter, so the task keeps the value from when it was
        // posted even if the field changes during the 2-second wait.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<NewsFriendItem> list = new ArrayList<>();
                //第4页数据置空模拟加载失败及没有更过效果
                int count = mTabId == 5?0:mTabId * 5;
                // Page 4 always gives an empty list. For tab 3, pages 1 to 3 each add 15 items,
                // for 45 in all, then page 4 calls setNoMore. Tab 5 gives 0 items on every page.
                if(page == 4) {
                    count = 0;
                }
                for(int i = 0; i < count; i++) {
                    NewsFriendItem itemObj =  new NewsFriendItem();
                    itemObj.isFocused = true;
                    list.add(itemObj);
                }
                setShieldListData(page == 1,list);
            }
        },2000);
    }
}

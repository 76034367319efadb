/*
 * Paged shield list for one tab, built from placeholder data. Each request waits 2000 ms on the
 * recycler view, then creates mTabId × 5 items; tab 5 and page 4 give none. Page 1 replaces the
 * list, later pages append to it, and an empty later page marks the end. For example, tab 3 shows
 * 15 items after a refresh and 30 after one load-more; the load-more that reaches page 4 adds
 * nothing and sets no-more.
 */
package com.obvadex.renren.android.feed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.adapter.ShieldManageAdapter;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ShieldListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private CommonRecycleView mRecyclerView;
    public static final String PARAM_TAB_KEY = "mTab";
    private ShieldManageAdapter mAdapter;
    private List<NewsFriendItem> friendItems = new ArrayList<NewsFriendItem>();
    /**
     * Starts at 0 so that the first increment in initData requests page 1, which counts as a
     * refresh.
     */
    private int page = 0;
    private int mTabId = 0;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarEnable = false;
        // The view and data are built once; a later onCreateView returns the same recycler view
        // without requesting again.
        if(mRecyclerView == null){
            mRecyclerView = new CommonRecycleView(getActivity());
            initRecycleView();
            initData();
        }
        return mRecyclerView;
    }

    private void initData(){
        // args is expected to carry the tab id under PARAM_TAB_KEY; ShieldManageFragment sets it
        // to a value from 1 to 5.
        mTabId = args.getInt(PARAM_TAB_KEY);
        if(mTabId > 0){
            ++page;
            requestShieldList(page);
        }else{
            mRecyclerView.showEmpty();
        }
    }

    private void initRecycleView(){
        mAdapter = new ShieldManageAdapter(getActivity(), friendItems);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setShieldListData(boolean isRefresh, List<NewsFriendItem> newTabDatas){
        mRecyclerView.refreshComplete();
        // An empty result on a refresh shows the empty state. On a later page it sets no-more if
        // items are already listed, and shows the empty state otherwise.
        if(newTabDatas != null && newTabDatas.size() > 0){
            if(isRefresh){
                friendItems.clear();
            }
            friendItems.addAll(newTabDatas);
        }else{
            if(isRefresh){
                friendItems.clear();
                mRecyclerView.showEmpty();
            }else{
                if(friendItems.size() > 0){
                    mRecyclerView.setNoMore(true);
                }else{
                    mRecyclerView.showEmpty();
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // Any listed item hides the empty state again, even right after no-more was set.
        if(friendItems.size() > 0){
            mRecyclerView.hideEmpty();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestShieldList(page);
    }

    @Override
    public void onLoadMore() {
        ++page;
        requestShieldList(page);
    }

    private void requestShieldList(int page){
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<NewsFriendItem> newTabDatas = new ArrayList<>();
                int count = 0;
                if(mTabId == 5){
                    count = 0;
                }else{
                    count = mTabId * 5;
                }
                if(page == 4){
                    count = 0;
                }
                for(int i = 0; i < count; i++){
                    NewsFriendItem item = new NewsFriendItem();
                    item.isFocused = true;
                    newTabDatas.add(item);
                }
                // Only page 1 counts as a refresh, so the first load from initData also clears the
                // list before filling it.
                setShieldListData(page == 1, newTabDatas);
            }
        }, 2000);
    }
}

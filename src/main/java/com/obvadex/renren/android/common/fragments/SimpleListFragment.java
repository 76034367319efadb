/*
 * Drives a paged list. initData finds the list in the content view, applies the refresh and
 * load-more switches, and registers this fragment as the loading listener. It then hands the
 * bundle to init and the presenter. The presenter answers through initSimpleList, which builds the
 * adapter over its list, and through notifyList and setHasMore. rvCommonList is set only in
 * initData and the other list methods use it directly, so initData has to run first.
 */
package com.obvadex.renren.android.common.fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.CommonRecycleViewAdapter;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.common.presenters.SimpleListFragmentPresenter;
import com.obvadex.renren.android.common.presenters.SimpleListFragmentView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;

import java.util.List;

/**
 * A list page of item beans (each shown by its view binder) that the presenter loads page by
 * page: pulling down reloads when refreshEnable, reaching the end loads more when loadMoreEnable.
 */
public abstract class SimpleListFragment<B extends ItemViewType, P extends SimpleListFragmentPresenter>
        extends com.obvadex.renren.android.lib.base.fragments.BaseFragment<P>
        implements SimpleListFragmentView<B>, XRecyclerView.LoadingListener {

    protected CommonRecycleView rvCommonList;
    protected CommonRecycleViewAdapter listAdapter;

    /** Reads the page's parameters from the arguments. */
    public void init(Bundle bundle) {
    }

    /** Lets a page set up the list further (listeners, decorations). */
    public void setRecycleViewParam(CommonRecycleView rvCommonList) {
    }

    /**
     * Reuses the comment fragment's layout, which holds the rv_comment_fragment_list view looked
     * up in initData.
     */
    @Override
    public int getContentLayout() {
        return R.layout.fragment_comment_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        // mContextView must already hold the inflated content layout at this point.
        rvCommonList = mContextView.findViewById(R.id.rv_comment_fragment_list);
        rvCommonList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCommonList.setPullRefreshEnabled(refreshEnable());
        rvCommonList.setLoadingMoreEnabled(loadMoreEnable());
        rvCommonList.setLoadingListener(this);
        setRecycleViewParam(rvCommonList);
        // init is skipped for a null bundle, but the presenter still receives the bundle, null or
        // not.
        if (bundle != null) {
            init(bundle);
        }
        if (getPresenter() != null) {
            getPresenter().initData(bundle);
        }
    }

    @Override
    public void initSimpleList(List<B> itemBeans) {
        listAdapter = new CommonRecycleViewAdapter(getActivity(), itemBeans);
        rvCommonList.setAdapter(listAdapter);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // The flag is inverted: hasMore false marks the list as having no more pages.
        rvCommonList.setNoMore(!hasMore);
    }

    @Override
    public void notifyList() {
        // Both indicators are ended, whichever of refresh or load-more was running.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        rvCommonList.refreshComplete();
        rvCommonList.loadMoreComplete();
    }

    @Override
    public int getPageSize() {
        // Twenty items per page unless a subclass overrides this.
        return 20;
    }

    @Override
    public boolean refreshEnable() {
        return true;
    }

    @Override
    public boolean loadMoreEnable() {
        return true;
    }

    @Override
    public void showRootLayoutStatus(int state) {
        showLayoutStatus(state);
    }

    @Override
    public void onRefresh() {
        // Clearing the no-more flag first lets a list that had reached its end load pages again
        // after the reload.
        rvCommonList.setNoMore(false);
        if (getPresenter() != null) {
            getPresenter().onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (getPresenter() != null) {
            getPresenter().loadMore();
        }
    }

    /**
     * Reuses onRefresh, so this path also resets the no-more flag before reloading.
     */
    @Override
    public void onRefreshViewData() {
        onRefresh();
    }
}

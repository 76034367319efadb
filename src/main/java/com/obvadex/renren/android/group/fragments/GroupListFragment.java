/*
 * Base fragment for group lists shown in a CommonRecycleView, with the presenter supplied by each
 * subclass. Arguments reach the presenter through initData, initGroupList builds the adapter and
 * list around the groups it is given, and refresh or load-more gestures are forwarded to the
 * presenter's onRefresh and onLoadMore. The notify and status methods may be called off the main
 * thread: each posts its work to the activity's UI thread and skips it once the view or adapter is
 * gone. Subclasses tune behaviour through getPullRefreshEnabled, getLoadMoreEnabled and
 * getItemCallBackListener.
 */
package com.obvadex.renren.android.group.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.CommonRecycleViewAdapter;
import com.obvadex.renren.android.common.listeners.ItemCallBackListener;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.interfaces.CommonItemCallBackImpl;
import com.obvadex.renren.android.group.presenters.GroupListFragmentPresenter;
import com.obvadex.renren.android.group.presenters.view.GroupListFragmentView;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;

import java.util.List;

public abstract class GroupListFragment<P extends GroupListFragmentPresenter> extends BaseFragment<P> implements GroupListFragmentView, XRecyclerView.LoadingListener {
    @BindView(R.id.rv_group_list)
    CommonRecycleView rvGroupList;
    /**
     * Null until initGroupList runs; the notify methods check it so that an early call does
     * nothing.
     */
    private CommonRecycleViewAdapter mAdapter;

    @Override
    protected abstract P createPresenter();

    @Override
    public void initData(Bundle bundle) {
        // The presenter can be null, so this and the other forwarding methods guard every call.
        if (getPresenter() != null) {
            getPresenter().initData(bundle);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_group_list_layout;
    }

    @Override
    public void initGroupList(List<GroupBean> groupBeans) {
        mAdapter = new CommonRecycleViewAdapter(getActivity(), groupBeans);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvGroupList.setLoadingListener(this);
        // Read from the overridable hooks each time the list is set up, so a subclass override
        // takes effect here and again after every notifyList.
        rvGroupList.setPullRefreshEnabled(getPullRefreshEnabled());
        rvGroupList.setLoadingMoreEnabled(getLoadMoreEnabled());
        rvGroupList.setLayoutManager(linearLayoutManager);
        rvGroupList.setAdapter(mAdapter);
        mAdapter.setCallBackListener(getItemCallBackListener());
    }

    @Override
    public void onRefreshViewData() {
        super.onRefreshViewData();
        if (getPresenter() != null) {
            getPresenter().onRefresh();
        }
    }

    @Override
    public void pullToRefresh() {
        if (rvGroupList != null) {
            // Turns pull refresh on even in subclasses that disable it, so refresh() can run;
            // notifyList later switches it back to getPullRefreshEnabled().
            rvGroupList.setPullRefreshEnabled(true);
            rvGroupList.scrollToPosition(0);
            rvGroupList.refresh();
        }
    }

    @Override
    public void onRefresh() {
        if (getPresenter() != null) {
            getPresenter().onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (getPresenter() != null) {
            getPresenter().onLoadMore();
        }
    }

    @Override
    public void notifyList(final boolean hasMore) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (rvGroupList == null || mAdapter == null) {
                    return;
                }
                notifyList();
                // No-more is set only when there are no more pages and at least one item exists:
                // hasMore false with 0 items leaves it unset, and the empty view is shown instead.
                rvGroupList.setNoMore(!hasMore && mAdapter.getItemCount() > 0);
            }
        });
    }

    @Override
    public void notifyList() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (rvGroupList == null || mAdapter == null) {
                    return;
                }
                // The empty view follows the adapter's item count, so 0 items shows it and any
                // item hides it.
                if (mAdapter.getItemCount() == 0) {
                    rvGroupList.showEmpty();
                } else {
                    rvGroupList.hideEmpty();
                }
                // Both indicators are stopped whichever gesture started the request, because this
                // method does not know which one it was.
                rvGroupList.refreshComplete();
                rvGroupList.loadMoreComplete();
                mAdapter.notifyDataSetChanged();
                // Restores the subclass setting after pullToRefresh may have forced pull refresh
                // on.
                rvGroupList.setPullRefreshEnabled(getPullRefreshEnabled());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getPresenter() != null) {
            getPresenter().onActivityResult(requestCode, resultCode, data);
        }
    }

    protected boolean getPullRefreshEnabled() {
        return true;
    }

    protected boolean getLoadMoreEnabled() {
        return true;
    }

    protected ItemCallBackListener getItemCallBackListener() {
        return new CommonItemCallBackImpl();
    }

    protected void runUiThread(Runnable runnable) {
        // When the fragment is detached, getActivity() is null and the runnable is dropped without
        // running.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void showRootLayoutStatus(final int status) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                showLayoutStatus(status);
            }
        });
    }

}

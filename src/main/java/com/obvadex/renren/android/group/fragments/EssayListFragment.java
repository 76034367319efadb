/*
 * Base screen for an essay list in a CommonRecycleView; subclasses supply the presenter. initData
 * hands the arguments to the presenter. The presenter then calls initEssayList with its list and
 * calls notifyList after each change. The recycler's refresh and load-more callbacks go back to
 * the presenter. Subclasses can switch off pull-refresh or load-more and supply their own item
 * callback listener.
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
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.interfaces.CommonItemCallBackImpl;
import com.obvadex.renren.android.group.presenters.EssayListFragmentPresenter;
import com.obvadex.renren.android.group.presenters.view.EssayListFragmentView;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;

import java.util.List;

public abstract class EssayListFragment<P extends EssayListFragmentPresenter> extends BaseFragment<P> implements EssayListFragmentView, XRecyclerView.LoadingListener {

    /**
     * 话题列表
     */
    @BindView(R.id.rv_essay_list)
    CommonRecycleView rvEssayList;
    /**
     * recyclerId的适配器
     */
    private CommonRecycleViewAdapter mAdapter;


    /**
     * 必须实现的方法，提供一个布局文件id
     *
     * @return 布局文件ID
     */
    @Override
    public int getContentLayout() {
        return R.layout.fragment_essay_list_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        // With no presenter nothing can load, so the root layout is switched to status 2 instead.
        if (getPresenter() != null) {
            getPresenter().initData(bundle);
        } else {
            showLayoutStatus(2);
        }
    }


    @Override
    public void initEssayList(List<EssayBean> itemBeans) {
        // Setup runs only while no adapter is attached, so later calls ignore their list argument
        // and changes must be shown through notifyList.
        if (rvEssayList.getAdapter() == null) {
            mAdapter = new CommonRecycleViewAdapter(getActivity(), itemBeans);
            LinearLayoutManager commentLayoutManager = new LinearLayoutManager(getActivity());
            rvEssayList.setLoadingListener(this);
            rvEssayList.setPullRefreshEnabled(getPullRefreshEnabled());
            rvEssayList.setLoadingMoreEnabled(getLoadMoreEnabled());
            rvEssayList.setLayoutManager(commentLayoutManager);
            rvEssayList.setAdapter(mAdapter);
            // The item listener comes from the overridable getItemCallBackListener and is set on
            // the new adapter.
            mAdapter.setCallBackListener(getItemCallBackListener());
        }
    }


    protected boolean getPullRefreshEnabled() {
        return true;
    }

    protected boolean getLoadMoreEnabled() {
        return true;
    }

    /**
     * 请重写此方法以处理子类特定条目要处理的消息
     */
    protected ItemCallBackListener getItemCallBackListener() {
        return new CommonItemCallBackImpl();
    }



    @Override
    public void scrollToTop() {
        if (rvEssayList != null) {
            rvEssayList.scrollToPosition(0);
        }
    }


    @Override
    public void pullToRefresh() {
        if (rvEssayList != null) {
            // Pull-refresh is turned on so that refresh() works even when a subclass disables it;
            // notifyList restores the subclass setting afterwards.
            rvEssayList.setPullRefreshEnabled(true);
            rvEssayList.scrollToPosition(0);
            rvEssayList.refresh();
        }
    }

    /**
     * 刷新事件处理
     */
    @Override
    public void onRefresh() {
        if (getPresenter() != null) {
            getPresenter().onRefresh();
        }
    }

    /**
     * 加载更多事件处理
     */
    @Override
    public void onLoadMore() {
        if (getPresenter() != null) {
            getPresenter().onLoadMore();
        }
    }

    @Override
    public void notifyList(){
        // Does nothing while the view is unbound or before initEssayList has created the adapter.
        if(rvEssayList == null || mAdapter == null){
            return;
        }
        if (mAdapter.getItemCount() == 0) {
            rvEssayList.showEmpty();
        } else {
            rvEssayList.hideEmpty();
        }
        // Both indicators are ended because either a refresh or a load-more may have started this
        // update.
        rvEssayList.refreshComplete();
        rvEssayList.loadMoreComplete();
        mAdapter.notifyDataSetChanged();
        // Restores the subclass's pull-refresh choice after pullToRefresh may have forced it on.
        rvEssayList.setPullRefreshEnabled(getPullRefreshEnabled());
    }

    @Override
    public void notifyList(final boolean hasMore) {
        if (rvEssayList == null || mAdapter == null) {
            return;
        }
        notifyList();
        // The no-more footer appears only when items exist. For example, hasMore false with 0
        // items leaves only the empty view.
        rvEssayList.setNoMore(!hasMore && mAdapter.getItemCount() > 0);
    }


    @Override
    protected abstract P createPresenter();

    @Override
    public void showRootLayoutStatus(int type) {
        showLayoutStatus(type);
    }

    @Override
    public void onRefreshViewData() {
        // Reloads through the presenter's refresh path after the parent's own handling.
        super.onRefreshViewData();
        if (getPresenter() != null) {
            getPresenter().onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getPresenter() != null) {
            getPresenter().onActivityResult(requestCode, resultCode, data);
        }
    }

}

/*
 * Base fragment for feed lists that links a subclass-provided CommonRecycleView to a
 * BaseFeedPresenter. When the fragment becomes visible, it gets the list view from initRecycleView
 * and asks the presenter to initData with the fragment arguments. Through the NewsFeedView calls,
 * initFeedList then builds the adapter, scroll handling and refresh and load-more callbacks, and
 * starts the first refresh. Later the presenter drives the list through notifyList, showNoMoreView
 * and showRootLayoutStatus, while pull-to-refresh, load-more and activity results are sent back to
 * it. Scrolling pauses image loading, and going idle resumes it and lets the presenter play list
 * video.
 */
package com.obvadex.renren.android.feed.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.bean.Refresh;
import com.obvadex.renren.android.feed.presenter.BaseFeedPresenter;
import com.obvadex.renren.android.feed.presenter.iview.NewsFeedView;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.img.recycling.RecyclingLoadImageEngine;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;

import java.util.List;

/**
 * 新鲜事抽取的基类，业务逻辑复用
 */
public abstract class BaseFeedFragment<P extends BaseFeedPresenter> extends BaseFragment<P> implements NewsFeedView {
    /**
     * Stays null until initRecycleView returns a view; most methods check it before use.
     */
    CommonRecycleView rvNewsFeed;
    FeedAdapter mAdapter;
    /**
     * 上个界面传递的参数
     */
    Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment started without arguments gets an empty Bundle, so the presenter's initData
        // is never given null.
        arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        isFirstInit = true;
        if (isVisible) {
            // Runs each time the fragment becomes visible, so the view is fetched again and the
            // presenter is initialized again each time; nothing happens when it is hidden.
            rvNewsFeed = initRecycleView();
            if (rvNewsFeed != null && getPresenter() != null) {
                getPresenter().initData(arguments);
            }
        }
    }

    /**
     * 子类实现如何获取 RecycleView ,
     */
    public abstract CommonRecycleView initRecycleView();

    /**
     * 初始化新鲜事列表
     * 在presenter初始化成功后，显示加载
     */
    @Override
    public void initFeedList(List<FeedItem> feedItems) {
        // Assumes rvNewsFeed is set, as it is when onFragmentVisibleChange starts the presenter;
        // each call replaces the previous adapter.
        mAdapter = new FeedAdapter(getActivity(), rvNewsFeed, feedItems);
        rvNewsFeed.setLayoutManager(new LinearLayoutManager(getContext()));
        rvNewsFeed.setAdapter(mAdapter);
        rvNewsFeed.setPullRefreshEnabled(true);
        //列表正在滚动
        rvNewsFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading is paused while the list is dragged or settling and resumed at
                // rest, where the presenter may also start a video among the visible items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动结束，恢复服务
                    ImageLoaderManager.setPauseState(false);
                    RecyclingLoadImageEngine.resume();
                    if (getPresenter() != null) {
                        getPresenter().playListVideo(rvNewsFeed);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    //滑动或者离开
                    ImageLoaderManager.setPauseState(true);
                    RecyclingLoadImageEngine.pause();
                }
            }
        });

        rvNewsFeed.setLimitNumberToCallLoadMore(0);
        // Pull and load-more gestures only forward to the presenter, which is expected to call
        // notifyList or showNoMoreView when it finishes.
        rvNewsFeed.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (getPresenter() != null) {
                    getPresenter().refreshFeed();
                }
            }

            @Override
            public void onLoadMore() {
                if (getPresenter() != null) {
                    getPresenter().loadMoreFeed();
                }
            }
        });
        //首次进入页面后，自动刷新
        if (getPresenter() != null) {
            // Starts the first refresh right after setup, so a newly opened list loads without a
            // pull.
            getPresenter().refreshFeed();
        }
    }

    /**
     * 修改列表显示界面
     */
    @Override
    public void showRootLayoutStatus(int type) {
        showLayoutStatus(type);
    }

    /**
     * 提示没有更多数据
     * <p>
     * 返回为空,显示空界面
     * 刷新后返回不为空，显示 ： 没有更多数据
     */
    @Override
    public void showNoMoreView() {
        if (rvNewsFeed == null) {
            return;
        }
        // The presenter's list size decides the outcome: zero items shows the empty view with a
        // message, while any items only mark the end of the list.
        if (getPresenter().getFeedItems().size() == 0) {
            rvNewsFeed.showEmpty("抱歉,暂时没有内容", rvNewsFeed.getDefaultImageRes());
        } else {
            rvNewsFeed.setNoMore(true);
        }
    }

    /**
     * 刷新列表以及处理刷新动画
     */
    @Override
    public void notifyList() {
        if (mAdapter != null && rvNewsFeed != null) {
            // Both refreshComplete and loadMoreComplete are called because either operation may
            // have led here, and each stops its own loading indicator.
            mAdapter.notifyAdapter();
            rvNewsFeed.refreshComplete();
            rvNewsFeed.loadMoreComplete();
            if (getPresenter().getFeedItems().size() == 0) {
                rvNewsFeed.showEmpty();
            } else {
                rvNewsFeed.hideEmpty();
            }
        }
    }

    //下拉刷新
    @Override
    public void pullToRefresh() {
        if (rvNewsFeed != null) {
            // The list scrolls to the top before refreshing so the pull header is in view while
            // the refresh runs.
            rvNewsFeed.scrollToPosition(0);
            rvNewsFeed.refresh();
        }
    }

    /**
     * 滚动到顶部
     */
    @Override
    public void scrollToTop() {
        if (rvNewsFeed != null) {
            rvNewsFeed.scrollToPosition(0);
        }
    }

    @Override
    public void syncFeedList(FeedSyncParams feedSyncParams) {
        if (getPresenter() != null) {
            getPresenter().syncFeedList(feedSyncParams);
        }
    }

    /**
     * 收到刷新消息时刷新列表
     */
    public void onEvent(Refresh refresh) {
        // Only a Refresh whose refresh string equals "FeedFragment_refresh" reloads the list;
        // TextUtils.equals also treats a null string as no match.
        if (rvNewsFeed != null && TextUtils.equals("FeedFragment_refresh", refresh.refresh)) {
            rvNewsFeed.refresh();
        }
    }

    /**
     * 页面返回结果交给 presenter 处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, then the presenter gets it along with the
        // fragment's context.
        super.onActivityResult(requestCode, resultCode, data);
        if (getPresenter() != null) {
            getPresenter().onActivityResult(getContext(), requestCode, resultCode, data);
        }
    }

}

/*
 * Shows a recommendation feed that is gated by a stored agreement flag. onResume either builds a
 * RecommendFeedPresenter and asks it for data, or hides the list and shows an agree panel whose
 * button stores the flag and starts a presenter. The presenter answers through the
 * RecommendFeedView methods: initFeedList wires the adapter, scroll and pull listeners, and
 * notifyList and showNoMoreView update that list afterwards. The presenter field is the shared
 * state, and several callbacks test it or the list for null.
 */
package com.obvadex.renren.android.feed.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.presenter.RecommendFeedPresenter;
import com.obvadex.renren.android.feed.presenter.iview.RecommendFeedView;
import com.obvadex.renren.android.feed.view.PageLoadingView;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.img.recycling.RecyclingLoadImageEngine;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.List;

/**
 * 推荐Feed流
 */
public class TempRecommendFeedFragment extends BaseFragment implements RecommendFeedView, View.OnClickListener {


    /**
     * Unique per instance: the class name plus the creation time in milliseconds, such as
     * "TempRecommendFeedFragment123". Every presenter built here gets this same tag.
     */
    private final String tagName = getClass().getSimpleName() + System.currentTimeMillis();
    /**
     * Null until onResume or onClick creates it.
     */
    private RecommendFeedPresenter presenter;
    private CommonRecycleView rvNewsFeed;
    private LinearLayoutManager layoutManager;
    private PageLoadingView loadingView;
    private FeedAdapter mAdapter;
    private LinearLayout llFragmentRecommendFeedLayoutAgree;
    private TextView tvFragmentRecommendFeedLayoutAgree;

    @Override
    protected View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Only the agree TextView gets a click listener, which routes to onClick.
        View view = inflater.inflate(R.layout.fragment_recommend_feed_layout, container, false);
        rvNewsFeed = (CommonRecycleView) view.findViewById(R.id.rv_recommend_feed);
        loadingView = (PageLoadingView) view.findViewById(R.id.loading_view);
        llFragmentRecommendFeedLayoutAgree = (LinearLayout) view.findViewById(R.id.ll_fragment_recommend_feed_layout_agree);
        tvFragmentRecommendFeedLayoutAgree = (TextView) view.findViewById(R.id.tv_fragment_recommend_feed_layout_agree);
        tvFragmentRecommendFeedLayoutAgree.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Defaults to false, so the agree panel shows until the button stores true.
        boolean agree = SPUtil.getBoolean("recommended_instructions_agree", false);
        // When not logged in and the login type is 1, the agreement flag is skipped and the feed
        // loads directly. In both loading branches the presenter == null check makes later
        // onResume calls keep the existing presenter instead of loading again. The getActivity()
        // check skips setup while the fragment has no activity.
        if (!SettingManager.getInstance().isLogin() && LoginUtils.getLoginType() == 1) {
            if (presenter == null) {
                if (getActivity() != null) {
                    llFragmentRecommendFeedLayoutAgree.setVisibility(View.GONE);
                    rvNewsFeed.setVisibility(View.VISIBLE);
                    // Only this branch makes the loading view visible. The agreed branch leaves
                    // its visibility as it is.
                    loadingView.setVisibility(View.VISIBLE);
                    presenter = new RecommendFeedPresenter(getActivity(), this, tagName);
                    presenter.initData(null);
                }
            }

        } else {
            if (agree) {
                Log.d("XXX","开启了推荐权限");
                if (presenter == null) {
                    if (getActivity() != null) {
                        llFragmentRecommendFeedLayoutAgree.setVisibility(View.GONE);
                        rvNewsFeed.setVisibility(View.VISIBLE);
                        presenter = new RecommendFeedPresenter(getActivity(), this, tagName);
                        presenter.initData(null);
                    }
                }
            } else {
                Log.d("XXX","拒绝了推荐权限");
                // This branch runs on every resume and hides the list, but leaves any existing
                // presenter in place.
                rvNewsFeed.setVisibility(View.GONE);
                loadingView.setViewGone();
                llFragmentRecommendFeedLayoutAgree.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void syncFeedList(FeedSyncParams feedSyncParams) {
    }

    @Override
    public void initFeedList(List<FeedItem> list) {
        // The adapter gets the list view itself along with the first items from the presenter.
        mAdapter = new FeedAdapter(getActivity(), rvNewsFeed, list);
        layoutManager = new LinearLayoutManager(getActivity());
        rvNewsFeed.setLayoutManager(layoutManager);
        rvNewsFeed.setAdapter(mAdapter);
        rvNewsFeed.setPullRefreshEnabled(true);
        rvNewsFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //newState == 0 =====RecyclerView.SCROLL_STATE_IDLE
                //newState == 1 =====RecyclerView.SCROLL_STATE_DRAGGING
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoaderManager.setPauseState(false);
                    RecyclingLoadImageEngine.resume();
                    presenter.playListVideo(rvNewsFeed);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoaderManager.setPauseState(true);
                    RecyclingLoadImageEngine.pause();
                }
            }
        });
        rvNewsFeed.setLimitNumberToCallLoadMore(0);
        rvNewsFeed.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The BI event is logged even when there is no presenter to refresh.
                if (presenter != null) {
                    presenter.refreshFeed();
                }
                BIUtils.onEvent(getActivity(), "rr_app_recommend_downpull");
            }

            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.loadMoreFeed();
                }
                // This event is logged whether or not a presenter exists.
                BIUtils.onEvent(getActivity(), "rr_app_recommend_uppull");
            }
        });
    }

    @Override
    public void showNoMoreView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted Runnable, so it sees the item count at run
                // time. An empty feed never gets the no-more footer.
                if (rvNewsFeed != null && presenter.getFeedItems().size() > 0) {
                    rvNewsFeed.setNoMore(true);
                }
            }
        });
    }

    @Override
    public void showRootLayoutStatus(int type) {

    }

    @Override
    public CommonRecycleView getRecyclerView() {
        return rvNewsFeed;
    }

    @Override
    public void notifyList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before initFeedList has run, mAdapter is null and the whole update is skipped.
                if (presenter != null && mAdapter != null && rvNewsFeed != null) {
                    loadingView.setViewGone();
                    mAdapter.notifyAdapter();
                    // Both refresh and load-more are ended here, whichever one started the load.
                    // An item count of 0 then shows the empty view; any other count hides it.
                    rvNewsFeed.refreshComplete();
                    rvNewsFeed.loadMoreComplete();
                    if (presenter.getFeedItems().size() == 0) {
                        rvNewsFeed.showEmpty();
                    } else {
                        rvNewsFeed.hideEmpty();
                    }
                }
            }
        });
    }

    @Override
    public void scrollToTop() {
        if (rvNewsFeed != null) {
            rvNewsFeed.scrollToPosition(0);
        }
    }

    @Override
    public void pullToRefresh() {
        if (rvNewsFeed != null) {
            // Jumps to the first item, then starts a refresh on the list.
            rvNewsFeed.scrollToPosition(0);
            rvNewsFeed.refresh();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these exact request and result pairs match. A request of 1020 with any other result
        // code is still handed to the presenter.
        boolean isFinishPublish = (requestCode == 1020 && resultCode == 1021);
        boolean isSuccessForward = (requestCode == 705 && resultCode == 706);
        // Publish and forward results are not passed on to the presenter
        if (!isFinishPublish && !isSuccessForward) {
            if (presenter != null) {
                presenter.onActivityResult(getActivity(), requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_recommend_feed_layout_agree:
                // Stores the agreement so later onResume calls take the agreed branch. It then
                // builds a new presenter unconditionally, replacing any existing one. The loading
                // view is not made visible here.
                SPUtil.putBoolean("recommended_instructions_agree", true);
                llFragmentRecommendFeedLayoutAgree.setVisibility(View.GONE);
                rvNewsFeed.setVisibility(View.VISIBLE);
                presenter = new RecommendFeedPresenter(getActivity(), this, tagName);
                presenter.initData(null);
                break;
        }
    }
}

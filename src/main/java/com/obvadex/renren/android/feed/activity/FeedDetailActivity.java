/*
 * Shows one feed item in detail. The presenter reads the launch bundle and calls back
 * initFeedView. That builds a header from the item's template, plus a tabbed pager with a comment
 * list and, for public items only, a forward list. The collapsing app bar decides when
 * pull-to-refresh is allowed and computes how much of the header is on screen, which starts or
 * pauses the presenter's timer; onPause uploads the viewing time and the peak percentage. Comment
 * input goes to the comment fragment, and finish packs the presenter's sync params into the result
 * intent.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.listeners.PopupMenuItemClickListener;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.fragment.FeedCommentFragment;
import com.obvadex.renren.android.feed.fragment.FeedShareFragment;
import com.obvadex.renren.android.feed.listeners.FeedShareActionsListenerImpl;
import com.obvadex.renren.android.feed.presenter.CommentActivityPresenter;
import com.obvadex.renren.android.feed.presenter.iview.CommentActivityView;
import com.obvadex.renren.android.feed.view.FeedCommentInputView;
import com.obvadex.renren.android.feed.view.FeedShareActionsDialog;
import com.obvadex.renren.android.feed.view.WhitePopupMenuWindow;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.BlogViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.VideoViewBinder;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.android.view.PullToRefreshLayout;
import com.obvadex.renren.android.view.SystemTabLayout;
import com.obvadex.renren.android.view.refresh.PullToRefreshBase;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息详情页面
 */
public class FeedDetailActivity extends BaseActivity<CommentActivityPresenter> implements CommentActivityView {

    /**
     * REQUEST_CODE is used only when show is called from an Activity; finish sets RESULT_CODE on
     * every exit, whether or not anything changed.
     */
    public static final int REQUEST_CODE = 4129;
    public static final int RESULT_CODE = 4130;

    /**
     * Keys that the show overloads write into the launch Intent's extras.
     */
    public static final String PARAM_SOURCE_UID = "param_source_uid";
    public static final String PARAM_SOURCE_ID = "param_source_id";
    public static final String PARAM_FEED_LIST_TYPE = "param_feed_list_type";
    public static final String PARAM_SCROLL_TO_COMMENT = "param_scroll_to_comment";
    public static final String PARAM_FEED_PACK = "param_feed_pack";
    public static final String PARAM_FEED_COLD_BOOT_STATUS = "param_feed_cold_boot_status";

    @BindView(R.id.app_bar_feed_detail)
    AppBarLayout appBarLayout;
    @BindView(R.id.feed_detail_empty)
    CommonEmptyView emptyView;
    @BindView(R.id.feed_content)
    FrameLayout headLayout;
    @BindView(R.id.input_view_comment)
    FeedCommentInputView inputView;
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.feed_detail_tab_layout)
    SystemTabLayout tabLayout;
    @BindView(R.id.iv_common_title_more)
    View titleMore;
    @BindView(R.id.vp_feed_detail)
    ViewPager viewPager;
    @BindView(R.id.tv_feed_detail_comment_sort)
    TextView tvCommentSort;

    /**
     * Stays null until the first initFeedView call; that null check is what makes the header and
     * pager get built only once.
     */
    protected BaseFeedViewBinder viewBinder;

    private FeedCommentFragment commentFragment;
    private FeedShareFragment shareFragment;

    /**
     * Filled once by initViewPager; its size is the page count, with index 0 the comment tab and
     * index 1, when present, the forward tab.
     */
    private final List<String> tabTitles = new ArrayList<>();

    /**
     * 信息可见百分比
     */
    private int feedCurrentVisiblePercent;
    /**
     * Starts at -1 so that the first computed value, even 0, replaces it; this peak is what
     * uploadStatistics reports.
     */
    private int feedMaxVisiblePercent = -1;

    /**
     * Order matters: index 0 stands for comment sort type 2 and index 1 for sort type 1, in both
     * showChangeSortDialog and its click handler.
     */
    private List<CharSequence> sortTabs = new ArrayList<>(2);

    @Override
    protected CommentActivityPresenter createPresenter() {
        return new CommentActivityPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        // The views and the input listener are set up before the presenter starts loading, since
        // the presenter reports back through this view's methods.
        initViews();
        getPresenter().initData(bundle);
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_common_title);
        tvTitle.setText("详情");
        findViewById(R.id.view_title_layout).setBackgroundResource(R.color.white);
        findViewById(R.id.view_common_title_divide).setVisibility(View.VISIBLE);
        inputView.setListener(inputResultListener);
    }

    @Override
    public void refreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.onPullDownRefreshComplete();
        }
    }

    /**
     * 初始化信息详情View
     */
    @Override
    public void initFeedView(final FeedItem feedItem) {
        // The more button is shown only to logged-in users and hidden otherwise, on every bind.
        if (LoginUtils.isLogin()) {
            if (titleMore.getVisibility() != View.VISIBLE) {
                titleMore.setVisibility(View.VISIBLE);
            }
        } else {
            titleMore.setVisibility(View.GONE);
        }
        // Only the first item's template chooses the binder. Later calls, such as after a refresh,
        // just rebind data into the existing header and pager.
        if (viewBinder == null) {
            viewBinder = feedItem.getFeedTemplate().createViewBinder(this, true);
            headLayout.addView(viewBinder.getItemView());
            initViewPager(feedItem);
        }
        viewBinder.bindView(feedItem);
        inputView.initInputView(this, feedItem);
        // Puts the forward count on the second tab; updateShareCount does nothing when only the
        // comment tab exists.
        updateShareCount(feedItem.getItem().forward_count);
    }

    protected void initViewPager(final FeedItem feedItem) {
        // A non-public item gets only the comment tab, so shareFragment stays null and the pager
        // count is 1.
        final boolean hideShareList = !feedItem.getItem().isPrivacyPublic();

        tabTitles.add("评论");
        if (!hideShareList) {
            tabTitles.add("转发");
        }
        sortTabs.add("按热度");
        sortTabs.add("按时间");

        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }
        // Both fragments get the params from getResultBundle, the same getter finish uses to fill
        // the result intent.
        final FeedSyncParams feedSyncParams = getPresenter().getResultBundle();
        if (commentFragment == null) {
            commentFragment = FeedCommentFragment.createInstance(feedItem.getItem());
            commentFragment.bindFeedSyncParams(feedSyncParams);
        }
        if (!hideShareList && shareFragment == null) {
            shareFragment = FeedShareFragment.createInstance(feedItem.getItem());
            shareFragment.bindFeedSyncParams(feedSyncParams);
        }

        PagerAdapter mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                if (tabTitles.size() > position) {
                    return tabTitles.get(position);
                }
                return super.getPageTitle(position);
            }

            @Override
            public Fragment getItem(int position) {
                // Position 1 is reached only when the count is 2, which happens only when the
                // forward tab and shareFragment were created together.
                return position == 0 ? commentFragment : shareFragment;
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        };
        viewPager.setAdapter(mPageAdapter);
        tabLayout.setupWithViewPager(viewPager);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (refreshLayout == null) {
                    return;
                }
                // Pull-down refresh is allowed only while the app bar is fully expanded, that is,
                // at offset 0.
                refreshLayout.setReadyForPullDown(verticalOffset == 0);
                if (allowCalculateItemVisible() && viewBinder != null) {
                    // Example: a scroll range of 600, an offset of -200 and a visible header
                    // height of 300 give a current value of 50% and a visiblePercent of
                    // (300+200)/600 = 83%. The part scrolled off the top counts as already seen.
                    float headerHeight = appBarLayout.getTotalScrollRange() * 1.0f;
                    //AppBarLayout往上滑动的距离，视为被挡住的部分
                    float hideHeight = Math.abs(verticalOffset) * 1.0f;
                    Rect itemRect = new Rect();
                    viewBinder.getItemView().getGlobalVisibleRect(itemRect);
                    int visibleHeight = 0;
                    // A bottom at or above the screen top means the header is scrolled fully off,
                    // so its visible height is 0 and not the rect's height.
                    if (itemRect.bottom > 0) {
                        visibleHeight = itemRect.height();
                    }
                    feedCurrentVisiblePercent = (int) ((visibleHeight / headerHeight) * 100.0f);
                    int visiblePercent = (int) (((visibleHeight + hideHeight) / headerHeight) * 100.0f);
                    // 计算出信息可见最大百分比
                    if (visiblePercent > feedMaxVisiblePercent) {
                        feedMaxVisiblePercent = visiblePercent;
                    }
                    // 可见时让时间计时器开始计时，不可见时暂停
                    if (getPresenter() != null && getPresenter().getTimerTask() != null) {
                        // The timer runs while any part of the header is on screen and pauses once
                        // the current percentage drops to 0.
                        if (feedCurrentVisiblePercent > 0) {
                            getPresenter().getTimerTask().startKeepTime();
                        } else {
                            getPresenter().getTimerTask().pauseKeepTime();
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the feed through the presenter, then refreshes only the fragment on the
                // current page.
                getPresenter().onRefresh();

                if (viewPager.getCurrentItem() == 0) {
                    commentFragment.onRefresh();
                } else {
                    shareFragment.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The sort label shows only on the comment page, and only if the comment count in
                // the item captured when the pager was built is above zero.
                if (position == 0 && feedItem.getItem().comment_count > 0) {
                    tvCommentSort.setVisibility(View.VISIBLE);
                } else {
                    tvCommentSort.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * This is a field initializer, so the listener already exists when initViews hands it to the
     * input view.
     */
    private FeedCommentInputView.InputResultListener inputResultListener = new FeedCommentInputView.InputResultListener() {
        @Override
        public void inputResult(final CommentItemBean replyCommentItem, final String content, final String imageUrl) {
            if (commentFragment != null) {
                commentFragment.inputResult(replyCommentItem, content, imageUrl);
            }
        }

        @Override
        public void inputStatus(boolean showInputView) {
        }

        @Override
        public void clickComment() {
            // If the pager has created page views, it scrolls to the comments; otherwise it just
            // opens the comment input.
            if (viewPager.getChildCount() > 0) {
                scrollToFastCommentPosition();
            } else {
                showSoftInput();
            }
        }

        @Override
        public void updateLike(boolean isLike) {
            if (viewBinder != null && getPresenter().getFeedItem() != null) {
                viewBinder.setLikeList(isLike, getPresenter().getFeedItem().getItem());
            }
        }
    };

    @Override
    public void showMessageDialog(String message) {
        // Confirming the tip dialog closes the screen, which also sets the result in finish.
        CenterTipDialog.showTipDialog(this, message,
                new CommonCenterDialogMenuListener() {
                    @Override
                    public void clickSubmit(View v) {
                        finish();
                    }
                });
    }

    /**
     * 不需要计算信息可见度的页面可重写此方法并返回false
     *
     * @return 默认开启信息可见度计算
     */
    protected boolean allowCalculateItemVisible() {
        return true;
    }

    /**
     * 部分信息在这里进行统计上传
     */
    protected boolean allowUploadStatistics() {
        // Decides whether uploadStatistics sends the presenter's numbers: no binder or a blog
        // header sends nothing. A video header uploads its own event through its video view and
        // then returns false; every other binder returns true.
        if (viewBinder == null) {
            return false;
        }
        if (viewBinder instanceof BlogViewBinder) {
            return false;
        }
        if (viewBinder instanceof VideoViewBinder) {
            VideoViewBinder videoViewBinder = (VideoViewBinder) viewBinder;
            if (videoViewBinder.videoView != null) {
                videoViewBinder.videoView.uploadStatisticsEvent();
            }
            return false;
        }
        return true;
    }

    @Override
    public void showSoftInput() {
        if (inputView != null) {
            inputView.commentEvent();
        }
    }

    /**
     * 直接回复某个评论
     */
    public void replyComment(CommentItemBean item) {
        if (inputView != null) {
            inputView.replyCommentEvent(item);
        }
    }

    public void updateCommentCount(int commentCount) {
        // Does nothing until the tabs exist. The first tab then reads "评论 " followed by the count
        // formatted by Methods.getCommentCount. The presenter, the input view and the sort label
        // are kept in step with the same count.
        if (tabLayout == null || tabLayout.getTabCount() == 0) {
            return;
        }
        if (getPresenter() != null) {
            getPresenter().updateCommentCount(commentCount);
        }
        SystemTabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null && tabTitles.size() > 0) {
            String countStr = Methods.getCommentCount(commentCount);
            tab.setText(tabTitles.get(0) + " " + countStr);
        }
        if (inputView != null) {
            inputView.updateCommentCount(commentCount);
        }
        if (commentCount > 0) {
            tvCommentSort.setVisibility(View.VISIBLE);
        } else {
            tvCommentSort.setVisibility(View.GONE);
        }
    }

    public int getShareCount() {
        return getPresenter().getShareCount();
    }

    public void updateShareCount(int shareCount) {
        // Needs the second, forward tab, so it is a no-op for non-public items and before the
        // pager is built.
        if (tabLayout == null || tabLayout.getTabCount() < 2) {
            return;
        }
        SystemTabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab != null && tabTitles.size() > 1) {
            String countStr = Methods.getCommentCount(shareCount);
            tab.setText(tabTitles.get(1) + " " + countStr);
        }
    }

    /**
     * 刷新分享列表
     */
    @Override
    public void refreshShareList() {
        if (shareFragment != null) {
            shareFragment.onRefresh();
        }
    }

    @Override
    public void scrollToFastCommentPosition() {
        if (commentFragment != null) {
            commentFragment.scrollToFastCommentPosition();
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down touch may be consumed by the input view to dismiss itself; the event then never
        // reaches the rest of the screen.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (inputView != null && inputView.dismissTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The input view gets first claim on keys, for example to close itself before Back leaves
        // the screen.
        if (inputView != null && inputView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_comment_layout;
    }

    @OnClick({R.id.iv_common_back, R.id.iv_common_title_more, R.id.tv_feed_detail_comment_sort})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.iv_common_title_more:
                getPresenter().clickMoreEvent();
                break;
            case R.id.tv_feed_detail_comment_sort:
                showChangeSortDialog(view);
                break;
        }
    }

    private void showChangeSortDialog(View target) {
        Bundle bundle = new Bundle();
        // 排序类型 2 为按热度，1 为按时间
        bundle.putInt("select_position", commentFragment.getCurrentSortType() == 2 ? 0 : 1);
        WhitePopupMenuWindow menuWindow = new WhitePopupMenuWindow(target.getContext(), sortTabs, bundle);
        menuWindow.showAsDropDown(target, 0, 0);

        menuWindow.setItemClickListener(new PopupMenuItemClickListener() {
            @Override
            public void onClick(CharSequence item) {
                // The label is looked up in sortTabs: index 0 maps to sort type 2, and anything
                // else, including -1 for an unknown label, maps to 1.
                int index = sortTabs.indexOf(item);
                tvCommentSort.setText(item);
                commentFragment.changeSort(index == 0 ? 2 : 1);
            }
        });
    }

    @Override
    public void showMoreEventDialog(FeedItem feedItem) {
        FeedShareActionsDialog.show(this, feedItem, new FeedShareActionsListenerImpl() {

            @Override
            public void deleteFeed(FeedItem feedItem) {
                // The presenter deletes the item before the screen closes, so the result intent is
                // built after the delete is requested.
                getPresenter().deleteFeed();
                finish();
            }

            @Override
            public void banFriendFeed(FeedItem feedItem) {
                getPresenter().shieldFriend();
            }
        });
    }

    /**
     * 0 显示加载中，2 显示无网络页面，其他隐藏
     */
    @Override
    public void showRootLayoutStatus(int type) {
        if (emptyView == null) {
            return;
        }
        // Type 0 shows loading, and type 2 shows a no-network view whose click retries through the
        // presenter; any other value hides the empty view.
        if (type == 0) {
            emptyView.showLoading();
        } else if (type == 2) {
            emptyView.showNoNetworkView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onRefresh();
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts on resume only if the header was visible at the last offset
        // calculation.
        if (getPresenter() != null && feedCurrentVisiblePercent > 0) {
            getPresenter().getTimerTask().startKeepTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Statistics go up on every pause, not just when the screen is closed.
        uploadStatistics();
    }

    /**
     * 上传可见时长以及可见度统计数据
     */
    protected void uploadStatistics() {
        if (getPresenter() == null) {
            return;
        }
        if (allowUploadStatistics()) {
            getPresenter().uploadStatisticsVisibleTime();
            getPresenter().uploadStatisticsVisiblePercent(feedMaxVisiblePercent);
        }
    }

    @Override
    public void finish() {
        // The result intent is filled from the presenter's sync params, and RESULT_CODE is
        // returned whichever way the screen closes.
        Intent intent = new Intent();
        getPresenter().getResultBundle().setResultIntent(intent);
        setResult(RESULT_CODE, intent);
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a video header is detached here, which lets its player react to the screen going
        // away.
        if (viewBinder instanceof VideoViewBinder) {
            viewBinder.onViewDetachedFromWindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed to the input view, both fragments and the presenter, so each can
        // check the request code it handles.
        super.onActivityResult(requestCode, resultCode, data);
        if (inputView != null) {
            inputView.onActivityResult(requestCode, resultCode, data);
        }
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (getPresenter() != null) {
            getPresenter().onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void show(Context context, long authorId, long sourceId) {
        // Both ids must be positive; otherwise nothing is launched.
        if (context == null || sourceId <= 0 || authorId <= 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_SOURCE_UID, authorId);
        bundle.putLong(PARAM_SOURCE_ID, sourceId);
        show(context, bundle);
    }


    public static void show(Context context, long authorId, long sourceId, int sourceType) {
        // The sourceType argument is ignored; the call behaves the same as the three-argument
        // show.
        show(context, authorId, sourceId);
    }

    public static void show(Context context, FeedBean feed, boolean originalFeed, boolean toComment) {
        if (context == null || feed == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // With originalFeed set and a source item present, the page opens that source item under
        // its publisher. The cold-boot status is written only in the other branch.
        if (originalFeed && feed.getFrom() != null) {
            bundle.putLong(PARAM_SOURCE_UID, feed.getFrom().getPublisher().id);
            bundle.putLong(PARAM_SOURCE_ID, feed.getFrom().id);
            bundle.putInt(PARAM_FEED_LIST_TYPE, feed.listType);
            bundle.putBoolean(PARAM_SCROLL_TO_COMMENT, toComment);
            bundle.putString(PARAM_FEED_PACK, feed.pack);
        } else {
            bundle.putLong(PARAM_SOURCE_UID, feed.getPublisher().id);
            bundle.putLong(PARAM_SOURCE_ID, feed.id);
            bundle.putInt(PARAM_FEED_LIST_TYPE, feed.listType);
            bundle.putInt(PARAM_FEED_COLD_BOOT_STATUS, feed.isColdBootStatus);
            bundle.putBoolean(PARAM_SCROLL_TO_COMMENT, toComment);
            bundle.putString(PARAM_FEED_PACK, feed.pack);
        }
        show(context, bundle);

        // The statistics event is recorded after the launch request and only on this overload.
        StatisticsManager.instance().addStatisticsEvent(feed, 3);
    }

    private static void show(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtras(bundle);
        // An Activity context launches for a result with REQUEST_CODE; any other context needs
        // FLAG_ACTIVITY_NEW_TASK and gets no result back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

/*
 * Shows one feed item with its comment and forward lists below it, and hands results back to the
 * screen that opened it. The static show methods pack the feed identifiers into an Intent. The
 * presenter loads the feed and calls initFeedView, whose first call builds the header view binder,
 * the input bar and a tab pager. The pager holds the comment fragment and, for public feeds that
 * are not page feeds, the share fragment. Later counts flow through updateCommentCount and
 * updateShareCount, an app-bar listener measures how much of the header is visible to drive the
 * presenter's timer, totals upload on pause, and finish always returns the presenter's sync
 * parameters.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.common.listeners.PopupMenuItemClickListener;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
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
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.android.view.PullToRefreshLayout;
import com.obvadex.renren.android.view.SystemTabLayout;
import com.obvadex.renren.android.view.refresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 评论页
 **/
public class CommentActivity extends BaseActivity<CommentActivityPresenter> implements CommentActivityView {

    /**
     * Request code used when the caller is an Activity; finish always sets RESULT_CODE, so a
     * caller can match both to collect the sync data.
     */
    public static final int REQUEST_CODE = 4129;
    public static final int RESULT_CODE = 4130;

    /**
     * Intent extra keys written by the private show method; PARAM_FEED_LIST_TYPE is -1 and
     * PARAM_FEED_BEAN is null when a caller only supplies identifiers.
     */
    public static final String PARAM_UID = "param_uid";
    public static final String PARAM_SOURCE_ID = "param_source_id";
    public static final String PARAM_FEED_TYPE = "param_feed_type";
    public static final String PARAM_FEED_LIST_TYPE = "param_feed_list_type";
    public static final String PARAM_FEED_PACK = "param_feed_pack";
    public static final String PARAM_SCROLL_TO_COMMENT = "param_scroll_to_comment";
    public static final String PARAM_FEED_BEAN = "param_feed_bean";

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.app_bar_feed_detail)
    AppBarLayout appBarLayout;
    @BindView(R.id.feed_content)
    FrameLayout headLayout;
    @BindView(R.id.vp_feed_detail)
    ViewPager viewPager;
    @BindView(R.id.feed_detail_tab_layout)
    SystemTabLayout tabLayout;
    @BindView(R.id.feed_detail_empty)
    CommonEmptyView emptyView;
    @BindView(R.id.input_view_comment)
    FeedCommentInputView inputView;
    @BindView(R.id.tv_feed_detail_comment_sort)
    TextView tvCommentSort;

    private FeedCommentFragment commentFragment;//评论列表页
    private FeedShareFragment shareFragment;//转发列表页

    /**
     * Pager tab titles in order: index 0 is the comment tab and index 1, when present, the forward
     * tab. The adapter's page count and the tab label updates both read this list.
     */
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * Labels for the sort popup, filled once in initViewPager; row 0 is the heat order and row 1
     * the time order.
     */
    private List<CharSequence> sortTabs = new ArrayList<>(2);

    /**
     * Created on the first initFeedView call from the feed's template; while it is null the
     * header, input bar and pager have not been built yet.
     */
    protected BaseFeedViewBinder viewBinder;

    /**
     * 当前可见度百分比（≠0时开启时间统计），用于统计
     */
    private int feedCurrentVisiblePercent;
    /**
     * 最大可见百分比，用于统计
     */
    private int feedMaxVisiblePercent = -1;

    @Override
    protected CommentActivityPresenter createPresenter() {
        return new CommentActivityPresenter(this,this,initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views are prepared before the presenter starts loading, so the input listener is in
        // place before any feed callback arrives.
        initViews();
        getPresenter().initData(savedInstanceState);
    }

    private void initViews() {
        ((TextView)findViewById(R.id.tv_common_title)).setText("详情");
        findViewById(R.id.view_title_layout).setBackgroundResource(R.color.white);
        findViewById(R.id.view_common_title_divide).setVisibility(View.VISIBLE);
        inputView.setListener(inputResultListener);
    }

    @Override
    public void refreshComplete() {
        // Bound fields become null after unbind, so a late refresh callback is ignored.
        if(refreshLayout != null) {
            refreshLayout.onPullDownRefreshComplete();
        }
    }

    @Override
    public void initFeedView(final FeedItem feedItem) {
        // Posted to the UI thread so the presenter may call this from a background callback;
        // runOnUiThread runs it at once when already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.iv_common_title_more).setVisibility(View.VISIBLE);
                // The first delivery builds the header, input bar and pager; later deliveries only
                // rebind the header, so tabs and fragments are not added a second time.
                if (viewBinder == null) {
                    viewBinder = feedItem.getFeedTemplate().createViewBinder(CommentActivity.this,true);
                    headLayout.addView(viewBinder.getItemView());
                    viewBinder.bindView(feedItem);
                    inputView.initInputView(CommentActivity.this,feedItem);
                    initViewPager(feedItem);
                }else{
                    viewBinder.bindView(feedItem);
                }
                // Counts are pushed on every delivery so the tab labels follow the latest feed
                // data.
                if (commentFragment != null) {
                    commentFragment.setCommentCount(feedItem.getItem().comment_count);
                }
                updateShareCount(feedItem.getItem().forward_count);
            }
        });
    }

    /**
     * Runs once, from the first initFeedView; each call appends to tabTitles and sortTabs and adds
     * tabs, so a second call would duplicate them.
     */
    protected void initViewPager(final FeedItem feedItem) {
        int tabSize;
        // A page account's feed or a non-public feed gets only the comment tab (tabSize 1); every
        // other feed gets comment and forward tabs (tabSize 0).
        if (FeedAnalysisUtil.getInstance().isPageFeed(feedItem.getItem().getPublisher().id) || !feedItem.getItem().isPrivacyPublic()) {
            tabSize = 1;
        } else {
            tabSize = 0;
        }
        tabTitles.add("评论");
        if (tabSize == 0) {
            tabTitles.add("转发");
        }
        sortTabs.add("按热度");
        sortTabs.add("按时间");

        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }

        // Both fragments are bound to the same object the presenter returns here, which is also
        // the object finish puts into the result Intent.
        FeedSyncParams params = getPresenter().getResultBundle();

        if (commentFragment == null) {
            commentFragment = FeedCommentFragment.createInstance(feedItem.getItem());
            commentFragment.bindFeedSyncParams(params);
        }

        if (tabSize == 0 && shareFragment == null) {
            shareFragment = FeedShareFragment.createInstance(feedItem.getItem());
            shareFragment.bindFeedSyncParams(params);
        }

        // Titles and fragments both come from the activity's fields, which keeps tabs and pages
        // aligned. With one title the count is 1, so getItem is only asked for position 0 and the
        // null share fragment is never requested.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (tabTitles.size() > position) {
                    return tabTitles.get(position);
                }
                return super.getPageTitle(position);
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? commentFragment : shareFragment;
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        };

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // On every app-bar move this enables pull-to-refresh only when the bar is fully expanded
        // and recomputes how much of the feed header is visible.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (refreshLayout == null) {
                    return;
                }
                // An offset of 0 means fully expanded; any collapse disables pull-down so it does
                // not compete with scrolling.
                refreshLayout.setReadyForPullDown(verticalOffset == 0);
                if (allowCalculateItemVisible() && viewBinder != null) {
                    // Percentages are relative to the bar's scroll range. Example: range 600,
                    // offset -200 and a header rect 400 high give current 400/600*100 = 66 and max
                    // (200 + 400)/600*100 = 100.
                    final float fullHeight = appBarLayout.getTotalScrollRange() * 1.0f;
                    final float scrolledHeight = Math.abs(verticalOffset) * 1.0f;
                    Rect mRect = new Rect();
                    viewBinder.getItemView().getGlobalVisibleRect(mRect);
                    // A rect whose bottom is at or above the screen top means the header has
                    // scrolled away, so it counts as 0 visible.
                    final int visibleHeight = mRect.bottom > 0 ? mRect.height() : 0;
                    feedCurrentVisiblePercent = (int) (visibleHeight / fullHeight * 100);
                    final int maxVisibleHeight = (int) (scrolledHeight + visibleHeight);
                    final int maxVisiblePercent = (int) (maxVisibleHeight / fullHeight * 100);
                    // Only the largest value is kept; the initial -1 lets the first computed
                    // value, even 0, replace it.
                    if (maxVisiblePercent > feedMaxVisiblePercent) {
                        feedMaxVisiblePercent = maxVisiblePercent;
                    }
                    if (getPresenter() != null && getPresenter().getTimerTask() != null) {
                        // Viewing time is counted only while part of the header is on screen.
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
                // The presenter reloads the feed and the list on the current tab reloads too. With
                // a single tab the current item is always 0, so shareFragment is not touched.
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
                // The sort toggle belongs to the comment tab and appears only if the feed has
                // comments; comment_count is read from the feedItem captured when the pager was
                // built.
                if (position == 0 && feedItem.getItem().comment_count > 0) {
                    tvCommentSort.setVisibility(View.VISIBLE);
                }else{
                    tvCommentSort.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showRootLayoutStatus(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Bindings may already be cleared when this posted runnable runs.
                if (null == emptyView) {
                    return;
                }

                // Status 0 shows loading, 2 shows a no-network view whose tap retries through the
                // presenter, and any other value hides the empty view.
                if (status == 0) {
                    // 加载中
                    emptyView.showLoading();
                } else if (status == 2) {
                    // 网络错误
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
        });
    }

    @Override
    public void showMessageDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Confirming the tip closes the screen, which also returns the sync result through
                // finish.
                CenterTipDialog.showTipDialog(CommentActivity.this, message, new CommonCenterDialogMenuListener() {
                    @Override
                    public void clickSubmit(View v) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Blog headers never use the generic upload; a video header uploads through its own video
     * view, if present, and still returns false; every other header allows it.
     */
    protected boolean allowUploadStatistics(){
        if (viewBinder instanceof BlogViewBinder) {
            return false;
        }
        if (viewBinder instanceof VideoViewBinder) {
            VideoViewBinder binder = (VideoViewBinder) viewBinder;
            if (binder.videoView != null) {
                binder.videoView.uploadStatisticsEvent();
            }
            return false;
        }
        return true;
    }

    /**
     * Subclasses can return false to turn off visibility tracking in the app-bar listener.
     */
    protected boolean allowCalculateItemVisible(){
        return true;
    }

    /**
     * Bridges the input bar to the rest of the screen; it is attached in initViews.
     */
    private FeedCommentInputView.InputResultListener inputResultListener = new FeedCommentInputView.InputResultListener() {
        @Override
        public void inputResult(CommentItemBean commentItemBean, String commentContent, String uploadImageUrl) {
            // A posted comment is passed to the comment list; before the pager exists it is
            // dropped.
            if (commentFragment != null) {
                commentFragment.inputResult(commentItemBean, commentContent, uploadImageUrl);
            }
        }

        @Override
        public void clickComment() {
            // When the pager has page views, tapping comment scrolls to the comments and collapses
            // the bar; otherwise it opens the keyboard for a new comment.
            if (viewPager.getChildCount() > 0) {
                scrollToFastCommentPosition();
            } else {
                showSoftInput();
            }
        }

        @Override
        public void inputStatus(boolean status) {

        }

        @Override
        public void updateLike(boolean isLiked) {
            // Uses the presenter's current feed so the header's like list matches the new like
            // state.
            if (viewBinder != null && getPresenter().getFeedItem() != null) {
                viewBinder.setLikeList(isLiked, getPresenter().getFeedItem().getItem());
            }
        }
    };

    @Override
    public void showSoftInput() {
        if (inputView != null) {
            inputView.commentEvent();
        }
    }

    /**
     * Opens the input bar in reply mode for the given comment.
     */
    public void replyComment(CommentItemBean item) {
        if (inputView != null) {
            inputView.replyCommentEvent(item);
        }
    }

    /**
     * Labels the first tab as its title plus the count formatted by Methods.getCommentCount, then
     * passes the count to the presenter and input bar. Does nothing before tabs exist, and the
     * sort toggle follows the count whichever tab is showing.
     */
    public void updateCommentCount(int commentCount) {
        if(tabLayout == null || tabLayout.getTabCount() == 0){
            return;
        }
        SystemTabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null && tabTitles.size() > 0) {
            String tabTitle = Methods.getCommentCount(commentCount);
            tab.setText(tabTitles.get(0) + " " + tabTitle);
        }
        if (getPresenter() != null) {
            getPresenter().updateCommentCount(commentCount);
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

    /**
     * Needs a second tab, so for feeds shown with only the comment tab it returns without changes.
     */
    public void updateShareCount(int shareCount) {
        if(tabLayout == null || tabLayout.getTabCount() < 2){
            return;
        }
        SystemTabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab != null && tabTitles.size() > 1) {
            String tabTitle = Methods.getCommentCount(shareCount);
            tab.setText(tabTitles.get(1) + " " + tabTitle);
        }
    }

    @Override
    public void refreshShareList() {
        if (shareFragment != null) {
            shareFragment.onRefresh();
        }
    }

    @Override
    public void scrollToFastCommentPosition(){
        // The comment list jumps to its comments and the header bar collapses so the list fills
        // the screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (commentFragment != null) {
                    commentFragment.scrollToFastCommentPosition();
                }
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(false);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is offered to the input bar first; if it reports the event handled,
        // the touch is not passed on to the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (inputView != null && inputView.dismissTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The input bar sees each key first; only keys it leaves unhandled reach the default
        // handling.
        if (inputView != null && inputView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_comment_layout;
    }

    @OnClick({R.id.iv_common_back, R.id.iv_common_title_more,R.id.tv_feed_detail_comment_sort})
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
            default:
                break;
        }
    }

    private void showChangeSortDialog(View target) {
        Bundle bundle = new Bundle();
        // The popup preselects row 0 when the list sorts by type 3 and row 1 for any other type.
        bundle.putInt("select_position",commentFragment.getCurrentSortType() == 3 ? 0 : 1);
        WhitePopupMenuWindow window = new WhitePopupMenuWindow(target.getContext(), sortTabs,bundle);
        window.showAsDropDown(target,0,0);
        window.setItemClickListener(new PopupMenuItemClickListener() {
            @Override
            public void onClick(CharSequence title) {
                tvCommentSort.setText(title);
                // Row 0 selects sort type 3, row 1 selects sort type 2.
                commentFragment.changeSort(sortTabs.get(0).toString().equals(String.valueOf(title)) ? 3 : 2);
            }
        });
    }

    @Override
    public void showMoreEventDialog(FeedItem feedItem) {
        // Deleting asks the presenter to delete and closes the screen at once; blocking a friend
        // keeps the screen open.
        FeedShareActionsDialog.show(this, feedItem, new FeedShareActionsListenerImpl() {
            @Override
            public void deleteFeed(FeedItem itemData) {
                getPresenter().deleteFeed();
                finish();
            }

            @Override
            public void banFriendFeed(FeedItem itemData) {
                getPresenter().shieldFriend();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the timer only when the last measurement found part of the header on screen.
        if (getPresenter() != null && feedCurrentVisiblePercent > 0) {
            getPresenter().getTimerTask().startKeepTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Upload runs on every pause, so each trip to the background sends the current totals.
        uploadStatistics();
    }

    protected void uploadStatistics(){
        // Visible time and the max percent are sent together, and only for header types that allow
        // it.
        if (getPresenter() != null && allowUploadStatistics()) {
            getPresenter().uploadStatisticsVisibleTime();
            getPresenter().uploadStatisticsVisiblePercent(feedMaxVisiblePercent);
        }
    }

    @Override
    public void finish() {
        // Every exit path, including back, delete and the tip dialog, returns RESULT_CODE with the
        // presenter's sync params under sync_data_param.
        Intent intent = new Intent();
        intent.putExtra("sync_data_param", getPresenter().getResultBundle());
        setResult(RESULT_CODE, intent);
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a video header gets the detach call, made after the activity's own teardown.
        if(viewBinder instanceof VideoViewBinder){
            viewBinder.onViewDetachedFromWindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the input bar, both lists and the presenter; each one decides
        // whether the request code concerns it.
        super.onActivityResult(requestCode, resultCode, data);
        if (inputView!=null) {
            inputView.onActivityResult(requestCode, resultCode, data);
        }
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode,resultCode,data);
        }
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode,resultCode,data);
        }

        if (getPresenter() != null) {
            getPresenter().onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Identifier-only entry: list type -1, no bean, no scroll to comments.
     */
    public static void show(final Context context, final long uid, final long sourceId,
                            final int feedType) {
        show(context, uid, sourceId, feedType, -1, false);
    }

    public static void show(final Context context, FeedBean feedBean, boolean scrollToComment) {
        // A null bean opens nothing; otherwise uid, id, type and list type are taken from the
        // bean, which is also passed along.
        if (feedBean != null) {
            show(context, feedBean.getPublisher().id, feedBean.id, feedBean.type, feedBean.listType, feedBean, scrollToComment);
        }
    }

    public static void show(final Context context, final long uid, final long sourceId,
                            final int feedType, final int listType, boolean scrollToComment) {
        show(context, uid, sourceId, feedType, listType, null, scrollToComment);
    }

    private static void show(final Context context, final long uid, final long sourceId,
                             final int feedType, final int listType, FeedBean bean, boolean scrollToComment) {
        final Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(CommentActivity.PARAM_UID, uid);
        intent.putExtra(CommentActivity.PARAM_SOURCE_ID, sourceId);
        intent.putExtra(CommentActivity.PARAM_FEED_TYPE, feedType);
        intent.putExtra(CommentActivity.PARAM_FEED_LIST_TYPE, listType);
        intent.putExtra(CommentActivity.PARAM_FEED_BEAN, bean);
        intent.putExtra(CommentActivity.PARAM_SCROLL_TO_COMMENT, scrollToComment);

        // From an Activity the screen is started for a result so the caller gets the sync data;
        // other contexts have no task to join, so NEW_TASK is set and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // Logged for every launch after the start request, with the bean, which is null on the
        // identifier-only paths.
        StatisticsManager.instance().addStatisticsEvent(bean, 3);
    }

}

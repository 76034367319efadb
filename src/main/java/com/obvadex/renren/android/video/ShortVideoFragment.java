/*
 * Shows a paged list of one user's short videos in a pull-down list, reusing the newsfeed adapter
 * and event wrapper to draw the rows. A pull-down refresh, a scroll to the bottom and the end of
 * the enter animation all call getFeedList, which requests page mCurrentPage of DEFAULT_PAGE_SIZE
 * items. On the UI thread the reply is parsed into NewsfeedItem objects, wrapped into
 * NewsfeedEvent objects, deduplicated by id and appended to mNewsfeedItems. The isRefresh and
 * isLoadMore flags are set before each request and decide whether old rows are cleared and which
 * completion call the list gets. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, drops deleted videos, and a type menu can swap this page for another profile
 * sub-page.
 */
package com.obvadex.renren.android.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.PageContentFragment;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.newsfeed.NewsfeedAdapter;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedFactory;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedListViewScrollListener;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileSubFragment;
import com.obvadex.renren.android.profile.sub.HasFeedTypeMenu;
import com.obvadex.renren.android.profile.sub.ProfileTypeMenu;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.SwingBottomInAnimationAdapter;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.NewsFeedScrollOverListView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

/**
 * Acts as its own pull-down listener, image-mode listener and feed-type menu listener, so the list
 * view, ImageController and ProfileTypeMenu all call back into the methods below.
 */
public class ShortVideoFragment extends MiniPublishFragment implements ScrollOverListView.OnPullDownListener,
        ImageController.ModeAutoChangeListener, HasFeedTypeMenu, ProfileTypeMenu.OnFeedItemClickListener {
    private NewsFeedScrollOverListView mListView;
    private NewsfeedAdapter mAdapter;
    private EmptyErrorView mEmptyErrorView;
    /**
     * Wraps the feed adapter; the anonymous scroll listener in initView forwards each scroll event
     * to it after informing the video player.
     */
    private NewsfeedListViewScrollListener scoll_Listenner;
    protected Activity mActivity;
    private ProfileTypeMenu mFeedMenu;
    /**
     * fragment所属的layout层
     */
    private FrameLayout mMainContent;

    /**
     * Read once in onCreate and passed to the list's refreshError when a request fails with a
     * network error.
     */
    private String Str_NetworkError;
    /**
     * True from onRefresh until the next onMore; when true, a successful reply clears the old rows
     * before the new page is added and the list jumps back to the top.
     */
    private boolean isRefresh;
    /**
     * 用来存放从服务端获取的所有feed列表
     */
    private ArrayList<NewsfeedEvent> mNewsfeedItems = new ArrayList<NewsfeedEvent>();
    /**
     * 标记是否有新鲜事
     */
    private boolean mHasFeeds;
    /**
     * 用来标记实际列表中是否有该Feed
     */
    private Set<Long> mNewsfeedContain = new HashSet<Long>();
    /**
     * 刷新时间
     */
    private long mRefreshTime;
    /**
     * 实际显示的页数
     */
    private int mCurrentPage = 1;
    /**
     * animation adapter
     */
    private SwingBottomInAnimationAdapter mAnimationAdapter;
    private static final String TAG = "ShortVideoFragment";
    /**
     * True only between onStart and onStop; onChange skips redraws while it is false, and onStart
     * catches up by comparing image modes.
     */
    private boolean isForeground;
    /**
     * Sent as the page size with every request and multiplied by the pages loaded so far to decide
     * whether the load-more footer is shown.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * 记录当前是否在加载更多
     */
    private boolean isLoadMore;
    /**
     * Zero means unset; onCreate fills it from the "uid" argument or from the logged-in user, and
     * getFeedList falls back to the logged-in user if it is still zero.
     */
    private long mUserId = 0;
    private boolean isMe;

    /**
     * Registers this fragment for image-mode changes. If a saved mode exists (-1 means none) and
     * differs from the current one, the rows are redrawn so images follow the new mode; mAdapter
     * must already exist, since it is created when the content view is built.
     */
    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
        ImageController.getInstance().setModeAutoChangeListener(this);
        int lastImageMode = SettingManager.getInstance().getLastImageMode();
        if (lastImageMode != -1 && ImageController.getInstance().getImageMode() != lastImageMode) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the current image mode so the next onStart can tell whether it changed while the page
     * was hidden, and closes any open type-menu popups.
     */
    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
        ImageController.getInstance().removeModeAutoChangeListener(this);
        SettingManager.getInstance().writeLastImageMode(
                ImageController.getInstance().getImageMode());
        if (mFeedMenu != null) {
            mFeedMenu.dismissMenus();
        }
    }

    /**
     * initErrorView only creates the error view if it is still null, so calling it on every resume
     * does no harm.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.initErrorView();
        if (mMainContent != null) {
            mMainContent.requestLayout();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (getMiniPublishView() != null) {
            getMiniPublishView().onResume();
        }
    }

    /**
     * When the whole app has gone to the background, the mini publish view is hidden; when another
     * screen of the app covers this one, only the keyboard is hidden. In both cases video playback
     * and sound stop.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 当前app在后台的情况
        if (!Methods.isAppOnForceground(mActivity)) {
            super.hiddenMiniPublish();
        } else {
            // 隐藏键盘
            Methods.hideSoftInputMethods(super.getMiniPublishView());
        }
        VideoPlayerController.getInstance().stop();
        Methods.stopSoundPlayer();

    }

    /**
     * Unregisters the receiver that onCreate registered on the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActivity != null && mDeleteShortVideo != null)
            mActivity.unregisterReceiver(mDeleteShortVideo);
    }

    /**
     * Called by ImageController when the image mode changes; the redraw is posted to the UI thread
     * and only happens while the fragment is started.
     */
    @Override
    public void onChange() {
        if (isForeground) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Resets to page 1 so the first page is fetched again. isRefresh is set before the request, so
     * the reply clears the old rows, and playback stops because those rows are about to be
     * replaced.
     */
    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        startRefreshData();
        isRefresh = true;
        isLoadMore = false;
        getFeedList();
        VideoPlayerController.getInstance().stop();
    }

    /**
     * Requests page mCurrentPage, which the previous successful reply already advanced, so no page
     * arithmetic is needed here.
     */
    @Override
    public void onMore() {
        isLoadMore = true;
        isRefresh = false;
        getFeedList();
    }

    /**
     * Registers the delete-video receiver and picks the user. Without arguments, the page shows
     * the logged-in user and hasTypeMenu is cleared before hasFeedTypeMenu is read, so no menu is
     * built and getRightView falls back to the default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Str_NetworkError = mActivity.getResources().getString(
                R.string.network_exception);
        mActivity.registerReceiver(mDeleteShortVideo,
                new IntentFilter("com.obvadex.renren.android.DELETE_SHORT_VIDEO"));
        if (args != null) {
            mUserId = args.getLong("uid");
        } else {
            // 没有参数直接点击进来，设为登录用户
            hasTypeMenu = false;
            mUserId = Variables.user_id;
        }
        isMe = (mUserId == Variables.user_id);
        if (hasFeedTypeMenu()) {
            mFeedMenu = new ProfileTypeMenu(mActivity, mUserId);
            mFeedMenu.setFeedItemClickListener(this);
        }
    }

    /**
     * The filter button appears only when a type menu was built in onCreate; tapping it opens the
     * menu anchored to the button.
     */
    @Override
    public View getRightView(Context context, ViewGroup viewGroup) {
        if (mFeedMenu != null) {
            final ImageView writeBlogBtn = TitleBarUtils.getRightImageView(context,
                    R.drawable.common_btn_shaixuan);
            writeBlogBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mFeedMenu.showMenus(writeBlogBtn);
                }
            });
            return writeBlogBtn;
        }
        return super.getRightView(context, viewGroup);
    }

    /**
     * Inflates the root layout and wires the list, adapter and error view before returning, so
     * mListView and mAdapter exist from here on.
     */
    @Override
    protected View getContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        mMainContent = (FrameLayout) inflater.inflate(
                R.layout.newsfeed_fragment_root_new, container, false);
        initView();
        return mMainContent;
    }

    /**
     * The first load waits for the enter animation to end, showing the progress bar only if it was
     * set up in initView.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // 初始化成功
        if (isInitProgressBar()) {
            this.showProgressBar();
        }
        getFeedList();
    }

    /**
     * The list shows the swing-in animation adapter, but data is always pushed to the wrapped
     * mAdapter. The load-more footer stays hidden until a reply reports more items.
     */
    private void initView() {
        // listview
        mListView = (NewsFeedScrollOverListView) mMainContent
                .findViewById(R.id.pullDownListView);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);
        showAddMore(false);

        mAdapter = new NewsfeedAdapter((BaseActivity) mActivity, mListView, this);
        // set animation adapter
        mAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        mAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(mAnimationAdapter);

        scoll_Listenner = new NewsfeedListViewScrollListener(mAdapter);
        mListView.setScrollingCacheEnabled(false);
        mMainContent.setClickable(true);

        initErrorView();
        initProgressBar(mMainContent);
        // 滚动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scoll_Listenner.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int headerViewsCount = mListView.getHeaderViewsCount();
                VideoPlayerController.getInstance().OnListScroll(firstVisibleItem, visibleItemCount, headerViewsCount);
                scoll_Listenner.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });
    }

    /**
     * Created lazily and only once; it needs both mMainContent and mListView, so it is first
     * called after initView has found the list.
     */
    private void initErrorView() {
        if (mEmptyErrorView == null) {
            mEmptyErrorView = new EmptyErrorView(mActivity, mMainContent, mListView);
        }
    }

    /**
     * Posts the footer change to the UI thread, so callers can use it from any thread.
     */
    private void showAddMore(final boolean isShow) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isShow) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
            }
        });
    }

    /**
     * 拉取新鲜事
     */
    private void getFeedList() {
        // A null or non-object reply is ignored. On success, the page counter advances at once and
        // all parsing and view updates run on the UI thread.
        INetResponse response = new INetResponse() {
            public void response(INetRequest request, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    final JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        // Advanced before the UI work, so the next onMore asks for the following
                        // page even while this one is still being shown.
                        mCurrentPage++;
                        if (result != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final JsonArray shortvideo_list = result
                                            .getJsonArray("shortvideo_list");
                                    // Entries that the factory or the event wrapper cannot turn
                                    // into a row come back null and are dropped, so events may be
                                    // shorter than the server list.
                                    final List<NewsfeedItem> itemList = parseNewsfeedItems(shortvideo_list);
                                    final List<NewsfeedEvent> events = new ArrayList<NewsfeedEvent>();
                                    if (itemList != null && itemList.size() > 0) {
                                        Methods.logInfo(TAG, "itemList.size = "
                                                + itemList.size());
                                        for (NewsfeedItem item : itemList) {
                                            NewsfeedEvent event = NewsfeedEventWrapper
                                                    .getInstance().parseNewsfeedItem(
                                                            item, ShortVideoFragment.this);
                                            if (event != null) {
                                                events.add(event);
                                            }
                                        }
                                    }
                                    // Clearing happens only after parsing, so the old rows stay
                                    // visible until the new page is ready.
                                    if (isRefresh) {
                                        clearData();
                                    }
                                    setNewsfeedItems(events);
                                    // mCurrentPage was already advanced at 320, so one is taken
                                    // off to compare the total against the rows of the pages
                                    // loaded so far. For example, after the first page it is 2,
                                    // so a count of 45 gives 45 > 1 * 20 = 20 and the footer
                                    // stays shown.
                                    boolean shouldAddMore = result
                                            .getNum("count") > (mCurrentPage - 1)
                                            * DEFAULT_PAGE_SIZE;
                                    showAddMore(shouldAddMore);
                                    // The first load also takes this branch, because isLoadMore
                                    // starts false; it ends the pull-down header and the progress
                                    // bar, while a load-more ends only the footer spinner.
                                    if (!isLoadMore) {
                                        setRefreshTime(new Date().getTime());
                                        mListView.refreshComplete();
                                        if (isProgressBarShow()) {
                                            dismissProgressBar();
                                            Methods.logInfo(TAG,
                                                    "dismissProgressBar");
                                        }
                                    } else {
                                        mListView.notifyLoadMoreComplete();
                                    }
                                }
                            });
                        }
                    } else {
                        // Only network errors change the screen here; other server errors leave
                        // the list as it is.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Methods.isNetworkError(result)) {
                                    if (isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                    mListView.refreshError(Str_NetworkError);
                                    // After a failed load-more, the footer is shown again so the
                                    // user can retry the same page.
                                    if (isLoadMore) {
                                        showAddMore(true);
                                        mListView.notifyLoadMoreComplete();
                                    }
                                    // With no rows, a full-page network error replaces the list.
                                    // With rows, they stay visible and a toast appears only for
                                    // load-more, since a refresh already showed the error in the
                                    // header.
                                    if (mNewsfeedItems.size() == 0) {
                                        mEmptyErrorView.showNetError();
                                        mEmptyErrorView.hideBottomButton();
                                    } else {
                                        mEmptyErrorView.hide();
                                        if (!isRefresh) {
                                            Methods.showToastByNetworkError();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
        // Guards against a request for user 0 if onCreate left the id unset.
        if (mUserId == 0) {
            mUserId = Variables.user_id;
        }
        ServiceProvider.getShortVideos(mUserId,
                response, mCurrentPage, DEFAULT_PAGE_SIZE);
    }

    /**
     * Copies the array into JsonObject slots, so each element is expected to be a JSON object. A
     * null or empty array gives an empty list, never null.
     */
    private List<NewsfeedItem> parseNewsfeedItems(JsonArray shortvideo_list) {
        List<NewsfeedItem> items = new ArrayList<NewsfeedItem>();
        if (shortvideo_list != null && shortvideo_list.size() > 0) {
            JsonObject[] resultUrl = new JsonObject[shortvideo_list.size()];
            shortvideo_list.copyInto(resultUrl);
            for (JsonObject jsonValue : resultUrl) {
                NewsfeedItem item = NewsfeedFactory.getVideoListItem(jsonValue);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Appends only events whose id is not in mNewsfeedContain; for example, a video already shown
     * on page 1 that shifts onto page 2 after a new upload appears once. The whole accumulated
     * list is handed to the adapter each time.
     */
    private void setNewsfeedItems(List<NewsfeedEvent> list) {
        mHasFeeds = true;
        if (list != null && list.size() > 0) {
            mEmptyErrorView.hide();
            for (NewsfeedEvent event : list) {
                if (!hasContainNewsfeed(event.getId())) {
                    mNewsfeedItems.add(event);
                    mNewsfeedContain.add(event.getId());
                }
            }
            mAdapter.setDataAndNotify(mNewsfeedItems);
            // Jumps to the top only after a refresh, not after appending a page.
            if (isRefresh && !isLoadMore) {
                // 将listview移至顶端
                returnTopNoScroll();
                Methods.stopSoundPlayer();
            }
        } else {
            // 如果已经有数据，就不显示空页
            if (mNewsfeedItems.size() == 0) {
                // An empty reply with nothing listed shows the no-video placeholder and its bottom
                // button, and still hands the empty list to the adapter so stale rows disappear.
                mEmptyErrorView.show(R.drawable.common_ic_wushoucang, R.string.newsfeed_error_no_video);
                mEmptyErrorView.showBottomButton();
                mHasFeeds = false;
                mAdapter.setDataAndNotify(mNewsfeedItems);
                mListView.invalidate();
            } else {
                // An empty reply with rows already listed keeps them and only shows a toast.
                mEmptyErrorView.hide();
                mHasFeeds = false;
                Methods.showToast(RenrenApplication.getContext().getResources()
                        .getString(R.string.NewsfeedContentFragment_java_1), true);
            }
        }
    }

    /**
     * The list, the id set and the adapter's own data are cleared together, so the duplicate check
     * always matches what is listed.
     */
    private void clearData() {
        mNewsfeedItems.clear();
        mNewsfeedContain.clear();
        mAdapter.clearData();
    }

    /**
     * 直接定位到顶部，没有滑动的过程
     */
    private void returnTopNoScroll() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * Uses the first-person title for the logged-in user. Otherwise the serialized profile model
     * in the arguments picks the female form when gender is 0 and the male form for any other
     * value, and the neutral form is used when no model is present.
     */
    @Override
    public String onSetTitleString() {
        if (isMe) {
            return "我的视频";
        } else if (args != null) {
            ProfileModel model = (ProfileModel) args.getSerializable("model");
            if (model != null) {
                return (model.gender == 0) ? "她的视频" : "他的视频";
            } else {
                return "TA的视频";
            }
        } else {
            return "TA的视频";
        }
    }

    private boolean hasContainNewsfeed(long id) {
        return mNewsfeedContain.contains(id);
    }

    private void setRefreshTime(long refreshTime) {
        mRefreshTime = refreshTime;
    }

    /**
     * 收到删除短视频的广播时，从列表中移除该视频并刷新adapter
     */
    private BroadcastReceiver mDeleteShortVideo = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches no row unless an event really has that id.
            final long id = intent.getLongExtra("DELETE_FEED_ID", -1);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Removals apply only when this page lists the logged-in user's own videos.
                    if (mActivity == null || mUserId != Variables.user_id)
                        return;
                    NewsfeedEvent item = null;
                    // Removes only the first event with the matching id; the adapter is refreshed
                    // even when nothing matched.
                    for (NewsfeedEvent event : mNewsfeedItems) {
                        if (event.getId() == id) {
                            item = event;
                            break;
                        }
                    }
                    if (item != null) {
                        mNewsfeedItems.remove(item);
                    }
                    if (mAdapter != null) {
                        mAdapter.setDataAndNotify(mNewsfeedItems);
                    }
                }
            });
        }
    };
    /**
     * Starts true and is cleared in onCreate when the fragment has no arguments, before onCreate
     * decides whether to build the menu.
     */
    private boolean hasTypeMenu = true;

    @Override
    public boolean hasFeedTypeMenu() {
        return hasTypeMenu;
    }

    /***
     * 类型未变化则直接返回；否则清除所有页面，并打开所选类型对应的页面
     */
    @Override
    public void onFeedItemClicked(String filterFragment) {
        // Does nothing without arguments or when the chosen type is already shown. Otherwise it
        // writes the new type into the same argument bundle, clears the activity's fragment stack
        // and pushes the page class for that type, reusing the bundle.
        if (args == null) {
            return;
        } else {
            String currentFragmentType = args.getString("type");
            if (filterFragment.equals(currentFragmentType)) {
                return;
            } else {
                args.putString("type", filterFragment);
                Bundle bundle = args;

                getActivity().clearFragment();
                Class<? extends BaseFragment> clazz = null;
                // "profile_shortvideo" maps back to this class and "profile_pages" to the pages
                // list, and every other type opens the general profile sub-page.
                if (filterFragment == "profile_shortvideo") {
                    clazz = ShortVideoFragment.class;
                } else if (filterFragment == "profile_pages") {
                    clazz = PageContentFragment.class;
                } else {
                    clazz = ProfileSubFragment.class;
                }
                getActivity().pushFragment(clazz, bundle, null);
            }
        }
    }
}

/*
 * Shows a list of recommended news feed items for one button tag inside a terminal activity,
 * opened through show with a tag, feed id and title. Building the content view starts
 * loadFeedList, which parses the server response into NewsfeedEvent objects, skips ids already
 * listed in mNewsfeedContain and appends the rest to mNewsfeedItems, the list behind
 * NewsfeedAdapter. Pull-to-refresh resets the page counter and sets isRefresh, so the next
 * response replaces the list instead of extending it. A successful first-page response is cached
 * per button tag and read back when a request fails while nothing is shown. Lifecycle callbacks
 * stop audio and video, keep the image-mode listener registered only between onStart and onStop,
 * and detach the list on destroy.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.PhotoTagUpdater;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.NewsFeedScrollOverListView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The BackTop annotation refers to returnTop by its name as a string, so renaming that method
 * breaks the link.
 */
@BackTop(method = "returnTop")
public class NewsfeedContentRecommendFragment extends MiniPublishFragment implements
        ScrollOverListView.OnPullDownListener,
        PhotoTagUpdater.onTagUpdateListener,
        ImageController.ModeAutoChangeListener {

    public static final String TAG = "NewsfeedContentWithoutLoginFragment";

    /**
     * Packs the three values under the keys that getExtras reads back in onCreate, then opens this
     * fragment in a TerminalIAcitvity.
     */
    public static void show(Context context, String buttonTag, long feedId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("button_tag", buttonTag);
        bundle.putLong("feed_id", feedId);
        bundle.putString("title", title);
        TerminalIAcitvity.show(context, NewsfeedContentRecommendFragment.class, bundle);
    }

    private FrameLayout mBottomBtn;

    private String buttonTag;
    private long feedId;
    private String title;

    private NewsfeedAdapter mAdapter = null;
    /**
     * Backs the adapter; items are appended in response order and emptied by clearAllData, which
     * also empties mNewsfeedContain so the two stay in step.
     */
    private List<NewsfeedEvent> mNewsfeedItems = new ArrayList<NewsfeedEvent>();
    /**
     * 用来判断是否已经添加过某个id的newsfeedItem，同时记录加载更多的数据是否有重复
     */
    private Set<Long> mNewsfeedContain = new HashSet<Long>();

    /**
     * Set by initData and onRefresh before a request; while true, the next UI update clears the
     * old items first, and updateCompleteStatus resets it to false once the pull-down state is
     * finished.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    /**
     * 新鲜事ListView
     */
    private NewsFeedScrollOverListView mListView = null;

    private FrameLayout mMainContent;

    /**
     * True only between onStart and onStop; onChange uses it to skip adapter refreshes while the
     * fragment is not visible.
     */
    boolean isForeground;

    /** 分享条 */
    private ShareBarView mShareBarView;

    /** 用来计数当前加载的页数 */
    private int mLoadedPage = 1;

    private EmptyErrorView mEmptyErrorView;

    /**
     * Holds the raw feed_list array from the last parsed response, whether it came from the server
     * or from the cache.
     */
    private JsonArray mPureFeedJsonArray = new JsonArray();

    private BaseActivity mActivity;

    private TextView mMiddleView;

    /**
     * Playback is stopped on every pause, whichever way the mini publisher is handled.
     */
    @Override
    public void onPause() {
        if (!Methods.isAppOnForceground(mActivity)) {//Home
            super.hiddenMiniPublish();
        } else {//锁屏或一些对话框
            Methods.hideSoftInputMethods(super.getMiniPublishView());
        }
        Methods.stopSoundPlayer();
        VideoPlayerController.getInstance().stop();
        super.onPause();
    }

    @Override
    public void onDetach() {
        Methods.stopSoundPlayer();
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Methods.logInfo("ContactTest", ">>> onCreate()");
        // Reads the arguments before super.onCreate, so buttonTag, feedId and title are already
        // set when the base class builds the view.
        getExtras();
        NewsfeedEvent.tabPageId = 20;
        mActivity = getActivity();
        super.onCreate(savedInstanceState);
    }

    private void getExtras() {
        if (args != null) {
            buttonTag = args.getString("button_tag");
            feedId = args.getLong("feed_id");
            title = args.getString("title");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Uses the same first-page setup as onRefresh, so the first load also counts as a refresh and
     * clears any existing items.
     */
    private void initData() {
        mLoadedPage = 1;
        isRefresh = true;
        loadFeedList(false);
    }

    /**
     * Must run after getContentView has inflated mMainContent, because every view here is looked
     * up inside it.
     */
    private void initView() {
        mBottomBtn = (FrameLayout) mMainContent.findViewById(R.id.bottom_jump_btn);
        mBottomBtn.setVisibility(View.VISIBLE);
        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom button broadcasts the discover action, logs the tap with buttonTag,
                // then pops this fragment.
                Intent intent = new Intent("action_find_discover");
                getActivity().sendBroadcast(intent);
                OpLog.For("Af").lp("Ab").rp(buttonTag).submit();
                mActivity.popFragment();
            }
        });

        mListView = (NewsFeedScrollOverListView) mMainContent.findViewById(R.id.pullDownListView);
        mAdapter = new NewsfeedAdapter(mActivity, mListView, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
        mListView.enableAutoFetchMore(true, 1);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);
        // Rows moved to the scrap heap are passed to NewsfeedUtils.recycleNewsfeedItem before they
        // are reused.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                NewsfeedUtils.recycleNewsfeedItem(view);
            }
        });
        mListView.setScrollingCacheEnabled(false);
        mEmptyErrorView = new EmptyErrorView(mActivity, mMainContent, mListView);
    }

    @ProguardKeep
    public void returnTop() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * 返回顶部但不刷新
     */
    private void returnTopNoScroll() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * 初始化请求数据
     *
     * @param isLoadMore 是否是加载更多
     */
    private void loadFeedList(final boolean isLoadMore) {
        // Requests the feed for buttonTag and feedId; all list and status changes are posted
        // through runOnUiThread, while parsing and caching stay in the callback itself.
        ServiceProvider.getFeedListByTag(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject result = (JsonObject) jsonValue;
                JsonObject dataJsonObject = result;
                disMissProgressBar();
                // Three outcomes: success parses and shows the response; failure with an empty
                // list falls back to the cache; failure with items already shown only updates the
                // status and keeps them.
                if (Methods.noError(iNetRequest, dataJsonObject)) {
                    mPureFeedJsonArray = dataJsonObject.getJsonArray("feed_list");
                    List<NewsfeedItem> newsfeedItems = parseNewsfeedItems(mPureFeedJsonArray);
                    final List<NewsfeedEvent> eventList = new ArrayList<NewsfeedEvent>();
                    if (newsfeedItems != null && newsfeedItems.size() > 0) {
                        //缓存
                        if (mLoadedPage == 1) {
                            JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.NEWSFEED_CONTENT_FOR_WITHOUT_LOGIN, TAG + "_" + buttonTag, dataJsonObject);
                        }
                        for (NewsfeedItem newsfeedItem : newsfeedItems) {
                            NewsfeedEvent event = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(newsfeedItem, NewsfeedContentRecommendFragment.this);
                            if (event != null) {
                                eventList.add(event);
                            }
                        }
                    }
                    NewsfeedContentRecommendFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadedPage++;
                            if (isRefresh) {
                                clearAllData();
                            }
                            if (eventList != null && eventList.size() > 0) {
                                setNewsfeedItems(eventList);
                            }
                            updateCompleteStatus();
                        }
                    });
                } else if (mNewsfeedItems != null && mNewsfeedItems.size() == 0) {
                    clearAllData();
                    JsonObject cacheJsonObject = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.NEWSFEED_CONTENT_FOR_WITHOUT_LOGIN, TAG + "_" + buttonTag);
                    if (cacheJsonObject != null && cacheJsonObject.size() > 0) {
                        mPureFeedJsonArray = cacheJsonObject.getJsonArray("feed_list");
                        List<NewsfeedItem> newsfeedItems = parseNewsfeedItems(mPureFeedJsonArray);
                        final List<NewsfeedEvent> eventList = new ArrayList<NewsfeedEvent>();
                        if (newsfeedItems != null && newsfeedItems.size() > 0) {
                            for (NewsfeedItem newsfeedItem : newsfeedItems) {
                                NewsfeedEvent event = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(newsfeedItem, NewsfeedContentRecommendFragment.this);
                                if (event != null) {
                                    eventList.add(event);
                                }
                            }
                        }
                        NewsfeedContentRecommendFragment.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setNewsfeedItems(eventList);
                                updateCompleteStatus();
                            }
                        });
                    } else {
                        NewsfeedContentRecommendFragment.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateCompleteStatus();
                            }
                        });
                    }
                } else {
                    NewsfeedContentRecommendFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCompleteStatus();
                        }
                    });
                }
            }
        }, buttonTag, feedId, true, false);
    }

    /**
     * Returns an empty list, never null, when the array is null or empty; otherwise one parsed
     * item per JSON object, in array order.
     */
    private List<NewsfeedItem> parseNewsfeedItems(JsonArray feedJsonArray) {
        List<NewsfeedItem> items = new ArrayList<NewsfeedItem>();
        if (feedJsonArray != null && feedJsonArray.size() > 0) {
            NewsfeedItem newsfeedItem;
            JsonObject[] jsonRejects = new JsonObject[feedJsonArray.size()];
            feedJsonArray.copyInto(jsonRejects);
            for (int i = 0; i < jsonRejects.length; i++) {
                newsfeedItem = NewsfeedFactory.parseNewsfeed(jsonRejects[i]);
                items.add(newsfeedItem);
            }
        }
        return items;
    }

    /**
     * Drops events whose id is already displayed, for example with ids 5 and 7 shown and 5 and 8
     * incoming only 8 remains.
     */
    private List<NewsfeedEvent> newsFeedShowFilt(List<NewsfeedEvent> list) {
        ArrayList<NewsfeedEvent> newList = new ArrayList<NewsfeedEvent>();
        for (NewsfeedEvent event : list) {
            if (hasContainNewsfeed(event.getId())) {
                continue;
            }
            newList.add(event);
        }
        return newList;
    }


    /**
     * 将新鲜事添加并刷新
     *
     * @param datas
     */
    private void setNewsfeedItems(List<NewsfeedEvent> datas) {
        // The loop below checks null and the id set again, which also drops repeats within the
        // same batch because each added id enters mNewsfeedContain at once.
        List<NewsfeedEvent> list = newsFeedShowFilt(datas);
        if (list != null && list.size() > 0) {
            mEmptyErrorView.hide();
            for (NewsfeedEvent nei : list) {
                if (nei == null) {
                    continue;
                }
                if (hasContainNewsfeed(nei.getId())) {
                    continue;
                }

                mNewsfeedItems.add(nei);
                mNewsfeedContain.add(nei.getId());
            }
            mAdapter.setDataAndNotify(mNewsfeedItems);

            // Only a refresh jumps back to the first row and stops sound, so appending keeps the
            // scroll position.
            if (isRefresh && !isLoadMore) {
                returnTopNoScroll();
                Methods.stopSoundPlayer();
            }
        } else if (mNewsfeedItems.size() == 0) {
            mAdapter.setDataAndNotify(mNewsfeedItems);
            mListView.invalidate();
        } else {
            mEmptyErrorView.hide();
        }
    }

    private boolean hasContainNewsfeed(long id) {
        return mNewsfeedContain.contains(id);
    }

    private void clearAllData() {
        if (mNewsfeedItems != null) {
            mNewsfeedItems.clear();
        }
        if (mNewsfeedContain != null) {
            mNewsfeedContain.clear();
        }
    }

    @Override
    public void onDestroy() {
        if (mShareBarView != null) {
            mShareBarView.unRegistReceiver();
        }
        // The adapter and list are detached before clear empties the backing lists, and video is
        // stopped after the base class has been destroyed.
        lightweightClear();
        clear();
        super.onDestroy();
        VideoPlayerController.getInstance().stop();
    }

    /**
     * Detaches the adapter and scroll listener and removes the tag of each visible row, so the
     * list no longer references row data.
     */
    private void lightweightClear() {
        if (mAdapter != null) {
            mAdapter.clear(false);
        }
        if (mListView != null) {
            mListView.setAdapter(null);
            for (int i = 0; i < mListView.getChildCount(); i++) {
                mListView.getChildAt(i).setTag(null);
            }
            mListView.setOnScrollListener(null);
        }
    }

    @Override
    public void clear() {
        clearAllData();
    }

    /**
     * Relayouts the list and notifies the adapter twice, after 10 ms and again after 100 ms, so
     * rows are rebuilt once the new configuration has taken effect.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mListView.requestLayout();
        if (mAdapter != null) {
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 10);
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
        ImageController.getInstance().setModeAutoChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
        ImageController.getInstance().removeModeAutoChangeListener(this);
        // Saves the current image mode when leaving the foreground, right after removing the
        // listener that onStart added.
        SettingManager.getInstance().writeLastImageMode(ImageController.getInstance().getImageMode());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the desktop tabs again only when they are hidden and the mini publisher is not
        // open.
        if (getActivity() instanceof NewDesktopActivity && !((NewDesktopActivity) getActivity()).isTabShow() && !isMiniPublisherShow()) {
            ((NewDesktopActivity) getActivity()).showTabs(true);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (getMiniPublishView() != null) {
            getMiniPublishView().onResume();
        }
        // At most one of the two flags is cleared per resume; the message-view flag wins when it
        // is set and there is at least one comment.
        if (SettingManager.getInstance().needShowMessageView() && SettingManager.getInstance().getCommenNewsCount() > 0) {
            SettingManager.getInstance().setShowMessageView(false);
        } else if (SettingManager.getInstance().isNeedResumeOperationNotice()) {
            SettingManager.getInstance().setNeedResumeOperationNotice(false);
        }
    }

    @Override
    public void onAddTag(long ownerId, CommentTag... tags) {
        // The tag list is changed at once, but the adapter is notified on the UI thread.
        PhotoTagUpdater.addTag(mNewsfeedItems, ownerId, tags);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDeleteTag(long tagId) {
        PhotoTagUpdater.deleteTag(mNewsfeedItems, tagId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging and starts a replacing load, the same steps as initData.
        mLoadedPage = 1;
        isRefresh = true;
        loadFeedList(false);
    }

    @Override
    public void onMore() {
        isRefresh = false;
    }

    @Override
    public boolean createNew(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // The share bar and progress bar are attached before loading starts, and the request is
        // sent before initView has set up the list and adapter.
        mMainContent = (FrameLayout) inflater.inflate(R.layout.newsfeed_without_login_fragment_root, container, false);
        initShareBar(inflater, mMainContent);
        initProgressBar(mMainContent);
        if (isInitProgressBar()) {
            showProgressBar();
        }
        initData();
        initView();
        return mMainContent;
    }

    /**
     * Called by ImageController when the image mode changes; rows are redrawn only while the
     * fragment is in the foreground.
     */
    @Override
    public void onChange() {
        Log.d("rr", "newsfeedconentfragment");
        if (isForeground) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public View getMiddleView(Context context, ViewGroup group) {
        // Built once and cached, so the title from the arguments is set only on the first call.
        if (mMiddleView == null) {
            mMiddleView = TitleBarUtils.getTitleView(context);
            mMiddleView.setText(title);
        }
        return mMiddleView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the share bar as the last child of the frame, pinned to the top at full width, so it is
     * drawn above the list.
     */
    private void initShareBar(LayoutInflater inflater, ViewGroup mMainContent) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        mShareBarView = (ShareBarView) inflater.inflate(R.layout.newsfeed_share_bar_top_view, null);
        mMainContent.addView(mShareBarView, params);
    }

    /**
     * Finishes the pull-down header on a refresh with an error text when there is no network; then
     * picks the empty view: a no-network message, a no-content message, or hidden when items
     * exist.
     */
    private void updateCompleteStatus() {
        if (isRefresh) {
            if (!Methods.checkNet(getActivity(), false)) {
                mListView.refreshError(getActivity().getResources().getString(R.string.network_exception));
            } else {
                mListView.refreshComplete();
            }
            isRefresh = false;
        }

        if (mNewsfeedItems.size() == 0 && !Methods.checkNet(getActivity(), false)) {
            mEmptyErrorView.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
        } else if (mNewsfeedItems.size() == 0) {
            mEmptyErrorView.show(R.drawable.common_ic_wu_content, R.string.no_content);
        } else {
            mEmptyErrorView.hide();
        }
    }

    /**
     * Posted to the UI thread, and dismisses the progress bar only if it is still showing, so
     * repeat calls do no harm.
     */
    private void disMissProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isProgressBarShow())
                    dismissProgressBar();
            }
        });
    }

}

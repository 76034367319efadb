/*
 * Shows one user's feed as a pull-to-refresh list that pages automatically. getContentView builds
 * the list and starts a refresh when a positive user id is set. onRefresh and onMore move the page
 * counter and call requestData, whose callback parses the feed_list array with parseNewsfeedItems,
 * wraps each item into an event and hands the batch to setNewsfeedItems on the UI thread.
 * mFeedItems holds every event loaded so far and is shared by the adapter, the delete handling in
 * onArgumentsReset and the empty and error hints. The user id is saved to and restored from the
 * instance state bundle.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.newsfeed.NewsfeedAdapter;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedFactory;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedListViewScrollListener;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertFactory;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertView;
import com.obvadex.renren.android.newsfeed.insert.model.CampusData;
import com.obvadex.renren.android.newsfeed.newsad.NewsAdManager;
import com.obvadex.renren.android.newsfeed.newsad.TanxAd;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.SwingBottomInAnimationAdapter;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.NewsFeedScrollOverListView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the list's pull-down listener in initListView, so the list calls back into
 * onRefresh and onMore.
 */
public class PersonalDynamicFragment extends MiniPublishFragment implements ScrollOverListView.OnPullDownListener {
    private View rootView;
    //默认是1
    private int page = 1;
    //是可以看别人个人主页，所以index一开始就需要知道是哪一个用户
    private long mUid = -1;
    /**
     * Assigned in initView during getContentView and stays null before that, which is why
     * showAddMore checks it for null.
     */
    NewsFeedScrollOverListView lvDynamic;
    /**
     * Argument key read in onArgumentsReset, where a positive long value under it is the id of the
     * feed item to drop from the list.
     */
    public static final String RESULT_PARAM_DELETE_ITEM_ID = "delete_item_id";
    private NewsfeedAdapter mAdapter;
    /**
     * Grows across pages. It is cleared only when page 1 returns at least one event, so an empty
     * or failed first page keeps what was already shown.
     */
    private ArrayList<NewsfeedEvent> mFeedItems = new ArrayList<NewsfeedEvent>();
    protected String mType = "profile_minifeed";

    public PersonalDynamicFragment() {
    }

    /**
     * A uid of 0 or less, like the default -1, makes the fragment show the empty hint and never
     * request data.
     */
    public PersonalDynamicFragment(long uid) {
        mUid = uid;
    }

    public static PersonalDynamicFragment createPersonalDynamicFragment(long uid) {
        return new PersonalDynamicFragment(uid);
    }

    /**
     * 从原始为初始化的状态，需要重新设置参数
     */
    @Override
    public void onArgumentsReset(boolean reset, Bundle args) {
        super.onArgumentsReset(reset, args);
        if (args != null && !reset) {
            // The default of 0 means a bundle without this key removes nothing, because only a
            // positive id is acted on.
            long deleteId = args.getLong(RESULT_PARAM_DELETE_ITEM_ID, 0);
            if (deleteId > 0 && mFeedItems != null && mAdapter != null) {
                NewsfeedEvent event = null;
                // The search stops at the first event whose item id matches. If nothing matches,
                // event is still null when it reaches removeDataItem.
                for (NewsfeedEvent feedEvent : mFeedItems) {
                    if (feedEvent.getItem().getId() == deleteId) {
                        event = feedEvent;
                        break;
                    }
                }
                mAdapter.removeDataItem(event);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A fragment recreated by the system uses the no-arg constructor, which leaves mUid at
            // -1. The id is therefore read back from the key written in onSaveInstanceState, and
            // the current value is kept when the key is absent.
            mUid = savedInstanceState.getLong("personal_dynamic_uid", mUid);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("personal_dynamic_uid", mUid);
    }
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_personla_dynamic_layout, container, false);
        titleBarEnable = false;
        // Must run before initListView, which uses lvDynamic. It also creates the error view that
        // both branches below rely on.
        initView(rootView);
        initListView();
        //初始化加载
        if (mUid > 0) {
            // Puts the list into its refreshing state. Without a valid uid, the empty hint is
            // shown instead and no request is made.
            lvDynamic.update2RefreshStatus();
        } else {
            mEmptyErrorView.show(R.drawable.common_ic_wu_content, "暂无内容");
        }
        return rootView;
    }

    private EmptyErrorView mEmptyErrorView;//空提示VIew

    private void initView(View rootView) {
        lvDynamic = (NewsFeedScrollOverListView) rootView.findViewById(R.id.lv_dynamic);
        initErrorView();
    }

    private void initErrorView() {
        if (mEmptyErrorView == null) {
            // Created only once. It gets the root container and the list so that it can show its
            // hint in place of the list.
            mEmptyErrorView = new EmptyErrorView(getActivity(), (ViewGroup) rootView, lvDynamic);
        }
    }

    /**
     * 初始化 listview 的适配器和监听
     */
    private void initListView() {
        mAdapter = new NewsfeedAdapter(getActivity(), lvDynamic, this);
        //设置监听
        lvDynamic.setOnPullDownListener(this);
        lvDynamic.setItemsCanFocus(true);
        lvDynamic.setFocusable(false);
        lvDynamic.setAddStatesFromChildren(true);
        lvDynamic.setFocusableInTouchMode(false);
        lvDynamic.setVerticalFadingEdgeEnabled(false);
        lvDynamic.setDividerHeight(0);
        lvDynamic.setFooterDividersEnabled(false);
        lvDynamic.setScrollingCacheEnabled(false);
        lvDynamic.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                // Every row view moved to the scrap heap goes through recycleNewsfeedItem before
                // the list reuses it.
                NewsfeedUtils.recycleNewsfeedItem(view);
            }
        });
        final NewsfeedListViewScrollListener scollListenner = new NewsfeedListViewScrollListener(mAdapter);
        // The list holds a single scroll listener, so this wrapper settles the insert view first
        // and then forwards both callbacks to the newsfeed scroll listener.
        lvDynamic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //如果是onScrollStateChanged那么先停止，表示插入的状态稳定下来
                NewsfeedInsertView.getInstance().statusSettle();
                scollListenner.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scollListenner.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // The list sees the animating wrapper, while data changes still go through
        // mAdapter.setDataAndNotify.
        SwingBottomInAnimationAdapter adapterAnim = new SwingBottomInAnimationAdapter(mAdapter);
        adapterAnim.setAbsListView(lvDynamic);
        lvDynamic.setAdapter(adapterAnim);
        lvDynamic.enableAutoFetchMore(true, 2);
    }


    @Override
    public void onRefresh() {
        //获取列表的数据
        if (mUid > 0) {
            // A refresh always starts again at page 1. The callback then replaces mFeedItems only
            // if that page brings events.
            page = 1;
            requestData();
        } else {
            // With no user, the refresh ends at once so the list does not stay in its refreshing
            // state.
            lvDynamic.refreshComplete();
        }
    }

    @Override
    public void onMore() {
        if (mUid > 0) {
            // The page is advanced before the request, and the failure path decrements it. For
            // example, if page 3 fails the counter drops back to 2, so the next onMore asks for
            // page 3 again.
            page++;
            requestData();
        } else {
            lvDynamic.notifyLoadMoreComplete();
        }
    }

    /**
     * 切到主线程显示或隐藏底部
     */
    private void showAddMore(final boolean status) {
        // Posting to the application handler moves the footer change onto the main thread. Because
        // it runs later, lvDynamic is checked for null inside.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null == lvDynamic) {
                    return;
                }
                if (status) {
                    lvDynamic.setShowFooter();
                } else {
                    lvDynamic.setHideFooter();
                }
            }
        });
    }

    private void requestData() {
        INetResponse lis = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                response.toJsonString();
                // Only a JsonObject response is handled. Any other value causes no UI update.
                if (response instanceof JsonObject) {
                    final JsonObject obj = (JsonObject) response;
                    if (Methods.noError(req, obj)) {
                        JsonArray jsonArray = obj.getJsonArray("feed_list");
                        // Entries are filtered while parsing. Any item the wrapper cannot turn
                        // into an event, returning null, is dropped too.
                        List<NewsfeedItem> list = parseNewsfeedItems(jsonArray);
                        final List<NewsfeedEvent> eventList = new ArrayList<NewsfeedEvent>();
                        if (list != null && list.size() > 0) {
                            for (NewsfeedItem item : list) {
                                NewsfeedEvent event = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(item, PersonalDynamicFragment.this);
                                if (event != null) {
                                    eventList.add(event);
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For example, if page 1 returns 5 events, the old items are
                                // cleared before the new ones are appended. If page 1 returns 0
                                // events, the old items stay, and setNewsfeedItems just hides the
                                // error view.
                                if (page == 1 && eventList.size() > 0) {
                                    mFeedItems.clear();
                                }
                                // Only has_more equal to 1 means more pages exist. Any other value
                                // shows the no-more footer.
                                boolean hasMore = obj.getNum("has_more") == 1;
                                if (!hasMore) {
                                    //没有更多
                                    lvDynamic.setShowFooterNoMoreComments();
                                } else {
                                    showAddMore(true);//直接显示
                                }
                                // Runs after the footer state has been set, so the appended items
                                // and the footer change arrive in the same UI pass.
                                setNewsfeedItems(eventList);
                            }
                        });
                        // A second runnable, posted after the data one, ends both the refresh and
                        // load-more states and closes the progress bar.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lvDynamic.refreshComplete();
                                lvDynamic.notifyLoadMoreComplete();
                                if (isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                            }
                        });
                    } else {
                        // Failures are logged with Extra2 set to 1 for the first page and 2 for
                        // any later page.
                        StatisticsLog.NEWS_FEED_REFRESH.log().Sample(1).Value(-1)
                                .Extra1(String.valueOf(20))
                                .Extra2(String.valueOf(page == 1 ? 1 : 2))
                                .commit();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Network errors close the spinners and show the error text. They
                                // also show a full-screen network error when nothing has loaded
                                // yet. Other server errors only end both loading states.
                                if (Methods.isNetworkError(obj)) {
                                    if (isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                    lvDynamic.refreshComplete();
                                    lvDynamic.notifyLoadMoreComplete();
                                    lvDynamic.refreshError("加载失败咯");
                                    // On later pages the footer comes back, so the user can
                                    // trigger loading more again.
                                    if (page > 1) {
                                        showAddMore(true);
                                        lvDynamic.notifyLoadMoreComplete();
                                    }
                                    if (mFeedItems.size() == 0) {
                                        mEmptyErrorView.showNetError();
                                        mEmptyErrorView.hideBottomButton();
                                    } else {
                                        mEmptyErrorView.hide();
                                    }

                                } else {
                                    lvDynamic.refreshComplete();
                                    lvDynamic.notifyLoadMoreComplete();
                                }
                                // Undoes the increment from onMore. Page 1 is never decremented.
                                if (page > 1) {
                                    page--;
                                }
                            }
                        });
                    }
                }
            }
        };
        //每页加载40条
        ServiceProvider.getFeedList("102,103,104,107,110,502,601,701,709,1011,2003,2004,2005,2006,2008,2009,2012,2013,2015,2032,2035,2036,2038," +
                        "8201,6002,4001,4002,4003,4004,4005,2055,2056,2057,2058,2060,2061,2062,2063,150,1411", page, 40, mUid,
                false, lis, false, false, true, true, null, 0, true);
    }

    /**
     * There are three cases. A non-empty batch is appended (null entries skipped) and the whole
     * mFeedItems list is pushed to the adapter. An empty batch with nothing loaded shows the empty
     * view. An empty batch on top of existing items only hides the hint.
     */
    private void setNewsfeedItems(List<NewsfeedEvent> items) {

        if (items != null && items.size() > 0) {
            mEmptyErrorView.hide();
            for (int i = 0; i < items.size(); i++) {
                NewsfeedEvent item = items.get(i);
                if (item != null) {
                    mFeedItems.add(item);
                }
            }
            mAdapter.setDataAndNotify(mFeedItems);
        } else if (mFeedItems.size() == 0) {
            showEmptyView();
            mAdapter.setDataAndNotify(mFeedItems);
            lvDynamic.invalidate();
        } else {
            mEmptyErrorView.hide();
        }
    }

    /**
     * The list footer is hidden so that no loading or no-more footer appears under the empty hint.
     */
    private void showEmptyView() {
        mEmptyErrorView.changeBottomButtonText("不，我要改变");
        mEmptyErrorView.show(R.drawable.common_ic_wu_feed, "玩人人易 看新鲜事不易 且行且珍惜");
        mEmptyErrorView.showBottomButton();
        //隐藏底部
        lvDynamic.setHideFooter();

    }

    /**
     * Always returns a list and never null, and the list is empty when the array is null or empty.
     * Each object goes to one of three parsers, and the filters below then drop items while
     * keeping the order of the rest.
     */
    private List<NewsfeedItem> parseNewsfeedItems(JsonArray item) {
        List<NewsfeedItem> items = new ArrayList<NewsfeedItem>();
        if (item != null && item.size() > 0) {
            JsonObject[] objs = new JsonObject[item.size()];
            item.copyInto(objs);
            for (int i = 0; i < objs.length; i++) {
                NewsfeedItem value = null;
                JsonObject obj = objs[i];
                // Entries with adzoneid are parsed from their nested data object, and entries
                // whose result is null are skipped.
                if (obj.containsKey("adzoneid")) {
                    Methods.log(obj + "");
                    value = NewsfeedInsertFactory.parseAdvert(obj.getJsonObject("data"));
                    Methods.log((value != null ? value.getType() + " " : "null"));
                    if (value == null) {
                        continue;
                    }
                } else if (NewsAdManager.getInstance().getStatus() == NewsAdManager.TANX
                        && obj.getNum("type") == 55500000) {
                    value = TanxAd.parseFeedAd(obj);
                } else {
                    value = NewsfeedFactory.parseNewsfeed(obj);
                }
                // A match in any filter skips the item. For example, type 3905 passes this check
                // only with subType 1, and the image-mode check below drops it anyway when the
                // mode is 1.
                if (value.getType() == 3905 && value.getSubType() != 1) {
                    continue;
                }
                //图片模式为 1 时过滤以下类型
                if (((value.getType() == 8030)
                        || (value.getType() == 8031)
                        || (value.getType() == 8026)
                        || (value.getType() == 3901)
                        || (value.getType() == 3902)
                        || (value.getType() == 3906)
                        || (value.getType() == 8120)
                        || (value.getType() == 3905))
                        && (ImageController.getInstance().getImageMode() == 1)) {
                    continue;
                }
                if (((value.getType() == 34200000)
                        || (value.getType() == 34000000)
                        || (value.getType() == 32100000)
                        || (value.getType() == 34400000)
                        || (value.getType() == 32300000)
                        || (value.getType() == 34600000)
                        || (value.getType() == 34800000)
                        || (value.getType() == 37200000)
                        || (value.getType() == 41100000))
                        && ImageController.getInstance().getImageMode() == 1) {
                    continue;
                }
                //以下类型只保留 subType 为 1 的
                if ((value.getType() == 3901
                        || value.getType() == 3904
                        || value.getType() == 8120
                        || value.getType() == 34200000)
                        && value.getSubType() != 1) {
                    continue;
                }
                // Type 3906 is kept only when its subType is between 1 and 6 and every non-null
                // CampusData has postType 1 or 2. For example, postTypes 1, null, 2 are kept,
                // while 1, 3 are dropped. A null list is kept.
                if (value.getType() == 3906) {
                    if (value.getSubType() > 6 || value.getSubType() < 1) {
                        continue;
                    }
                    ArrayList<CampusData> list = value.getInsertCampusList();
                    boolean shouldContinue = false;
                    if (list != null) {
                        for (CampusData data : list) {
                            if (data == null)
                                continue;
                            if (data.postType != 1 && data.postType != 2) {
                                shouldContinue = true;
                                break;
                            }
                        }
                    }
                    if (shouldContinue)
                        continue;
                }
                items.add(value);
            }
        }
        return items;
    }
}

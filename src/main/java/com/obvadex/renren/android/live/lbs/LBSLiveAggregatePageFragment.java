/*
 * Shows nearby live rooms in a paged, pull-to-refresh list with two rooms per row. After the enter
 * animation the device is located, and the coordinates (or the 255 fallback when locating fails)
 * go into a near-by room request of 14 per page. One shared response handler either replaces or
 * appends results on the UI thread, depending on the isRefresh flag at the time it runs. Room ids
 * already listed are kept in a map so repeated rooms are skipped. For logged-in users, a header
 * reminder appears when a refresh finds no item of type 2. The page counter, isRefresh and the id
 * map are fields shared by the location callbacks, the pull listener and the response handler.
 */
package com.obvadex.renren.android.live.lbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.live.LiveDataItem;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@BackTop(method = "returnTop")
public class LBSLiveAggregatePageFragment extends BaseFragment {
    public static final String TAG = "LBSLiveAggregatePageFragment";
    private RelativeLayout mContentView;

    private BaseActivity mActivity;

    private EmptyErrorView mEmptyUtil;

    private ScrollOverListView liveListView;
    private LbsLiveAggregateAdapter liveAggregateItemAdapter = null;

    /**
     * Flat list of parsed LiveDataItem objects in display order; cleared at the start of each
     * refresh parse and handed whole to the adapter after every successful response.
     */
    private List<Object> liveDataItems = new ArrayList<Object>();

    /**
     * True while the pending request is a first load or pull-down refresh and false for load-more;
     * the response handler reads it when it runs, so it decides whether results replace or extend
     * liveDataItems.
     */
    private boolean isRefresh = false;
    private final int COUNT = 14;
    /**
     * One-based page to ask for next; incremented only after a successful response and reset to 1
     * by pull-down refresh.
     */
    private int page = 1;
    private INetResponse liveResponse;
    /**
     * Only the keys matter, every value put is null; the map is cleared on pull-down refresh and
     * nulled in onDestroy.
     */
    private Map<Long, Object> isHashMap = new HashMap<Long, Object>();// 判断视频是否 在列表里面 有则啥都不会做 没有则绘制item


    private BDMapLocationImpl mBDMapLocation;

    /**
     * Sentinel written into both coordinates when locating fails; the request is still sent with
     * it, and a later pull-down treats it like 0.0/0.0 and locates again.
     */
    private static final double DEFAULT_GPS = 255.0;//默认的定位信息
    private double mLonGps = 0.0;
    private double mLatGps = 0.0;
    private View mLbsNoResultView;         //无主播时的提示View
    private View mStartLive;
    /**
     * Whether the no-result reminder may show; the close icon sets it false, and only a refresh
     * that finds a type-2 item sets it back.
     */
    private boolean mShowNoLbsRemind = true;
    /**
     * Set during a refresh parse when any new item has lbsItemType 2; reset at the start of each
     * pull-down refresh.
     */
    private boolean mHasLbsItem;
    private View mCloseIcon;


    private RelativeLayout mHeaderSearchLayout;
    FullScreenGuideView fullScreenGuideView;


    private Map<Integer, TextView> subTextViews = new HashMap<>();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.live_aggregate_page, null);
        mActivity = this.getActivity();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initEmptyView needs liveListView found by initViews, and the response
        // handler must exist before any request, which first starts from onEnterAnimationEnd.
        initViews();
        initEmptyView();
        initResponse();
        initProgressBar(mContentView);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The first load waits for the enter animation, then locates with the progress bar shown.
        checkLocation(true);
    }

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.live_aggregate_page_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fullScreenGuideView != null) {
            fullScreenGuideView.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveDataItems != null) {
            liveDataItems.clear();
        }
        if (isHashMap != null) {
            isHashMap.clear();
            isHashMap = null;
        }
        if (subTextViews != null) {
            subTextViews.clear();
            subTextViews = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        RecyclingImageLoader.clearMemoryCache();
        liveListView = (ScrollOverListView) mContentView.findViewById(R.id.liveListView);
        // The header with the no-result reminder exists only for logged-in users, so
        // mLbsNoResultView stays null otherwise and is null-checked in the response handler.
        if (SettingManager.getInstance().isLogin()) {
            LinearLayout header = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.lbs_live_aggregate_header, null);
            mLbsNoResultView = header.findViewById(R.id.lbs_no_result);
            mStartLive = header.findViewById(R.id.lbs_no_result_start_live);
            mStartLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starting a broadcast works only when hosted by NewDesktopActivity; in any
                    // other activity the tap does nothing.
                    if (getActivity() instanceof NewDesktopActivity) {
                        ((NewDesktopActivity) getActivity()).startLive();
                    }
                }
            });

            mCloseIcon = header.findViewById(R.id.lbs_no_result_close);
            mCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLbsNoResultView.setVisibility(View.GONE);
                    // Hiding persists across refreshes until one returns a type-2 item, as handled
                    // in the response.
                    mShowNoLbsRemind = false;
                }
            });
            liveListView.addHeaderView(header);
        }
        liveAggregateItemAdapter = new LbsLiveAggregateAdapter(mActivity);
        ListViewScrollListener liveListViewScrollListener = new ListViewScrollListener(liveAggregateItemAdapter);
        liveListView.setOnScrollListener(liveListViewScrollListener);
        liveListView.setOnPullDownListener(livePulldownListener);
        liveListView.setAdapter(liveAggregateItemAdapter);

        mBDMapLocation = new BDMapLocationImpl(getActivity().getApplicationContext());
    }

    /**
     * With isNeedShowBar true a new location check starts, and both success and failure lead to
     * initData; with false only onStart is called on the locator and no request is sent from here.
     */
    private void checkLocation(final boolean isNeedShowBar) {
        if (isNeedShowBar) {
            mBDMapLocation.setLocateProperty(false);
            mBDMapLocation.setNeedWait(false);
            mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
                @Override
                public void onLocationSuccess(PlacePoiBean bean) {

                }

                @Override
                public void onLocateSuccess(double latitude, double longitude) {
                    mLatGps = latitude;
                    mLonGps = longitude;
                    initData(isNeedShowBar);
                }

                @Override
                public void onLocateFail(String msg) {
                    // Failure still loads data, with both coordinates set to the 255 sentinel
                    // instead of a real position.
                    mLatGps = DEFAULT_GPS;
                    mLonGps = DEFAULT_GPS;
                    initData(isNeedShowBar);
                }

                @Override
                public void onLocateCancel() {

                }

                @Override
                public void saveLocation() {

                }
            });
        } else {
            mBDMapLocation.onStart();
        }
    }

    private void initEmptyView() {
        mEmptyUtil = new EmptyErrorView(mActivity, mContentView, liveListView);
    }


    private void initResponse() {
        liveResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject data = (JsonObject) response;
                    if (Methods.noError(req, data)) {
                        // More pages exist when totalCount exceeds the rooms fetched so far, using
                        // page before its increment: totalCount 30 on page 2 gives 30 > 28, so
                        // more; on page 3, 30 > 42 is false.
                        long totalCnt = data.getNum("totalCount", 0L);
                        final boolean isHasMore;
                        if (totalCnt > page * COUNT) {
                            isHasMore = true;
                        } else {
                            isHasMore = false;
                        }
                        // May be null or empty; parseLiveDataItem accepts both and then adds
                        // nothing.
                        final JsonArray nearByArrayList = data.getJsonArray("NearByRoomList");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parsed on the UI thread, and not after onDestroy nulled the map.
                                if (isHashMap == null) {
                                    return;
                                }
                                // On refresh this clears liveDataItems first, so the list holds
                                // only the rooms from this response.
                                parseLiveDataItem(nearByArrayList, isRefresh);
                                page++;
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    liveListView.refreshComplete();
                                    // Once closed, the reminder re-arms only when this refresh
                                    // found a type-2 item, so a later refresh without one shows it
                                    // again.
                                    if (!mShowNoLbsRemind) {
                                        mShowNoLbsRemind = mHasLbsItem;
                                    }
                                    if (mLbsNoResultView != null) {
                                        // Visible only when no type-2 item came back and the
                                        // reminder is armed.
                                        mLbsNoResultView.setVisibility(!mHasLbsItem && mShowNoLbsRemind ? View.VISIBLE : View.GONE);
                                    }
                                }
                                liveAggregateItemAdapter.setDataList(liveDataItems);
                                if (isHasMore) {
                                    liveListView.setShowFooter();
                                } else { //上滑到底
                                    liveListView.enableAutoFetchMore(true, 1);
                                    liveListView.setShowFooterNoMoreComments();
                                }
                                liveListView.notifyLoadMoreComplete();
                                // False here shows the empty placeholder only if nothing is
                                // listed; otherwise any error view is hidden.
                                showErrorView(false);
                            }
                        });
                    } else {
                        // Error path: page is not advanced, so the next load-more asks for the
                        // same page again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    liveListView.refreshComplete();
                                }
                                liveListView.notifyLoadMoreComplete();
                                showErrorView(true);
                                // A toast appears only for a failed load-more with a network
                                // error; other failures rely on showErrorView, which shows the
                                // network error only when the list is empty.
                                if (!isRefresh && Methods.isNetworkError(data)) {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                                }
                            }
                        });
                    }
                }
            }
        };
    }


    /**
     * Marks the request as a refresh but keeps the current page; callers that need the first page
     * reset page beforehand.
     */
    private void initData(boolean isNeedShowBar) {
        isRefresh = true;
        if (isInitProgressBar() && isNeedShowBar) {
            showProgressBar();
        }
        ServiceProvider.getNearByRoomList(false, liveResponse, page, COUNT, mLatGps, mLonGps);
    }

    /**
     * Its name is given as a string in the class's BackTop annotation, so renaming it must change
     * both.
     */
    @ProguardKeep
    public void returnTop() {
        if (liveListView != null) {
            liveListView.setSelection(0);
        }
    }

    @Override
    public void refreshData() {
        // Prefers putting the list into its refresh state; the fallbacks call the refresh logic
        // directly.
        if (liveListView != null) {
            liveListView.update2RefreshStatus();
        } else if (livePulldownListener != null) {
            livePulldownListener.onRefresh();
        } else {
            isRefresh = true;
            page = 1;
            initData(false);
        }
    }

    private ScrollOverListView.OnPullDownListener livePulldownListener = new ScrollOverListView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            isRefresh = true;
            page = 1;
            mHasLbsItem = false;
            isHashMap.clear();
            // 0.0/0.0 means no location was ever received and 255/255 means the last attempt
            // failed; either way location is requested again instead of data.
            if ((mLonGps == 0.0 && mLatGps == 0.0) || (mLonGps == DEFAULT_GPS && mLatGps == DEFAULT_GPS)) {
                checkLocation(false);
            } else {
                initData(false);
            }
        }

        @Override
        public void onMore() {
            // Load-more reuses page, which the last successful response already advanced.
            isRefresh = false;
            getLivesFromNet(false);
        }
    };

    private void getLivesFromNet(boolean isNeedShowBar) {
        if (isInitProgressBar() && isNeedShowBar) {
            showProgressBar();
        }
        ServiceProvider.getNearByRoomList(false, liveResponse, page, COUNT, mLatGps, mLonGps);
    }


    private void showErrorView(boolean isNetworkErrorView) {
        if (liveDataItems == null) {
            return;
        }
        // Placeholders apply only to an empty list; with items, any error view is hidden, even
        // after a failed load.
        if (liveDataItems.size() == 0) {
            if (isNetworkErrorView) {
                mEmptyUtil.showNetError();
                liveListView.setHideFooter();
            } else {
                mEmptyUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.live_video_no_lives);
                liveListView.setHideFooter();
            }
        } else {
            mEmptyUtil.hide();
        }
    }

    /**
     * Rooms already seen by live_room_id are skipped, across pages and within one response, until
     * a pull-down refresh clears the map. Example: page 1 has ids 5 and 7, page 2 has 7 and 9;
     * only 9 is added from page 2.
     */
    private void parseLiveDataItem(JsonArray dataArray, boolean isRefresh) {
        if (isRefresh) {
            liveDataItems.clear();
        }
        if (dataArray != null && dataArray.size() > 0) {
            int size = dataArray.size();
            for (int i = 0; i < size; i++) {
                JsonObject object = (JsonObject) dataArray.get(i);
                long roomId = object.getNum("live_room_id");
                if (!isHashMap.containsKey(roomId)) {
                    isHashMap.put(roomId, null);
                    LiveDataItem item = LiveDataItem.parse(object);
                    liveDataItems.add(item);
                    // Only refresh parses set mHasLbsItem, so type-2 items on load-more pages do
                    // not affect the reminder.
                    if (isRefresh) {
                        if (item.lbsItemType == 2) {
                            mHasLbsItem = true;
                        }
                    }
                }
            }
        }
    }

}

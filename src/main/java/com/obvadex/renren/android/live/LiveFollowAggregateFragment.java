/*
 * Shows a paged, pull-to-refresh list of followed live hosts. onViewCreated builds the list and
 * the empty view, then requests the first page. Refresh and load-more both call
 * ServiceProvider.getFollowLiveList with an offset derived from page. Each callback is wrapped by
 * newLiveResponse so that only replies from the latest refresh generation reach the shared
 * liveResponse. On the UI thread, liveResponse parses rows into liveDataItems, hands them to the
 * adapter, sets the footer and empty state, and advances page. The page, isRefresh and isHasMore
 * fields are shared between the pull listener and the response handler.
 */
package com.obvadex.renren.android.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LiveFollowAggregateFragment extends BaseFragment {


    private BaseActivity mActivity;

    private ScrollOverListView liveListView;
    private FrameLayout mContentView;
    private LiveAggregateFollowItemAdapter liveAggregateItemAdapter = null;
    private List<LiveDataItem> liveDataItems = new ArrayList<LiveDataItem>();
    private EmptyErrorView mEmptyUtil;    // 错误提示
    private boolean isRefresh = false;

    public static final  int FROM_LIVE_AGGREATE = 1;
    public static final  int FROM_NEWS_FEED = 2;



    /**
     * Page size. The request offset is (page-1)*COUNT, so page 1 asks from offset 0 and page 3
     * from offset 20.
     */
    private final int COUNT = 10;


    /**
     * Pushes this fragment onto the given activity with both extra arguments null, so every
     * instance starts from the field defaults, including page 1.
     */
    public static void show(BaseActivity activity) {
        activity.pushFragment(LiveFollowAggregateFragment.class, null, null);
    }



    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The same FrameLayout later roots the empty view and the
        // progress bar.
        mContentView = (FrameLayout) inflater.inflate(R.layout.live_aggregate_tag, null);
        mActivity = getActivity();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initEmptyView needs liveListView from initViews, and initData(true) runs
        // last so the progress bar set up just before it can be shown.
        initViews();
        initEmptyView();
        initProgressBar(mContentView);
        initData(true);
    }


    @Override
    public String onSetTitleString() {
        return "你关注的主播";
    }


    private void initViews() {
        liveListView = (ScrollOverListView) mContentView.findViewById(R.id.liveListView);
        liveAggregateItemAdapter = new LiveAggregateFollowItemAdapter(mActivity);
        liveAggregateItemAdapter.setAdapterFrom(10002);
        // Pull-down and load-more gestures go to livePulldownListener, which sets isRefresh and
        // page before any request is sent.
        liveListView.setOnPullDownListener(livePulldownListener);
        ListViewScrollListener mScrollListener = new ListViewScrollListener(liveAggregateItemAdapter);
        liveListView.setOnScrollListener(mScrollListener);
        liveListView.setAdapter(liveAggregateItemAdapter);
    }

    private void initEmptyView() {
        mEmptyUtil = new EmptyErrorView(mActivity, mContentView, liveListView);
    }

    /**
     * Receives only replies that passed the sequence check in newLiveResponse. A reply that is not
     * a JsonObject is ignored entirely, leaving the progress bar and the list state untouched.
     */
    private INetResponse liveResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (obj instanceof JsonObject) {
                        JsonObject object = (JsonObject) obj;
                        if (Methods.noError(req, object)) {
                            Methods.logInfo("liveResponseliveResponse", object.toJsonString());

                            // On success, an absent or empty list clears isHasMore, and that in
                            // turn turns off auto-fetch below.
                            JsonArray jsonArray =  object.getJsonArray("live_room_info_list");
                            if(null == jsonArray){
                                isHasMore = false;
                            }else if (jsonArray.size() == 0){
                                isHasMore = false;
                            }
                            // isRefresh is read when the reply is handled, so it reflects the most
                            // recent pull action. On refresh, rows replace the current ones;
                            // otherwise they are appended.
                            parseLiveDataItem(object.getJsonArray("live_room_info_list"), isRefresh);

                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            if (isRefresh) {
                                liveListView.refreshComplete();
                            }

                            liveAggregateItemAdapter.setDataList(liveDataItems);

                            // With more data the footer stays as a loader. Otherwise auto-fetch is
                            // disabled and the no-more footer is shown, so scrolling to the end
                            // sends no further requests.
                            if (isHasMore) {
                                liveListView.setShowFooter();
                            } else {
                                //当没有更多数据的情况下，滚动加载就没必要了， 设置好状态,避免重复加载
                                liveListView.enableAutoFetchMore(false, 1);
                                liveListView.setShowFooterNoMoreComments();
                            }
                            liveListView.notifyLoadMoreComplete();
                            showErrorView(false);

                            // The footer shows when this page has more than 5 rows or page is past
                            // 1. For example, a first page of 3 rows hides it, while any non-null
                            // second page shows it.
                            if (jsonArray != null){
                                if(jsonArray.size() > 5 || page > 1){
                                    liveListView.setFooterViewVisible(View.VISIBLE);
                                }else {
                                    liveListView.setFooterViewVisible(View.GONE);
                                }
                            }


                            // Advances only on success, so a failed load-more asks for the same
                            // offset next time.
                            page++;
                        } else {
                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }

                            // A failed refresh clears the old rows, so showErrorView(true) finds
                            // an empty list and shows the network error.
                            if (isRefresh) {
                                liveListView.refreshComplete();
                                if (liveDataItems != null) {
                                    liveDataItems.clear();
                                }
                                liveAggregateItemAdapter.setDataList(liveDataItems);
                            }
                            liveListView.notifyLoadMoreComplete();
                            showErrorView(true);

                            // A failed load-more keeps the existing rows on screen. The toast is
                            // then the only feedback, and it appears only when
                            // Methods.isNetworkError reports a network error.
                            if (!isRefresh) {
                                if (Methods.isNetworkError(object)) {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                                }
                            }
                        }

                    }
                }

            });

        }
    };

    /**
     * Requests whatever page currently holds, so callers set page and isRefresh first. The
     * progress bar shows only when asked for and already initialised.
     */
    private void initData(boolean showProgress) {

        if (isInitProgressBar() && showProgress) {
            showProgressBar();
        }

        ServiceProvider.getFollowLiveList((page-1)*COUNT, COUNT, false , newLiveResponse());
    }

    @Override
    public void refreshData() {
        // Prefers the list's own refresh status. Without a list, onRefresh resets page, isRefresh
        // and isHasMore itself before requesting.
        if (null != liveListView) {
            liveListView.update2RefreshStatus();
        } else if (null != livePulldownListener) {
            livePulldownListener.onRefresh();
        } else {
            isRefresh = true;
            page = 1;
            getLivesFromNet(true);
        }
    }
    /**
     * 是否还有更多数据
     */
    boolean isHasMore = true;

    /**
     * 分页号码
     */
    private int page = 1;

    /**
     * 直播列表下拉、加载监听
     */
    private ScrollOverListView.OnPullDownListener livePulldownListener = new ScrollOverListView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            // Setting isRefresh before initData makes newLiveResponse start a new sequence, so
            // replies still in flight from earlier requests are discarded.
            isRefresh = true;
            page = 1;
            isHasMore = true;
            initData(false);
        }

        @Override
        public void onMore() {
            // Keeps page as advanced by the last success, and clears isRefresh so new rows are
            // appended and no new sequence begins.
            isRefresh = false;
            getLivesFromNet(false);
        }

    };

    /**
     * 拉取直播列表
     *
     */
    private void getLivesFromNet(boolean showDialog) {
        if (isInitProgressBar() && showDialog) {
            showProgressBar();
        }

        // Sends the same request as initData; only the progress-bar flag differs.
        ServiceProvider.getFollowLiveList((page-1)*COUNT, COUNT, false , newLiveResponse());

    }

    /**
     * Bumped by each refresh request; responses to requests issued before the latest refresh are dropped.
     */
    private int requestSeq = 0;

    /**
     * A refresh bumps requestSeq, and each callback captures the value current when it was made.
     * For example: refresh (seq 1), then load-more (seq 1), then refresh (seq 2). A late reply to
     * either of the first two sees 2 and is dropped.
     */
    private INetResponse newLiveResponse() {
        if (isRefresh) {
            requestSeq++;
        }
        final int seq = requestSeq;
        return new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs inside the posted runnable, so it compares against
                        // requestSeq as it is when the reply is handled, not when it arrived.
                        if (seq == requestSeq) {
                            liveResponse.response(req, obj);
                        }
                    }
                });
            }
        };
    }

    // 显示加载时的错误
    private void showErrorView(boolean isNetError) {
        // Placeholders appear only when no rows exist. With rows present, the list stays visible
        // and the placeholder is hidden, even on error.
        if (liveDataItems.size() == 0) {
            if (isNetError) {
                mEmptyUtil.showNetError();
                liveListView.setHideFooter();
            } else {
                mEmptyUtil.show(R.drawable.live_host_num_zero, R.string.no_open_live_host_num_tip);
                liveListView.setHideFooter();
            }
        } else {
            mEmptyUtil.hide();
        }
    }


    private void parseLiveDataItem(JsonArray jsonArray, boolean isRefresh) {
        if (isRefresh) {
            liveDataItems.clear();
        }
        if (null != jsonArray && jsonArray.size() > 0) {
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                // Each array element is cast to JsonObject. donorName and college are blanked on
                // every parsed row.
                LiveDataItem item = LiveDataItem.parse((JsonObject) jsonArray.get(i));
                item.donorName = "";
                item.college = "";
                liveDataItems.add(item);
            }

        }
    }
}

/*
 * Shows a paged list of upcoming live broadcasts in a pull-to-refresh list. onViewCreated builds
 * the views, attaches the adapter and loads the first page, then registers the fragment as the
 * pull listener. Pulls and load-more requests call getLivesFromNet with an offset of page * COUNT.
 * The response callback runs on the UI thread: it replaces or extends mTrailerList depending on
 * isRefresh, hands the list to the adapter, sets the footer and empty states, and advances page
 * only on success. isRefresh, page and isHasMore carry state between the request side and that
 * callback.
 */
package com.obvadex.renren.android.live.trailer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.live.trailer.adapter.LiveTrailerListAdapter;
import com.obvadex.renren.android.live.trailer.data.LiveTrailerItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LiveTrailerListFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener{

    public static final String TAG = "LiveTrailerListFragment";

    /**
     * Opens this fragment inside TerminalIAcitvity with no arguments.
     */
    public static void show(BaseActivity activity){
        TerminalIAcitvity.show(activity,LiveTrailerListFragment.class,null);
    }


    private BaseActivity mActivity;
    private ScrollOverListView mLv;
    private FrameLayout mContentView;
    private LiveTrailerListAdapter mAdapter = null;
    private EmptyErrorView mEmptyUtil;
    /**
     * Holds every entry loaded so far across pages. After each successful response the adapter
     * receives the whole list.
     */
    private List<LiveTrailerItem> mTrailerList = new ArrayList<LiveTrailerItem>();
    // 是否还有更多数据
    private boolean isHasMore = true;
    // 下拉刷新
    private boolean isRefresh = false;
    /**
     * Page size sent to the server. The offset is page * COUNT, so page 2 requests entries 20 to
     * 29.
     */
    private final int COUNT = 10;
    private int lastId = 0;
    private long lastStartTime = 0;
    /**
     * Index of the next page to request. onRefresh resets it to 0, and it is incremented only
     * after a successful response.
     */
    private int page = 0;
    @Override
    protected View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mContentView = (FrameLayout)inflater.inflate(R.layout.fragment_live_trailer_list_layout,null);
        mActivity = getActivity();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must exist before initData sets the adapter on mLv, and the adapter must exist
        // before setListener passes it to the scroll listener.
        initViews();
        initData();
        setListener();
    }

    private void setListener() {
        mLv.setOnPullDownListener(this);
        ListViewScrollListener listener = new ListViewScrollListener(mAdapter);
        mLv.setOnScrollListener(listener);
    }

    private void initData() {
        setTitle("直播预告");
        mAdapter = new LiveTrailerListAdapter(mActivity);
        mLv.setAdapter(mAdapter);
        getLivesFromNet(true);
    }

    private void initViews() {
        mLv = (ScrollOverListView) mContentView.findViewById(R.id.fragment_live_trailer_list_lv);
        mEmptyUtil = new EmptyErrorView(mActivity, mContentView, mLv);
        initProgressBar(mContentView);
    }

    @Override
    public void refreshData() {
        // When the list view exists, it enters its own refresh state. Otherwise onRefresh is
        // called directly.
        if(mLv != null){
            mLv.update2RefreshStatus();
        } else {
            onRefresh();
        }
    }

    private void getLivesFromNet(boolean showProgress) {
        // Only the initial load shows the progress bar. Refresh and load-more pass false and rely
        // on the list's own indicators.
        if (isInitProgressBar() && showProgress) {
            showProgressBar();
        }
        ServiceProvider.getLatestLivePreview(liveTrailerListResponse, false, page * COUNT, COUNT, false);
    }

    private void showErrorView(boolean netError) {
        // Acts only when nothing is loaded. A failed request shows the network-error view, an
        // empty success shows the no-trailer placeholder, and both hide the footer. If any entries
        // are loaded, the empty view is hidden.
        if(mTrailerList.size() == 0) {
            if(netError) {
                mEmptyUtil.showNetError();
                mLv.setHideFooter();
            } else {
                mEmptyUtil.show(R.drawable.live_trailer_zero, R.string.live_trailer_no_num_tip);
                mLv.setHideFooter();
            }
        } else {
            mEmptyUtil.hide();
        }
    }

    private INetResponse liveTrailerListResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            // All view and list updates happen on the UI thread. Responses that are not a
            // JsonObject are ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response instanceof JsonObject) {
                        JsonObject object = (JsonObject) response;
                        Log.d("Alex","liveTrailerListResponse: "+ object.toJsonString());
                        if (Methods.noError(request, object)) {
                            JsonArray jsonArray = object.getJsonArray("livePreviewInfoList");
                            // An empty or missing array is the only signal that the server has no
                            // more pages.
                            if (jsonArray == null || jsonArray.size() == 0) {
                                isHasMore = false;
                            }
                            parseLiveDataItem(jsonArray, isRefresh);
                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            if (isRefresh) {
                                mLv.refreshComplete();
                            }
                            mAdapter.setDataList(mTrailerList);
                            if (isHasMore) {
                                mLv.setShowFooter();
                            } else {
                                // Once the end is reached, automatic fetching stops and the
                                // no-more footer is shown.
                                mLv.enableAutoFetchMore(false, 1);
                                mLv.setShowFooterNoMoreComments();
                            }
                            mLv.notifyLoadMoreComplete(R.string.load_no_more_comments_item_layout_1,
                                    R.string.load_more_item_layout_1);
                            showErrorView(false);
                            // 第一页不超过5条时 不显示footer
                            if (jsonArray != null) {
                                // page still holds the index of the page just loaded. A first page
                                // of 3 entries hides the footer, while a later page of 3 keeps it
                                // visible.
                                if (jsonArray.size() <= 5 && page == 0) {
                                    mLv.setFooterViewVisible(View.GONE);
                                } else {
                                    mLv.setFooterViewVisible(View.VISIBLE);
                                }
                            }
                            // Advancing only after success means a failed load-more retries the
                            // same offset.
                            page++;

                        } else {
                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            if (isRefresh) {
                                mLv.refreshComplete();
                            }
                            mLv.notifyLoadMoreComplete();
                            showErrorView(true);

                            // The toast appears only when a load-more request fails with a network
                            // error. Refresh failures rely on the error view.
                            if (!isRefresh && Methods.isNetworkError(object)) {
                                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception),
                                        false);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * When needRefresh is set, the list is cleared first so the refresh replaces it. Otherwise
     * parsed items are appended in server order.
     */
    private void parseLiveDataItem(JsonArray json, boolean needRefresh) {
        if (needRefresh) {
            mTrailerList.clear();
        }
        if (json != null && json.size() > 0) {
            int size = json.size();
            for (int i = 0; i < size; i++) {
                LiveTrailerItem liveTrailerItem = LiveTrailerItem.parseForLiveAggre((JsonObject) json.get(i));
                mTrailerList.add(liveTrailerItem);
            }
        }
    }

    /**
     * Resets paging and isHasMore so the next response replaces the list from offset 0 and the
     * footer can load more again.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 0;
        lastId = 0;
        lastStartTime = 0;
        isHasMore = true;
        getLivesFromNet(false);
    }

    /**
     * Keeps the current page, so the request asks for the next COUNT entries after those already
     * loaded.
     */
    @Override
    public void onMore() {
        isRefresh = false;
        getLivesFromNet(false);
    }
}

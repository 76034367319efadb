/*
 * Shows a paged, pull-to-refresh ranking list and fills it from network responses. onViewCreated
 * builds the list, header and empty view, creates the shared response callback, then requests the
 * first page. Each successful response advances mCurPage, appends parsed entries to
 * discoverGuardInfos (cleared first on refresh), and posts view updates through runOnUiThread. The
 * pull-down listener drives later requests: onRefresh restarts from page zero, and onMore fetches
 * the next page unless a refresh is still pending.
 */
package com.obvadex.renren.android.discover;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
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

public class DiscoverOnlineStarGuardFragment extends BaseFragment {
    /**
     * Page size, used both as the request count and as the multiplier that turns mCurPage into an
     * offset.
     */
    public static final int COUNT = 20;
    private Activity mActivity;
    private DiscoverGuardRankAdapter discoverGuardRankAdapter;
    private FrameLayout contentView;
    private ScrollOverListView discoverGuardList;
    /**
     * Accumulates every loaded page and is handed to the adapter whole; only a refresh response
     * empties it.
     */
    private List<DiscoverOnlineStarInfo> discoverGuardInfos = new ArrayList<DiscoverOnlineStarInfo>();
    protected INetResponse guardResponse = null;
    /**
     * True from onRefresh until its response is handled; it tells the callback to clear old data
     * and blocks onMore meanwhile.
     */
    private boolean isRefresh = false;
    /**
     * Number of pages loaded so far; it starts at 0 and is incremented once per successful
     * response.
     */
    protected int mCurPage;
    private EmptyErrorView mEmptyViewUtil;
    private ListViewScrollListener scrollListener;
    public static DiscoverOnlineStarGuardFragment newInstance(){
        return new DiscoverOnlineStarGuardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place when the base setup runs.
        titleBarEnable = false;
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (FrameLayout) inflater.inflate(R.layout.discover_onlinestar_layout_singleranking_layout, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list must exist before the response callback or the empty view use it.
        initListView();
        initHeaderView();
        initEmptyView();
        // guardResponse must be created before getGuardList, which passes it to the request;
        // otherwise the request gets null.
        this.initResponse();
        if (isInitProgressBar()) {
            showProgressBar();
        }
        getGuardList();
    }

    @Override
    public boolean createNew(Bundle savedInstanceState) {
        return false;
    }

    private void initHeaderView() {
        ViewStub headerViewStub = (ViewStub) contentView.findViewById(R.id.discover_rank_header);
        // The stub must be inflated before its inner layout can be found by id.
        headerViewStub.inflate();
        LinearLayout headerView = (LinearLayout) contentView.findViewById(R.id.discover_rank_header_layout);
        // Header becomes a full-width strip 11 density-scaled pixels tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Methods.computePixelsWithDensity(11));
        headerView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        headerView.setLayoutParams(params);
    }

    private void initListView() {
        discoverGuardRankAdapter = new DiscoverGuardRankAdapter(mActivity);
        discoverGuardList = (ScrollOverListView) contentView.findViewById(R.id.discover_rank_page_listview);
        discoverGuardList.setAdapter(discoverGuardRankAdapter);
        discoverGuardList.setOnPullDownListener(discoverPulldownListener);
        scrollListener = new ListViewScrollListener(discoverGuardRankAdapter);
        discoverGuardList.setOnScrollListener(scrollListener);
    }

    private void initEmptyView() {
        mEmptyViewUtil = new EmptyErrorView(getActivity(), contentView);
        initProgressBar(contentView);
    }

    private void initResponse() {
        guardResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                // A response that is not a JSON object changes nothing, so the progress bar and
                // any pull state are left as they were.
                if (jsonValue instanceof JsonObject) {
                    final JsonObject jsonObject = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jsonObject)) {
                        // Advanced before parsing. After a refresh it goes from 0 to 1, so the
                        // next onMore asks for offset 20.
                        mCurPage++;
                        final boolean hasMore = jsonObject.getBool("hasMore");
                        // Passes the field value so that a refresh response replaces the list
                        // instead of appending to it.
                        parseGuardData(jsonObject.getJsonArray("itemList"), isRefresh);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    discoverGuardList.refreshComplete();
                                }
                                // The whole accumulated list is passed each time, not only the new
                                // page.
                                discoverGuardRankAdapter.setDataList(discoverGuardInfos);
                                // With hasMore true, auto-fetch and the loading footer stay on;
                                // otherwise the footer switches to its no-more state.
                                if (hasMore) {
                                    discoverGuardList.enableAutoFetchMore(true, 1);
                                    discoverGuardList.setShowFooter();
                                } else {
                                    discoverGuardList.enableAutoFetchMore(false, 1);
                                    discoverGuardList.setShowFooterNoMoreComments();
                                }
                                discoverGuardList.notifyLoadMoreComplete();
                                showErrorView(false);
                                // Cleared last, after refreshComplete has used it, which lets
                                // onMore work again.
                                isRefresh = false;
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    discoverGuardList.refreshComplete();
                                }
                                discoverGuardList.notifyLoadMoreComplete();
                                // On failure the error view appears only when no earlier data is
                                // held; existing rows stay visible.
                                showErrorView(true);
                                isRefresh = false;
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Clears only when isRefresh is true, then appends one entry per array element. Entries the
     * parser returns as null are dropped, so a page can add fewer than COUNT rows.
     */
    private void parseGuardData(JsonArray jsonArray, boolean isRefresh) {
        if (isRefresh) {
            discoverGuardInfos.clear();
        }
        if (jsonArray != null && jsonArray.size() > 0) {
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                // Each element is cast to JsonObject; an element of another type would throw here.
                JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                // The index passed is the position within this page's array, not within the whole
                // list.
                DiscoverOnlineStarInfo onlineStarInfoForAttention = DiscoverOnlineStarInfo.parseDiscoverOnlineStarInfoForGuardRank(jsonObject, i);
                if (onlineStarInfoForAttention != null) {
                    discoverGuardInfos.add(onlineStarInfoForAttention);
                }
            }
        }
    }

    private void showErrorView(boolean isNetError) {
        // Three outcomes: no data with an error shows the network error, no data without an error
        // shows the empty placeholder, and any data hides the overlay. Both empty cases also hide
        // the footer.
        if (discoverGuardInfos.size() == 0){
            if (isNetError){
                mEmptyViewUtil.showNetError();
                discoverGuardList.setHideFooter();
            }else {
                mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou_tuijian,
                        R.string.no_ranking_star);
                discoverGuardList.setHideFooter();
            }
        }else {
            mEmptyViewUtil.hide();
        }

    }

    private void getGuardList() {
        // The offset is page times COUNT, so with mCurPage 2 this requests 20 items starting at
        // 40.
        ServiceProvider.getDiscoverGuardRank(guardResponse,false, 2, mCurPage * COUNT, COUNT);
    }

    private ScrollOverListView.OnPullDownListener discoverPulldownListener = new ScrollOverListView.OnPullDownListener() {
        @Override
        public void onRefresh() {
            // Resetting the page to 0 makes the request start at offset 0, and isRefresh makes the
            // response discard old rows.
            isRefresh = true;
            mCurPage = 0;
            getGuardList();
        }

        @Override
        public void onMore() {
            // While a refresh is pending, the load-more is ended at once without a request, so
            // pages cannot interleave.
            if (isRefresh) {
                discoverGuardList.notifyLoadMoreComplete();
                return;
            }
            isRefresh = false;
            getGuardList();
        }
    };

    @Override
    public void refreshData() {
        // Prefers the list's own refresh state when the view exists; otherwise it calls the
        // listener directly, and as a last resort it requests the current page.
        if (null != discoverGuardList){
            discoverGuardList.update2RefreshStatus();
        }else if (null != discoverPulldownListener){
            discoverPulldownListener.onRefresh();
        }else{
            getGuardList();
        }
    }
}

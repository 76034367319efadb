/*
 * Base screen for a ranked list of star entries loaded page by page from the network; subclasses
 * supply the request, the JSON array, the has-more test, row parsing and the adapter.
 * onViewCreated builds the optional tab header, the list and the empty view, then fires the first
 * request. onlineStarResponse advances mCurPage, parses rows into starInfoList and, on the UI
 * thread, splits them so the first three go to headerView and the rest to the adapter. Pull-down
 * resets paging through isRefresh and mCurPage, and scrolling to the end sets isLoadMore. Relation
 * changes and online-state replies patch starInfoList in place and redraw.
 */
package com.obvadex.renren.android.discover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.view.DiscoverOnlineStarHeaderLayout;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public abstract class DiscoverRankBaseSingleFragment extends BaseFragment {
    /**
     * Bundle key whose int value picks the ranking duration type. That value also suffixes the
     * relation listener key and is stamped on each parsed entry as fromType.
     */
    protected static final String RANK_GAGDURATION_TYPE = "arg_rank_gagduration";
    /**
     * Pages fetched so far: reset to 0 on refresh, incremented on each successful response, and
     * left unchanged on an error response.
     */
    protected int mCurPage;
    public static final int COUNT = 10;
    private ScrollOverListView discoverOnlineStarList;
    private FrameLayout contentView;
    private EmptyErrorView mEmptyViewUtil;
    protected DiscoverRankBaseAdapter discoverRankBaseAdapter;
    /**
     * Accumulates every parsed entry across pages and is cleared only when a refresh response is
     * parsed; this is the list that notifyRefreshDatas splits between the header and the adapter.
     */
    protected List<DiscoverOnlineStarInfo> starInfoList = new ArrayList<DiscoverOnlineStarInfo>();
    /**
     * Assigned in initResponse during onViewCreated, so it stays null until the view exists.
     */
    protected INetResponse onlineStarResponse = null;
    /**
     * True from a pull-down until that response is handled on the UI thread; while it is true,
     * onMore is ignored and the parser clears old entries.
     */
    protected boolean isRefresh = false;
    /**
     * Set by onMore and cleared by refresh. While true, notifyRefreshDatas leaves the header
     * entries untouched unless only state is being refreshed.
     */
    protected boolean isLoadMore = false;
    private Activity mActivity;
    protected String[] tabStrs = null;
    protected int rankGagDurationType;
    /**
     * Only the tab at this index gets the highlight colour, and it is read only when initHeaders
     * builds the tabs.
     */
    protected int mCurrentHeaderIndex = 0;
    protected boolean needUpdataOnlineState;
    private ListViewScrollListener scrollListener;
    private DiscoverOnlineStarHeaderLayout headerView;

    @Override
    public boolean createNew(Bundle instanceState) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarEnable = false;
        mActivity = getActivity();
        if (args != null) {
            rankGagDurationType = args.getInt(RANK_GAGDURATION_TYPE);
        }
        // The key includes the duration type so fragments for different durations register
        // separately; onDestroy removes the same key.
        RelationSynchManager.getInstance().putListener("key_discover_onlinestar" + rankGagDurationType, mRelationListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (FrameLayout) inflater.inflate(R.layout.discover_onlinestar_layout_singleranking_layout, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initHeaders();
        initListView();
        initEmptyView();
        initResponse();
        if (isInitProgressBar()) {
            showProgressBar();
        }
        // The first page is requested only after initResponse has run, so onlineStarResponse is
        // already set when the subclass builds its request.
        getDiscoverOnlineStarList();
    }

    private void initHeaders() {
        // Tabs are built only when a subclass returns true from isNeedHeader and fills tabStrs in
        // setHeaderTabs; the ViewStub is inflated only in that case.
        if (isNeedHeader()) {
            setHeaderTabs();
            if (tabStrs != null) {
                ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.discover_rank_header);
                viewStub.inflate();
                LinearLayout headerLayout = (LinearLayout) contentView.findViewById(R.id.discover_rank_header_layout);
                // Width 0 with weight 1 and height -1 (match parent) gives each tab an equal share
                // of the row; for example, three tabs each take a third.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1);
                lp.weight = 1;
                int length = tabStrs.length;
                for (int i = 0; i < length; i++) {
                    TextView tv = new TextView(mActivity);
                    tv.setText(tabStrs[i]);
                    tv.setTextSize(13);
                    if (i == mCurrentHeaderIndex) {
                        tv.setTextColor(Color.rgb(53, 162, 231));
                    } else {
                        tv.setTextColor(Color.rgb(160, 160, 160));
                    }
                    tv.setGravity(Gravity.CENTER);
                    headerLayout.addView(tv, lp);
                }
            }
        }

    }


    private void initListView() {
        // Subheader that shows the top three entries; it is inflated without a parent and added
        // above the rows as a list header.
        headerView = (DiscoverOnlineStarHeaderLayout) LayoutInflater.from(mActivity).inflate(R.layout.discover_onlinestar_subheader, null);
        discoverRankBaseAdapter = getDiscoverRankBaseAdapter(mActivity);
        discoverOnlineStarList = (ScrollOverListView) contentView.findViewById(R.id.discover_rank_page_listview);
        discoverOnlineStarList.setAdapter(discoverRankBaseAdapter);
        discoverOnlineStarList.setOnPullDownListener(discoverPulldownListener);
        // The scroll listener gets the same adapter instance that the list uses.
        scrollListener = new ListViewScrollListener(discoverRankBaseAdapter);
        discoverOnlineStarList.setOnScrollListener(scrollListener);
        discoverOnlineStarList.addHeaderView(headerView);
    }

    private void initEmptyView() {
        mEmptyViewUtil = new EmptyErrorView(getActivity(), contentView);
        initProgressBar(contentView);
    }

    private void initResponse() {
        onlineStarResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                // Responses that are not JSON objects are dropped with no UI update.
                if (response instanceof JsonObject) {
                    final JsonObject json_response = (JsonObject) response;
                    if (Methods.noError(request, json_response)) {
                        // The page counter advances before parsing and before the UI work is
                        // posted, and only on a response that passes the error check.
                        mCurPage++;
                        // Captured as a final local so the posted runnable can read it.
                        final boolean loadMore = isHasMore(json_response);
                        JsonArray dataSource = getJsonDataSource(json_response);
                        // For a pull-down, isRefresh is still true here, so the parser clears the
                        // old entries before it appends this page.
                        parseDiscoverOnlineStarData(dataSource, isRefresh, rankGagDurationType);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    discoverOnlineStarList.refreshComplete();
                                }
                                // Passing false sends new data to both the header and the adapter,
                                // but the header is skipped during a load-more.
                                notifyRefreshDatas(starInfoList, false);
                                // If there is more, auto fetch stays on with a loading footer;
                                // otherwise auto fetch stops and the no-more footer shows.
                                if (loadMore) {
                                    discoverOnlineStarList.enableAutoFetchMore(true, 1);
                                    discoverOnlineStarList.setShowFooter();
                                } else {
                                    discoverOnlineStarList.enableAutoFetchMore(false, 1);
                                    discoverOnlineStarList.setShowFooterNoMoreComments();
                                }
                                discoverOnlineStarList.notifyLoadMoreComplete();
                                showErrorView(false);
                                // Clearing isRefresh last lets onMore fetch again.
                                isRefresh = false;

                            }

                        });
                    } else {
                        // The error path keeps starInfoList and mCurPage unchanged; the net error
                        // view appears only if nothing had been loaded before.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    discoverOnlineStarList.refreshComplete();
                                }
                                discoverOnlineStarList.notifyLoadMoreComplete();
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
     * 解析数据
     */
    protected void parseDiscoverOnlineStarData(JsonArray dataSource, boolean isRefresh, int rankGagDurationType) {
        DiscoverOnlineStarInfo info;
        // A refresh replaces the list, while a load-more appends to it.
        if (isRefresh) {
            starInfoList.clear();
        }
        if (dataSource != null) {
            if (dataSource.size() > 0) {
                int len = dataSource.size();
                for (int i = 0; i < len; i++) {
                    // i is the position within this page, not within starInfoList, so the first
                    // row of page two is also passed 0.
                    info = parseJsonToEntity((JsonObject) dataSource.get(i), i);
                    // Rows for which the subclass returns null are skipped.
                    if (info != null) {
                        info.fromType = rankGagDurationType;
                        starInfoList.add(info);
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RelationSynchManager.getInstance().removeListener("key_discover_onlinestar" + rankGagDurationType);
    }

    private void showErrorView(boolean showError) {
        // The empty or error overlay shows only when there is nothing at all to display; with rows
        // present it is hidden, even after a failed load-more.
        if (starInfoList.size() == 0) {
            if (showError) {
                mEmptyViewUtil.showNetError();
                discoverOnlineStarList.setHideFooter();
            } else {
                mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.no_ranking_star);
                discoverOnlineStarList.setHideFooter();
            }
        } else {
            mEmptyViewUtil.hide();
        }
    }

    /**
     * Entries 0 to 2 go to headerView and entries from index 3 on go to the adapter. With
     * isOnly2RefreshState true the adapter is left alone and the header is redrawn even during a
     * load-more. For example, 12 entries give 3 header entries and 9 adapter rows, while 2 entries
     * give a header of 2 and an empty adapter.
     */
    private void notifyRefreshDatas(List<DiscoverOnlineStarInfo> mDatas, boolean isOnly2RefreshState) {
        if (mDatas == null || mDatas.size() == 0) {// 先置数据源为null,再去刷新
            discoverRankBaseAdapter.setDataList(null);
            // Outside a load-more the header is cleared as well.
            if ((isLoadMore == false)) {
                headerView.refreshDatas(null);
            }
        } else if (mDatas.size() <= 3) {
            discoverRankBaseAdapter.setDataList(null);
            if ((isLoadMore == false) || isOnly2RefreshState) {
                headerView.refreshDatas(mDatas);
            }
        } else {
            // These are subList views of mDatas; the adapter copies its part in setDataList, but
            // headerView receives the view itself.
            List<DiscoverOnlineStarInfo> headerDatas = mDatas.subList(0, 3);
            List<DiscoverOnlineStarInfo> listViewDatas = mDatas.subList(3, mDatas.size());
            if ((isLoadMore == false) || isOnly2RefreshState) {
                headerView.refreshDatas(headerDatas);
            }
            // A state-only refresh skips setDataList because the entries were changed in place.
            if (isOnly2RefreshState == false) {
                discoverRankBaseAdapter.setDataList(listViewDatas);
            }
        }
    }

    /**
     * 获取数据源
     */

    public abstract void getDiscoverOnlineStarList();


    /**
     * 获取返回数据里面的list
     */
    public abstract JsonArray getJsonDataSource(JsonObject json_response);

    /**
     * 判断是否还有更多数据
     */
    public abstract boolean isHasMore(JsonObject response);

    /**
     * 获取具体的adapter
     */
    public abstract DiscoverRankBaseAdapter getDiscoverRankBaseAdapter(Context context);

    /**
     * 解析json
     */
    public abstract DiscoverOnlineStarInfo parseJsonToEntity(JsonObject jsonObject, int i);

    /**
     * Defaults to no tab header; a subclass overrides this together with setHeaderTabs.
     */
    public boolean isNeedHeader() {
        return false;
    }

    /**
     * Hook for filling tabStrs; while tabStrs stays null, initHeaders builds nothing.
     */
    public void setHeaderTabs() {
    }

    @Override
    public void refreshData() {
        // 先提前更新
        if (discoverOnlineStarList != null) {
            // Once the list exists, the refresh is handed to the list's update2RefreshStatus;
            // before that, the pull-down reset and request run directly.
            discoverOnlineStarList.update2RefreshStatus();
        } else {
            if (discoverPulldownListener != null) {
                discoverPulldownListener.onRefresh();
            } else {

                isRefresh = true;
                isLoadMore = false;
                mCurPage = 0;
                getDiscoverOnlineStarList();
            }

        }
        // The header's views are hidden on every refresh call.
        refreshViews();
    }

    /**
     * 刷新各个可以刷新的view
     */
    public void refreshViews() {
        // headerView is null until onViewCreated, so this check keeps an early refresh from
        // touching it.
        if (headerView != null) {
            headerView.hideViews();
        }
    }


    /**
     * For each relation change, the first entry with a matching uid whose status equals oldStatus
     * and differs from newStatus takes newStatus, and the list is redrawn on the UI thread; an
     * entry already at newStatus, or at any other status, is left as it is.
     */
    private RelationSynchManager.IRelationChangedListener mRelationListener = new RelationSynchManager.IRelationChangedListener() {

        @Override
        public void relationChanged(long uid, RelationStatus oldStatus, RelationStatus newStatus) {
            if (starInfoList != null && starInfoList.size() > 0) {
                for (DiscoverOnlineStarInfo starInfo : starInfoList) {
                    if (starInfo.userId != uid) {
                        continue;
                    }
                    // 关系状态改变,更新Adapter
                    if (starInfo.relationStatus == oldStatus && starInfo.relationStatus != newStatus) {
                        starInfo.relationStatus = newStatus;
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                notifyRefreshDatas(starInfoList, false);
                            }
                        });
                        // Stops after one changed entry, so any later entry with the same uid
                        // keeps its old status.
                        break;
                    }
                }
            }
        }
    };

    /**
     * 拼接联系人的id
     */
    protected String obtainNormalFriendIds(List<DiscoverOnlineStarInfo> dataList) {
        // Joins userIds with ';' in list order; for example, ids 11, 22 and 33 give "11;22;33". A
        // null or empty list gives the empty string.
        String ids = "";
        if (dataList == null) {
            return ids;
        }
        // isFirst turns true once the first id is written, so only later ids are preceded by a
        // separator.
        boolean isFirst = false;
        for (int i = 0; i < dataList.size(); i++) {
            if (isFirst) {
                ids += ";" + dataList.get(i).userId;
            } else {
                isFirst = true;
                ids += dataList.get(i).userId;
            }
        }
        return ids;
    }

    protected void updateOnlineStateFromNet(String ids) {
        // Does nothing when not logged in.
        if (SettingManager.getInstance().isLogin()) {
            ServiceProvider.getOnLineChatFriendStatus(ids, new INetResponseWrapper() {

                @Override
                public void onSuccess(INetRequest req, JsonObject json) {
                    // Every entry whose userId matches a uid in onlineState_list takes that
                    // online_state, and an entry with a duplicated uid is updated each time.
                    JsonArray onlineStateArray = json.getJsonArray("onlineState_list");
                    int len = 0;
                    int listSize = 0;
                    // A missing array leaves len at 0, so no entry changes but the views are still
                    // redrawn.
                    if (onlineStateArray != null) {
                        len = onlineStateArray.size();
                    }
                    if (starInfoList != null) {
                        listSize = starInfoList.size();
                    }
                    for (int i = 0; i < len; i++) {
                        JsonObject object = (JsonObject) onlineStateArray.get(i);
                        long uid = object.getNum("uid");
                        for (int j = 0; j < listSize; j++) {
                            if (starInfoList.get(j).userId == uid) {
                                starInfoList.get(j).onlineStatus = (int) object.getNum("online_state");
                            }
                        }
                    }
                    Activity activity = getActivity();
                    // getActivity returns null once the fragment is detached, and the redraw is
                    // then skipped.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (discoverRankBaseAdapter != null) {
                                discoverRankBaseAdapter.notifyDataSetChanged();
                            }
                            // Passing true redraws the header even during a load-more and leaves
                            // the adapter's rows as they are, since they already hold the patched
                            // objects.
                            notifyRefreshDatas(starInfoList, true);
                        }
                    });
                }

                @Override
                public void onFailed(INetRequest req, JsonValue response) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only the adapter is redrawn; no entry was changed.
                            if (discoverRankBaseAdapter != null) {
                                discoverRankBaseAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }, false);

        }
    }


    private ScrollOverListView.OnPullDownListener discoverPulldownListener = new ScrollOverListView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            // A refresh starts again from page 0 and marks the next response to clear the old
            // entries.
            isRefresh = true;
            isLoadMore = false;
            mCurPage = 0;
            getDiscoverOnlineStarList();
        }

        @Override
        public void onMore() {
            // A load-more while a refresh is pending only ends the footer's loading state, so no
            // page is appended on top of the refresh.
            if (isRefresh) {
                discoverOnlineStarList.notifyLoadMoreComplete();
                return;
            }
            isRefresh = false;
            // mCurPage is left as the last successful response set it.
            isLoadMore = true;
            getDiscoverOnlineStarList();
        }
    };
}

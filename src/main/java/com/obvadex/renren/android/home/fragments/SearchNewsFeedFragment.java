/*
 * Shows search results for one keyword: a header with related keywords in a two-column grid and a
 * hot-news list, and below it a paged feed that loads more pages as the user scrolls. request()
 * resets paging and the failure flags and shows the loading view. It then starts the feed request
 * and the keyword request, which run independently and post their UI changes to the main thread.
 * The feed keeps the server cursor between pages in hotNewsCursor, and mPage decides whether
 * results replace or extend mSearchNewData. The no-results view appears only when both requests
 * fail for page one. Views are found in onCreateView, so the result callbacks rely on it having
 * run first.
 */
package com.obvadex.renren.android.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.home.activitys.SearchResultsActivity;
import com.obvadex.renren.android.home.adapter.SearchRelevantAdapter;
import com.obvadex.renren.android.home.bean.RelevantBean;
import com.obvadex.renren.android.home.utils.HomeSearchUtils;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.net.SearchApiManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsFeedFragment extends BaseFragment {
    CommonRecycleView rcvNewsInRealTime;
    @BindView(R.id.rcv_hot_news)
    CommonRecycleView rcvHotNews;
    @BindView(R.id.rcv_related_search)
    RecyclerView rcvRelatedSearch;
    @BindView(R.id.ll_relate_search_layout)
    LinearLayout llRelateSearchLayout;
    @BindView(R.id.ll_hot_news_layout)
    LinearLayout llHotNewsLayout;

    /**
     * Header layout that is inflated on its own and added as the header view of rcvNewsInRealTime,
     * so its sections scroll together with the feed.
     */
    private View rootView;

    private SearchRelevantAdapter searchRelevantAdapter;

    private FeedAdapter headFeedAdapter;
    /**
     * Shows mSearchNewData in the paged list; that list is only cleared and appended in place,
     * never reassigned.
     */
    private FeedAdapter feedAdapter;

    private View view;
    private String mSearch;

    CommonEmptyView commonEmptyView;

    /**
     * These are per-search failure flags, cleared by reLoad() at the start of each request. item2
     * marks the keyword request failing and item3 marks the first feed page failing or empty.
     */
    private boolean item1, item2, item3;

    private List<FeedItem> mNewData = new ArrayList<>();
    private List<FeedItem> mSearchNewData = new ArrayList<>();
    /**
     * Page counter: 1 means a fresh search, so results replace the list and a failure counts
     * toward the error page. onLoadMore raises it before each further request.
     */
    private int mPage = 1;
    /**
     * Cursor returned by the server for the next feed page; it is emptied for page one.
     */
    private String hotNewsCursor = "";

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_news_feed, null);
        rcvNewsInRealTime = (CommonRecycleView) view.findViewById(R.id.rcv_news_in_real_time);
        commonEmptyView = (CommonEmptyView) view.findViewById(R.id.empty_atfriend);

        rootView = View.inflate(getActivity(), R.layout.head_search_news, null);
        // ButterKnife binds against the header, so every @BindView id must exist in
        // head_search_news.
        ButterKnife.bind(this, rootView);

        // Runs after both the outer lookups and the header binding, because initData uses views
        // from each.
        initData();
        return view;
    }

    /**
     * 开始请求
     *
     * @param search
     */
    public void request(String search) {
        mSearch = search;
        // 分页数据重置
        mPage = 1;
        // Page and flags are reset before any request is sent, so the callbacks of this search
        // read page 1 and start with clean flags.
        reLoad();
        if (commonEmptyView != null) {
            commonEmptyView.setVisibility(View.VISIBLE);
            commonEmptyView.showLoading();
        }
        if (rcvNewsInRealTime != null) {
            rcvNewsInRealTime.setNoMore(false);
            rcvNewsInRealTime.setVisibility(View.VISIBLE);
        }
        // State 1 clears the cursor, so the feed starts from its first page.
        getFeedList(mSearch, 1);
        // The two requests may complete in either order; isShowError checks both flags, so the
        // order does not matter.
        getSearchRelevant();
    }

    private void initData() {

        rcvNewsInRealTime.addHeaderView(rootView);

        // 热门新鲜事
        headFeedAdapter = new FeedAdapter(getActivity(), rcvHotNews, mNewData);

        // Vertical scrolling is disabled so the nested list does not scroll inside the outer feed.
        LinearLayoutManager hotNewsLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        rcvHotNews.setLayoutManager(hotNewsLayoutManager);
        rcvHotNews.setAdapter(headFeedAdapter);
        rcvHotNews.setPullRefreshEnabled(false);
        rcvHotNews.setLoadingMoreEnabled(false);

        feedAdapter = new FeedAdapter(getActivity(), rcvNewsInRealTime, mSearchNewData);
        LinearLayoutManager newsFeedLinearLayoutManager = new LinearLayoutManager(getActivity());
        rcvNewsInRealTime.setLayoutManager(newsFeedLinearLayoutManager);
        rcvNewsInRealTime.setAdapter(feedAdapter);
        // 只有加载更多
        rcvNewsInRealTime.setPullRefreshEnabled(false);
        rcvNewsInRealTime.setFootViewText("加载中", "暂时没有更多了");
        rcvNewsInRealTime.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page counter rises before the request, and state 2 keeps the stored cursor,
                // so the new items are appended rather than replacing the list.
                mPage++;
                getFeedList(mSearch, 2);
            }
        });


        // Two-column grid that cannot scroll on its own, for the same reason as the hot-news list.
        GridLayoutManager relevantManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        searchRelevantAdapter = new SearchRelevantAdapter(getActivity());

        rcvRelatedSearch.setLayoutManager(relevantManager);
        rcvRelatedSearch.setAdapter(searchRelevantAdapter);

        searchRelevantAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String relevantItemBean, int position, int type) {
                // The tapped keyword goes to HomeSearchUtils.saveOrReplace and then opens a new
                // results screen for it.
                HomeSearchUtils.getInstance().saveOrReplace(relevantItemBean);
                SearchResultsActivity.show(getActivity(), relevantItemBean);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /*===================================  请求相关搜索接口  ================================*/

    /**
     * 请求关键词信息
     */
    private void getSearchRelevant() {
        SearchApiManager.reSearchStr(mSearch, new HttpResultListener<List<String>>() {
            @Override
            public void onComplete(String result, CommonHttpResult<List<String>> httpResultCommon) {
                // Three cases lead to the failure path: a result that is not ok, null data, and an
                // empty keyword list.
                if (httpResultCommon.resultIsOk()) {
                    if (httpResultCommon.data != null) {
                        RelevantBean relevantBean = new RelevantBean();
                        relevantBean.searchWords = httpResultCommon.data;
                        if (!ListUtils.isEmpty(relevantBean.searchWords)) {
                            searchRelevantSuccess(relevantBean.searchWords);
                        } else {
                            searchRelevantFail();
                        }
                    } else {
                        searchRelevantFail();
                    }
                } else {
                    searchRelevantFail();

                }
            }
        });

    }

    public void searchRelevantSuccess(List<String> relevantBean) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading view is hidden as soon as keywords arrive, even while the feed is
                // still loading.
                commonEmptyView.setVisibility(View.GONE);
                llRelateSearchLayout.setVisibility(View.VISIBLE);
                searchRelevantAdapter.setData(relevantBean);
            }
        });

    }

    public void searchRelevantFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both flags are written on the UI thread, so isShowError sees a consistent pair.
                item2 = true;
                llRelateSearchLayout.setVisibility(View.GONE);
                isShowError();
            }
        });
    }


    private void getFeedList(String searchStr, int state) {
        // State 1 is a fresh search and clears the cursor; state 2 is load-more and reuses the
        // cursor from the previous response.
        if (state == 1) {
            hotNewsCursor = "";
        }
        SearchApiManager.searchByHot(hotNewsCursor, searchStr, new HttpResultListener() {
            @Override
            public void onComplete(String s, CommonHttpResult httpResultCommon) {
                try {
                    // The raw response string is parsed directly; errorCode 0 counts as success.
                    JSONObject dataJsonObject = JSON.parseObject(s);
                    int errorCode = dataJsonObject.getIntValue("errorCode");
                    if (errorCode == 0) {
                        // The cursor is stored before the items are parsed, so a parse error
                        // further down still leaves it advanced.
                        hotNewsCursor = dataJsonObject.getString("cursor");
                        JSONArray feedJSONArray = dataJsonObject.getJSONArray("data");
                        List<FeedItem> newData = new ArrayList<>();
                        for (int i = 0; i < feedJSONArray.size(); i++) {
                            String feedString = feedJSONArray.getString(i);
                            // Each array element is read back as a string and parsed with Gson
                            // into a FeedBean, which is then wrapped in a FeedItem.
                            FeedItem item = new FeedItem(new Gson().fromJson(feedString, FeedBean.class));
                            // 实时动态
                            item.getItem().listType = 8;
                            newData.add(item);
                        }

                        rcvNewsInRealTime.setVisibility(View.VISIBLE);
                        searchHotNewsSuccess(newData);
                    } else {
                        searchHotNewsFail();
                    }

                } catch (Exception e) {
                    searchHotNewsFail();
                }
            }
        }).send();


    }

    public void searchHotNewsSuccess(List<FeedItem> newData) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the footer's loading state on both the first page and later pages.
                rcvNewsInRealTime.loadMoreComplete();
                commonEmptyView.setVisibility(View.GONE);

                // Example: on page 1 the previous search's items are cleared; on page 3 the new
                // items follow those of pages 1 and 2.
                if (mPage == 1) {
                    mSearchNewData.clear();
                }
                mSearchNewData.addAll(newData);
                feedAdapter.notifyAdapter();
                // An empty first page counts as a failed one, so a search without any result
                // still shows the error page.
                if (mPage == 1 && mSearchNewData.isEmpty()) {
                    item3 = true;
                    isShowError();
                }
            }
        });
    }

    public void searchHotNewsFail() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A first-page failure counts toward the error page. A later-page failure only
                // stops load-more and keeps the rows already shown.
                if (mPage == 1) {
                    item3 = true;
                    isShowError();
                } else {
                    rcvNewsInRealTime.setNoMore(true);
                }
            }
        });
    }

    /**
     * Clears the flags so that failures from the previous search cannot trigger the error page.
     */
    private void reLoad() {
        item1 = false;
        item2 = false;
        item3 = false;
    }

    /**
     * 页面是否显示错误页面
     */
    private void isShowError() {
        // 第一页两个接口都失败,显示错误页
        if (mPage == 1 && item2 && item3) {
            if (commonEmptyView != null) {
                commonEmptyView.setVisibility(View.VISIBLE);
                commonEmptyView.showEmptyView("暂未搜索到相关结果");
            }
            // Hiding the feed list also hides the header sections, because the header is part of
            // that list.
            rcvNewsInRealTime.setVisibility(View.GONE);
        }
    }
}

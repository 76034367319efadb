/*
 * Shows feed results for a search string, fetched from a search endpoint page by page through a
 * cursor that the server returns. show passes the search text in. initData sets up the list with
 * pull-to-refresh off and load-more on, then fetches the first page. Each load-more raises mPage
 * and fetches again with the latest cursor. getFeedList parses the JSON reply into FeedItems for
 * the adapter, and showError uses mPage to choose between an error view on the first page and an
 * end-of-list state on later ones.
 */
package com.obvadex.renren.android.home.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.SearchApiManager;
import com.obvadex.renren.android.utils.BIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MoreNewFeedActivity extends BaseActivity {

    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rcv_new_list)
    CommonRecycleView rcvNewList;
    @BindView(R.id.tv_save_info)
    TextView tvSaveInfo;
    @BindView(R.id.rv_view_status)
    CommonEmptyView rvViewStatus;
    /*********************************************适配器****************************************************************/
    private FeedAdapter feedAdapter;
    private List<FeedItem> mNewData = new ArrayList<>();
    /**
     * The cursor from the previous reply: null for the first request, and replaced after each
     * reply whose errorCode is 0.
     */
    private String hotFeedCursor;
    /**
     * Counts requested pages; it is never sent to the server and only decides how showError
     * reports an empty or failed reply.
     */
    private int mPage = 1;

    @Override
    public void initData(Bundle bundle) {
        {
            tvEditTitle.setText("更多新鲜事");
            tvSaveInfo.setVisibility(View.GONE);

            feedAdapter = new FeedAdapter(this, rcvNewList, mNewData);
            LinearLayoutManager feedManager = new LinearLayoutManager(this);
            rcvNewList.setLayoutManager(feedManager);
            rcvNewList.setAdapter(feedAdapter);
            rcvNewList.setPullRefreshEnabled(false);

            // The load-more listener captures this value, so every page uses the same query.
            String search = bundle.getString("searchStr");
            getFeedList(search);
            rcvNewList.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    // The counter rises before the request is made, so a failure while loading
                    // page 2 takes showError's no-more branch.
                    mPage++;
                    getFeedList(search);
                }
            });
            rcvNewList.setFootViewText("加载中", "暂时没有更多了");

            BIUtils.onEvent("rr_app_searchresult_hotnews_detailpage");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_more_new_feed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }

    /*************************************搜索结果**************************************************************/
    private void getFeedList(String searchStr) {
        // Paging depends only on the cursor; the first call passes a null cursor.
        SearchApiManager.searchByHot(hotFeedCursor, searchStr, new HttpResultListener() {
            @Override
            public void onComplete(String response, CommonHttpResult result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // getIntValue yields 0 when the key is missing, so a reply without errorCode
                    // is treated as a success.
                    int error_code = jsonObject.getIntValue("errorCode");
                    if (error_code == 0) {
                        // The cursor is stored before the items are parsed, so if parsing then
                        // throws, the next load-more still asks for the following page.
                        hotFeedCursor = jsonObject.getString("cursor");
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<FeedItem> feedBeans = new ArrayList<>();
                        // A missing data array throws inside this loop and ends in showError
                        // through the catch.
                        for (int i = 0; i < data.size(); i++) {
                            FeedItem feedItem = new FeedItem(new Gson().fromJson(data.getString(i), FeedBean.class));
                            // The same listType value is set on every item before it reaches the
                            // adapter.
                            feedItem.getItem().listType = 8;
                            feedBeans.add(feedItem);
                        }
                        rvViewStatus.setVisibility(View.GONE);
                        if (!ListUtils.isEmpty(feedBeans)) {
                            feedAdapter.setData(feedBeans);
                            // Signals the list that the current load has finished.
                            rcvNewList.loadMoreComplete();
                        } else {
                            showError();
                        }
                    } else {
                        showError();
                    }
                } catch (Exception e) {
                    showError();
                }
            }
        }).send();
    }

    private void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A first search with no results (mPage 1) shows the error view with its message;
                // after two load-mores (mPage 3), an empty reply only marks the list as having no
                // more data and keeps the rows already shown.
                if (mPage == 1) {
                    rvViewStatus.setVisibility(View.VISIBLE);
                    rvViewStatus.showErrorView("暂未搜索到相关结果");
                } else {
                    rcvNewList.setNoMore(true);//标记没有更多数据了
                }
            }
        });
    }

    public static void show(Activity activity, String searchStr) {
        // The fully qualified name refers to this same class.
        Intent intent = new Intent(activity, com.obvadex.renren.android.home.activitys.MoreNewFeedActivity.class);
        intent.putExtra("searchStr", searchStr);
        activity.startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }
}

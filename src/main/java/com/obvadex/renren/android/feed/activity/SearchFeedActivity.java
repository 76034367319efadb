/*
 * Runs a feed search screen: text entered in the SearchView is stored as the keyword, and the
 * result list is asked to refresh. Refresh and load-more from the list's loading listener both
 * lead to searchFeedForNet, which posts a request to the search endpoint. The response callback
 * then ends both loading states on the main thread. The back image and the search view's cancel
 * action both close the screen.
 */
package com.obvadex.renren.android.feed.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.view.SearchView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：搜索动态页面
 */
public class SearchFeedActivity extends BaseActivity implements SearchView.OnInputTextResultListener {
    @BindView(R.id.iv_search_feed_back)
    ImageView ivSearchFeedBack;
    @BindView(R.id.search_feed_view)
    SearchView searchFeedView;
    @BindView(R.id.rv_search_feed_result)
    CommonRecycleView rvSearchFeedResult;
    /**
     * Passed to FeedAdapter in initView as the list it displays; it starts empty and no code in
     * this class adds to it.
     */
    private List<FeedItem> feedItems = new ArrayList<>();
    /**
     * Null until inputContent runs; both loading callbacks pass this field, so they see whatever
     * text was entered last.
     */
    private String keyword;
    private FeedAdapter feedAdapter;


    @Override
    public int getContentLayout() {
        return R.layout.act_search_feed_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
    }


    /**
     * Called once from initData, before any input can arrive. The adapter, layout manager and
     * loading listener must all be in place before the first inputContent triggers a refresh.
     */
    private void initView() {
        searchFeedView.setInputTextResultListener(this);
        rvSearchFeedResult.setLayoutManager(new LinearLayoutManager(this));
        feedAdapter = new FeedAdapter(this, rvSearchFeedResult, feedItems);
        rvSearchFeedResult.setAdapter(feedAdapter);
        // Pull-down refresh and load-more share one request path, so paging does not vary between
        // the two here.
        rvSearchFeedResult.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                searchFeedForNet(keyword);
            }

            @Override
            public void onLoadMore() {
                searchFeedForNet(keyword);
            }
        });
    }

    @Override
    public void inputContent(String content) {
        // The keyword is stored before refresh() so that the refresh callback reads the new text
        // rather than the previous one.
        keyword = content;
        rvSearchFeedResult.refresh();
    }

    @Override
    public void cancelSearch() {
        finish();
    }


    @OnClick(R.id.iv_search_feed_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 动态搜索
     *
     * @param keyword 搜索关键字
     */
    private void searchFeedForNet(String keyword) {
        // Stops both the refresh and the load-more indicator whichever one started the request, so
        // neither spinner stays visible after a response.
        INetResponse feedResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                if (!ListUtils.isEmpty(new ArrayList<>())) {
                    new ArrayList<>();
                }
                // Posted through runOnUiThread so the list views are changed on the main thread
                // whatever thread delivers the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rvSearchFeedResult.refreshComplete();
                        rvSearchFeedResult.loadMoreComplete();
                    }
                });
            }
        };

        // The request body comes from ServiceProvider with a false flag. The URL joins the test
        // API base with "/search/feed", and the reply is handled by feedResponse above.
        JsonObject jsonObject = ServiceProvider.m_buildRequestBundle(false);
        INetRequest request = ServiceProvider.m_buildRequest(ConstantUrls.m_test_apiUrl + "/search/feed", jsonObject, feedResponse);
        ServiceProvider.m_sendRequest(request);
    }


}

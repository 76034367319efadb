/*
 * Shows the current user's collected news in a pull-to-refresh list that loads more when the user
 * reaches the end. Pulling down resets page to 1, and onMore advances page. Both call
 * requestCollectLists, which posts the paged request through ServiceProvider and parses the JSON
 * reply. The reply leads to requestNewsListCompleted or requestNewsListDefeated, which run on the
 * UI thread to update datas, the list footer and the empty hint. The page a request was made for
 * decides whether it counts as a refresh: page 1 is a refresh and any later page is a load-more.
 */
package com.obvadex.renren.android.newsRecommend.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.adapter.RecommendNewsAdapter;
import com.obvadex.renren.android.newsRecommend.bean.NewsBean;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Variables;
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

public class CollectNewstFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ScrollOverListView mListView;
    private TextView tvHint;
    private RecommendNewsAdapter mAdapter;
    private List<NewsBean> datas;
    /**
     * 1-based page number of the most recent request. It is rolled back by one when a load-more
     * request fails.
     */
    private int page = 1;
    /**
     * Blocks overlapping load-more requests. It is set when onMore fires and cleared only when a
     * load-more finishes or fails.
     */
    private boolean isLoadMore = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarEnable=false;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_collect_news_layout, container, false);
            initView();
            initData();
        return rootView;
    }

    private void initData() {
        datas = new ArrayList<>();
        mListView.setDivider(null);
        mAdapter = new RecommendNewsAdapter(getActivity(), datas);
        // The value 2 selects the adapter's list style for this screen.
        mAdapter.setNewsListStyle(2);
        mListView.setAdapter(mAdapter);
        //监听list自动拉取更多
        mListView.enableAutoFetchMore(true, 1);
        mAdapter.setOnItemClicklistener(new RecommendNewsAdapter.OnItemClicklistener() {
            @Override
            public void onItemClick(View view, int position, NewsBean bean) {
                // On a click, reports a click_news_detail event through the agent's onEvent, with
                // the news id, the source name collectionlist and the display mode, and then opens
                // the detail screen. A null bean does nothing.
                if (bean != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("dms1", bean.newsid);
                    map.put("dms2", "collectionlist");
                    map.put("dms3", String.valueOf(bean.displaymode));
                    ObvadexAgent.onEvent(getActivity(), "click_news_detail", map);
                    NewsDetailActivity.startNewsDetailActivity(getActivity(), bean,position);
                }
            }
        });

        mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
        mListView.setOnPullDownListener(new ScrollOverListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page, so the reply will be treated as a
                // refresh and clear the old rows.
                page=1;
                requestCollectLists(page);
            }

            @Override
            public void onMore() {
                // If a previous load-more is still running, further onMore calls are ignored, so
                // the page counter cannot move ahead by more than one request.
                if (!isLoadMore){
                    page++;
                    requestCollectLists(page);
                    // The flag is set after the request is sent. This still blocks repeats,
                    // because the reply handler resets the flag only inside a task posted to the
                    // UI thread.
                    isLoadMore=true;
                }
            }
        });
        // Starts the first load by putting the list into its refreshing state.
        mListView.update2RefreshStatus();

    }

    private void initView() {
        mListView= (ScrollOverListView) rootView.findViewById(R.id.lv_collect_news);
        tvHint = (TextView) rootView.findViewById(R.id.tv_collect_news_hint);
        tvHint.setOnClickListener(this);
        //为了拦截下面的点击事件
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * Shows the empty hint only when datas is null or empty, and hides it otherwise.
     */
    private void showNoContentView() {
        if (datas != null && datas.size() > 0) {
            tvHint.setVisibility(View.GONE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText("暂无收藏");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect_news_hint:
                //点击时请求刷新
                tvHint.setVisibility(View.GONE);
                mListView.update2RefreshStatus();
                break;
        }
    }

    /**
     * 请求数据成功
     *
     * @param resultDatas
     * @param isRefresh   是否为刷新操作
     */
    public void requestNewsListCompleted(final List<NewsBean> resultDatas, final boolean isRefresh) {
        // Network callbacks can arrive on another thread, so every change to datas and to the list
        // views is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A refresh clears the old rows before the new page is added. A load-more finishes
                // the footer state and allows the next onMore.
                if (isRefresh) {
                    datas.clear();
                    mListView.refreshComplete();
                } else {
                    isLoadMore = false;
                    mListView.notifyLoadMoreComplete();
                }
                if (resultDatas != null && resultDatas.size() > 0) {
                    datas.addAll(resultDatas);
                } else {
                    // An empty page after earlier rows means the end of the list has been reached,
                    // so the no-more footer is shown. An empty first result shows the empty hint
                    // instead.
                    if (datas.size() > 0) {
                        mListView.setShowFooterNoMoreComments();
                    } else {
                        showNoContentView();
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 请求失败
     *
     * @param isRefresh
     */
    public void requestNewsListDefeated(final boolean isRefresh) {
        // Handles a failed or unusable reply on the UI thread. It does not change datas.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    mListView.refreshComplete();
                } else {
                    isLoadMore = false;
                    // Undoes the page increment made in onMore. For example, if page 3 fails, page
                    // returns to 2, so the next onMore asks for page 3 again. Page is never taken
                    // below 1.
                    if (page > 1) {
                        page--;
                    }
                    mListView.notifyLoadMoreComplete();
                    mListView.setShowFooterNoMoreComments();
                }
                // After a failure with no rows loaded, the hint is shown, and tapping it starts a
                // new refresh.
                if (datas.size() == 0) {
                    showNoContentView();
                }
            }
        });
    }

    /**
     * 获取收藏列表
     *
     * @param page
     */
    private void requestCollectLists(final int page) {
        // The callback uses the page parameter captured for this request, not the field, so each
        // reply is judged by the page it was asked for.
        requestCollectNews(page, String.valueOf(Variables.user_id), new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                try {
                    if (response instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) response;
                        // Reads rspcode, errormsg and result.lists before checking success. If
                        // result is absent, data stays null.
                        int rspcode = (int) jsonObject.getNum("rspcode");
                        String errormsg = jsonObject.getString("errormsg");
                        JsonArray data = null;
                        JsonObject resultObject = jsonObject.getJsonObject("result");
                        if (resultObject != null) {
                            data = resultObject.getJsonArray("lists");
                        }
                        // Only rspcode 1000 is handled as success. Any other code, a reply that is
                        // not a JSON object, or an exception while parsing goes to
                        // requestNewsListDefeated.
                        if (rspcode == 1000) {
                            // When data is null, an empty string is handed to the list parser in
                            // place of the array's JSON text.
                            List<NewsBean> resultList = GsonUtils.getInstance().fromJsonToList(data == null ? "" : data.toJsonString(), NewsBean.class);
                            requestNewsListCompleted(resultList, page == 1 ? true : false);
                        } else {
                            requestNewsListDefeated(page == 1 ? true : false);
                        }
                    } else {
                        requestNewsListDefeated(page == 1 ? true : false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestNewsListDefeated(page == 1 ? true : false);
                }
            }
        });
    }

    /**
     * 获取收藏数据
     *
     * @param page
     * @param viewuserid
     * @param response
     */
    public static void requestCollectNews(int page, String viewuserid, INetResponse response) {
        JsonObject jsonObject = ServiceProvider.m_buildRequestBundle(false);
        jsonObject.put("page", page);
        // Each request asks for 10 items. The value is sent as a long because of the l suffix.
        jsonObject.put("pagesize", 10l);
        jsonObject.put("viewuserid", viewuserid);
        ServiceProvider.appendCommonParam(jsonObject);
        // The base address comes from the renren.setting.NEWS_FEED_URL system property, with a
        // built-in default if the property is unset, and the collected-messages list path is
        // appended to it.
        INetRequest iNetRequest = ServiceProvider.m_buildRequest(System.getProperty("renren.setting.NEWS_FEED_URL", "http://api-feed.example") + "/User/collectmsglists", jsonObject, response);
        ServiceProvider.m_sendRequest(iNetRequest);
    }
}

/*
 * "That year today" feed screen. requestList asks ServiceProvider for the data. Its callback
 * checks for errors and passes the JSON to setData, which decodes each year's embedded feed list
 * into FeedItems tagged with that year. The list is replaced on the UI thread, and
 * checkYearFastDay marks the first item of each year for the adapter. Pull-to-refresh repeats the
 * request. Load-more only closes its indicator, because all items come in one response. Failed or
 * empty responses go through finishRefresh, which ends the refresh and shows the empty view if
 * there is nothing to show.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.newsfeed.model.ThatYearTodayItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description 那年今日新鲜事
 */
public class ThatYearTodayNewsFeedFragment extends BaseFragment {
    private CommonRecycleView mListView;
    private FeedAdapter mAdapter;
    private List<FeedItem> feeds = new ArrayList<>();
    /**
     * Maps a year string to the first FeedItem seen for it. It is cleared before each re-marking
     * so that marks reflect only the current list.
     */
    protected Map<String, FeedItem> yearsMap = new HashMap<>();
    private View rootView;
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarEnable = false;
        rootView = inflater.inflate(R.layout.fragment_that_year_today_layout,container,false);
        initView();
        initData();
        return rootView;
    }
    private void initView() {
        mListView = rootView.findViewById(R.id.lv_that_year_today_list);
        rootView.findViewById(R.id.iv_that_year_today_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment off the hosting activity's stack rather than finishing the
                // activity.
                getActivity().popFragment();
            }
        });
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // Each refresh requests the whole data set again; setData then replaces feeds
                // rather than adding to them.
                ThatYearTodayNewsFeedFragment.this.requestList();
            }

            @Override
            public void onLoadMore() {
                // Closes the indicator at once with no request, since every year's items are
                // already loaded.
                mListView.loadMoreComplete();
            }
        });
    }


    private void initData() {
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FeedAdapter(getActivity(), mListView, feeds);
        mListView.setAdapter(mAdapter);
        // Runs after the adapter is attached, so the response has an adapter bound to feeds to
        // notify.
        requestList();
    }



    public static void showThatYearTodayNewsFeedFragment(Activity activity) {
        if (activity!=null && !activity.isFinishing()){

            // Only opens the screen for an activity that is not finishing; otherwise it shows a
            // "try later" toast.
            TerminalIActivity.show(activity, ThatYearTodayNewsFeedFragment.class, new Bundle());
        } else {
            Methods.showToast("请稍后再试", false);
        }
    }


    /**
     * 标记每一年的第一条新鲜事
     *
     * @param feedLst
     */
    private void checkYearFastDay(List<FeedItem> feedLst) {
        // Only sets the flag to true and never clears it, so it depends on the items being freshly
        // parsed. Years A, A, B in that order mark the first and third items.
        for (FeedItem feedItem : feedLst) {
            String yearLimit = feedItem.getItem().yearLimit;
            if (!yearsMap.containsKey(yearLimit)) {
                feedItem.getItem().yearFirstItem = true;
                yearsMap.put(yearLimit, feedItem);
            }
        }
    }
    /**
     * 请求服务
     */
    private void requestList() {
        // The response may arrive off the main thread, which is why setData and finishRefresh
        // touch the views only inside runOnUiThread.
        ServiceProvider.getThatYearToday(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // Non-object responses and error responses leave the list unchanged and end the
                // refresh.
                if (response instanceof JsonObject) {
                    JsonObject outJson = (JsonObject) response;

                    if (Methods.noError(request, outJson, false)) {
                        outJson.toJsonString();
                        setData(outJson);
                        return;
                    }
                }
                finishRefresh();
            }

        }, false);
    }

    /**
     * 解析返回数据并刷新列表
     * @param jsonObject
     */
    private void setData(JsonObject jsonObject) {
        // Without "thatYearTodayFeeds" the list is left as it was and the refresh ends.
        if(jsonObject.containsKey("thatYearTodayFeeds")) {
            // copyInto assumes every entry in the array is a JSON object.
            JsonArray jsonArray = jsonObject.getJsonArray("thatYearTodayFeeds");
            JsonObject[] jsons = new JsonObject[jsonArray.size()];
            jsonArray.copyInto(jsons);
            List<ThatYearTodayItem> itemObjs = new ArrayList<>();
            ThatYearTodayItem thatYearTodayItem;
            JsonObject feedListJson;
            List<FeedItem> homeFeedItems;
            for(JsonObject json:jsons) {
                thatYearTodayItem = new ThatYearTodayItem();
                thatYearTodayItem.year = (int) json.getNum("year");
                // "feedList" holds JSON encoded as a string, so it is parsed a second time before
                // "feed_list" can be read.
                feedListJson = (JsonObject) JsonParser.parse(json.getString("feedList"));

                homeFeedItems = FeedAnalysisUtil.getInstance().parseFeedJsonArray(feedListJson.getJsonArray("feed_list"));
                // Years whose decoded feed list is empty are dropped here and add nothing to the
                // screen.
                if(!ListUtils.isEmpty(homeFeedItems)) {
                    thatYearTodayItem.items = homeFeedItems;
                    itemObjs.add(thatYearTodayItem);
                }
            }

            final List<FeedItem> feedItems = new ArrayList<>();
            final List<FeedItem> allFeedItem = new ArrayList<>();
            for(int i = 0; i < itemObjs.size(); i++) {
                thatYearTodayItem = itemObjs.get(i);
                if(!ListUtils.isEmpty(thatYearTodayItem.items)){
                    for(FeedItem homeFeedItem : thatYearTodayItem.items) {

                        // Stores the year as text, for example 2015 becomes "2015". This is the
                        // key checkYearFastDay groups on, so items keep the server's year order.
                        homeFeedItem.getItem().yearLimit = thatYearTodayItem.year + "";

                        allFeedItem.add(homeFeedItem);

                        if(feedItems.size() < 10) {
                            feedItems.add(homeFeedItem);
                        }
                    }
                }
            }
            //在主线程刷新列表
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the update if the view was never set up by the time the task runs.
                    if (mListView==null){
                        return;
                    }
                    mListView.refreshComplete();
                    // Both the list and the year map are cleared before refilling, so a second
                    // refresh does not keep stale first-of-year marks.
                    feeds.clear();
                    yearsMap.clear();
                    if (ListUtils.isEmpty(allFeedItem)){
                        mListView.showEmpty();
                    }else {
                        feeds.addAll(allFeedItem);
                        // Marks are applied to the list the adapter shows, before
                        // notifyDataSetChanged, so the first draw already has the year headers.
                        checkYearFastDay(feeds);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            finishRefresh();
        }
    }

    /**
     * Keeps any rows already loaded; it shows the empty view only when feeds has nothing in it.
     */
    private void finishRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListView == null) return;
                mListView.refreshComplete();
                if (ListUtils.isEmpty(feeds)) {
                    mListView.showEmpty();
                }
            }
        });
    }
}

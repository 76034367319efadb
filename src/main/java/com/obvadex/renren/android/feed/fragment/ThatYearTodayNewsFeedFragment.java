/*
 * Shows feeds from this day in past years. Creating the view inflates the layout, gives a
 * FeedAdapter the feeds list and requests data; pull-to-refresh requests it again. The reply is
 * flattened into one list of feeds, each tagged with its year. Then, on the UI thread, feeds is
 * replaced and the first feed of each year is flagged through yearsMap. Any unexpected or failed
 * reply only ends the refresh, and whatever was already shown stays.
 */
package com.obvadex.renren.android.feed.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.ThatYearTodayItem;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThatYearTodayNewsFeedFragment extends BaseFragment {

    private View rootView;
    private CommonRecycleView mListView;
    private FeedAdapter mAdapter;
    /**
     * This is the same list instance the adapter was built with. It is only changed in place
     * (clear and addAll) and then notified, never reassigned.
     */
    private List<FeedItem> feeds = new ArrayList<FeedItem>();
    /**
     * Maps a year string to the first feed seen for that year. It is cleared before every rebuild
     * so that year flags are worked out fresh.
     */
    protected Map<String, FeedItem> yearsMap = new HashMap<String, FeedItem>();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarEnable = false;
        rootView = inflater.inflate(R.layout.fragment_that_year_today_layout, container, false);
        // initView must run first, because initData uses mListView, which initView sets.
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        mListView = (CommonRecycleView) rootView.findViewById(R.id.lv_that_year_today_list);
        rootView.findViewById(R.id.iv_that_year_today_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().popFragment();
            }
        });
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestList();
            }

            @Override
            public void onLoadMore() {
                // Each request returns the whole list, so load-more has nothing to fetch and just
                // closes the footer.
                mListView.loadMoreComplete();
            }
        });

    }

    private void initData() {
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FeedAdapter(getActivity(),mListView,feeds);
        mListView.setAdapter(mAdapter);
        requestList();
    }


    public static void showThatYearTodayNewsFeedFragment(Activity activity) {
        // With a null or finishing activity, nothing is opened and a "please try again later"
        // toast is shown instead.
        if(activity!=null && ! activity.isFinishing()) {
            TerminalIActivity.show(activity, ThatYearTodayNewsFeedFragment.class,new Bundle());
        }else {
            Methods.showToast("请稍后再试",false);
        }
    }

    // Marks the first feed of each year so the adapter can show a year header
    private void checkYearFastDay(List<FeedItem> feeds) {
        // Feeds are checked in list order, so the earliest feed for each year gets the flag. For
        // years A, A, B, the first A feed and the B feed are flagged, and the second A feed is
        // left unchanged.
        for (FeedItem feed : feeds) {
            String yearLimit = feed.getItem().yearLimit;
            if (!yearsMap.containsKey(yearLimit)) {
                feed.getItem().yearFirstItem = true;
                yearsMap.put(yearLimit, feed);
            }
        }
    }

    private void requestList() {
        ServiceProvider.getThatYearToday(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {

                // A reply that is not an object, reports an error, or lacks thatYearTodayFeeds
                // skips this block and ends up at finishRefresh.
                if (response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(req, json, false)) {
                        json.toJsonString();
                        if (json.containsKey("thatYearTodayFeeds")) {
                            JsonArray thatYearTodayFeeds = json.getJsonArray("thatYearTodayFeeds");
                            // copyInto needs an array of exactly the JSON array's size. Every
                            // element is treated as an object.
                            JsonObject[] thatYearTodayFeedsArr = new JsonObject[thatYearTodayFeeds.size()];
                            thatYearTodayFeeds.copyInto(thatYearTodayFeedsArr);
                            List<ThatYearTodayItem> thatYearTodayItems = new ArrayList<>();
                            for (JsonObject json1 : thatYearTodayFeedsArr) {
                                ThatYearTodayItem item = new ThatYearTodayItem();
                                item.year = (int) json1.getNum("year");
                                // "feedList" holds the feed data as an embedded JSON string
                                JsonObject thatYearTodayFeeds1 = (JsonObject) JsonParser.parse(json1.getString("feedList"));
                                // Each year's embedded feed_list is parsed. Years whose parsed
                                // list is empty are dropped and never reach the screen.
                                List<FeedItem> feeds = FeedAnalysisUtil.getInstance().parseFeedJsonArray(thatYearTodayFeeds1.getJsonArray("feed_list"));
                                if (!ListUtils.isEmpty(feeds)) {
                                    item.items = feeds;
                                    thatYearTodayItems.add(item);
                                }
                            }
                            final List<FeedItem> showFeeds = new ArrayList<>();
                            final List<FeedItem> allFeeds = new ArrayList<FeedItem>();
                            for (int i = 0; i < thatYearTodayItems.size(); i++) {
                                ThatYearTodayItem thatYearTodayItem = thatYearTodayItems.get(i);
                                if (!ListUtils.isEmpty(thatYearTodayItem.items)) {
                                    for (FeedItem feed : thatYearTodayItem.items) {
                                        // Every feed is given its year as a string, which is the
                                        // key checkYearFastDay groups on.
                                        feed.getItem().yearLimit = String.valueOf(thatYearTodayItem.year);
                                        allFeeds.add(feed);
                                        if(showFeeds.size()<10){
                                            showFeeds.add(feed);
                                        }
                                    }
                                }
                            }
                            // The list and adapter are changed on the UI thread, since the adapter
                            // reads feeds while drawing.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mListView==null)return;
                                    mListView.refreshComplete();
                                    // Clearing feeds and yearsMap before refilling makes a refresh
                                    // replace the list rather than append to it. Year flags are
                                    // recomputed on the new items.
                                    feeds.clear();
                                    yearsMap.clear();
                                    if (ListUtils.isEmpty(allFeeds)) {
                                        mListView.showEmpty();
                                    } else {
                                        feeds.addAll(allFeeds);
                                        checkYearFastDay(feeds);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            // Returning here skips finishRefresh, because the posted runnable
                            // already ends the refresh.
                            return;

                        }
                    }
                }
                finishRefresh();
            }
        }, false);
    }

    private void finishRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListView == null) return;
                mListView.refreshComplete();
                // Feeds shown earlier are kept on failure. The empty view appears only if nothing
                // has been loaded yet.
                if (ListUtils.isEmpty(feeds)) {
                    mListView.showEmpty();
                }
            }
        });
    }

}

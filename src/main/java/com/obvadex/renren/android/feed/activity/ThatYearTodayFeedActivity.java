/*
 * Shows one screen of past feed entries grouped by year, with a title and a back button. Setting
 * up the list ends in a programmatic refresh, which makes the single request. The response's
 * per-year groups are flattened into one FeedItem list that is shared with FeedAdapter. The first
 * entry of each year is then flagged so the adapter can mark where a year starts. Load-more is
 * stubbed out, and pull-to-refresh is switched off once the first refresh begins.
 */
package com.obvadex.renren.android.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.ThatYearTodayItem;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.FeedApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThatYearTodayFeedActivity extends BaseActivity {

    @BindView(R.id.tv_common_title)
    TextView tvCommonTitle;
    @BindView(R.id.lv_that_year_today_list)
    CommonRecycleView lvThatYearTodayList;

    /**
     * The same list object is passed to FeedAdapter and is refilled in place on each response
     * rather than replaced.
     */
    private final List<FeedItem> feeds = new ArrayList<>();
    /**
     * Maps a year string to the first FeedItem seen for that year; it is cleared before each
     * rebuild so the flags come only from the new data.
     */
    protected Map<String, FeedItem> yearsMap = new HashMap<>();

    private FeedAdapter mAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.activity_that_year_today_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        tvCommonTitle.setText("那年今日");
        lvThatYearTodayList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FeedAdapter(this, lvThatYearTodayList, feeds);
        lvThatYearTodayList.setAdapter(mAdapter);
        // Only one page is ever requested, so the footer loader is turned off.
        lvThatYearTodayList.setLoadingMoreEnabled(false);
        lvThatYearTodayList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestList();
                // Turning pull-to-refresh off here means the user cannot start another request by
                // pulling after the first refresh begins.
                lvThatYearTodayList.setPullRefreshEnabled(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more is disabled above; this only ends the loading state if the callback
                // still fires.
                lvThatYearTodayList.loadMoreComplete();
            }
        });
        // Triggers onRefresh and therefore the first request, so it must come after
        // setLoadingListener.
        lvThatYearTodayList.refresh();
    }

    @OnClick(R.id.iv_common_back)
    public void onViewClicked() {
        finish();
    }


    // Marks the first item of each year so the adapter can show a year header.
    private void checkYearFastDay(List<FeedItem> datas) {
        // List order decides which item gets the flag: for years 2015, 2015, 2014 only the first
        // 2015 item and the 2014 item are flagged.
        for (FeedItem feedItem : datas) {
            String year = feedItem.getItem().yearLimit;
            if (!yearsMap.containsKey(year)) {
                feedItem.getItem().yearFirstItem = true;
                yearsMap.put(year, feedItem);
            }

        }


    }

    private void requestList() {
        HttpResultListener<List<ThatYearTodayItem>> listener = new HttpResultListener<List<ThatYearTodayItem>>() {
            @Override
            public void onComplete(String s, CommonHttpResult<List<ThatYearTodayItem>> listCommonHttpResult) {
                // unbind sets this field to null, so a response arriving after the screen is gone
                // returns here without touching views.
                if (lvThatYearTodayList == null) {
                    return;
                }
                List<FeedItem> details = new ArrayList<>();
                // A failed result or null data leaves details empty, which leads to the empty view
                // below.
                if (listCommonHttpResult.resultIsOk() && listCommonHttpResult.data != null) {
                    for (int i = 0; i < listCommonHttpResult.data.size(); i++) {
                        ThatYearTodayItem td = listCommonHttpResult.data.get(i);
                        if (!ListUtils.isEmpty(td.ugc_list)) {
                            for (FeedBean item : td.ugc_list) {
                                // Stamps the group's year onto each bean as a string;
                                // checkYearFastDay uses it as the map key.
                                item.yearLimit = String.valueOf(td.year);
                                FeedItem show = new FeedItem(item);
                                details.add(show);
                            }
                        }
                    }
                }
                lvThatYearTodayList.refreshComplete();
                // Both the items and the year map are reset, so nothing from a previous response
                // stays in the list or the flags.
                feeds.clear();
                yearsMap.clear();
                if (ListUtils.isEmpty(details)) {
                    lvThatYearTodayList.showEmpty();
                } else {
                    feeds.addAll(details);
                    // Runs after addAll because it walks feeds in display order to find each
                    // year's first entry.
                    checkYearFastDay(feeds);
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        FeedApiManager.getThatYearTodayFeedList(20, 0L, 0L, 0L, listener, false);

    }

    public static void show(Context context) {
        Intent intent = new Intent(context, ThatYearTodayFeedActivity.class);
        context.startActivity(intent);
    }

}

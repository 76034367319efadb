/*
 * Backs the recommendation feed, which is tied to no user (uid 0, list type 6) and uses the list
 * cache. The first request is skipped while the stored last-request time is within 40 minutes.
 * mergeNewData replaces the base merge: it dedups by id, puts page-1 items on top and later pages
 * at the bottom, and trims the list to 30 items from the opposite end. saveNewsFeed applies the
 * same ordering and cap of 30 to the cached JSON. When trimming happens, lastPosition records
 * where the new block starts, and notifyList scrolls there after layout.
 */
package com.obvadex.renren.android.feed.presenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.db.FeedCacheUtil;
import com.obvadex.renren.android.feed.presenter.iview.RecommendFeedView;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐feed
 * @description UI逻辑处理中心
 */
public class RecommendFeedPresenter extends BaseFeedPresenter<RecommendFeedView> {
    /**
     * 40 × 60 × 1000 = 2,400,000 ms.
     */
    private static final long INTERVAL_TIME = 40 * 60 * 1000;
    private final int maxShowCount; //最大显示数量
    private static final String LAST_REQUEST_TIME_KEY = "last_request_time";
    private int lastPosition;
    public RecommendFeedPresenter(Activity baseActivity, RecommendFeedView baseView, String tag) {
        super(baseActivity, baseView, tag);
        maxShowCount = 30;
    }

    @Override
    protected boolean useListCache(long uid) {
        return true;
    }

    /**
     * 不需要参数
     */
    @Override
    protected boolean initParam(Bundle bundle) {
        return true;
    }

    @Override
    public long getUid() {
        return 0;
    }

    @Override
    public int getFeedListType() {
        return 6;
    }

    @Override
    protected NetRequest getFeedRequest(int page, int pageSize, HttpResultListener<?> listener, boolean cache) {
        // The last argument is true only when the user is not logged in and the login type is 1.
        if (SettingManager.getInstance().isLogin() || LoginUtils.getLoginType() != 1) {
            return FeedApiManager.getRecommendFeedList(pageSize,listener,cache,false);
        } else {
            return FeedApiManager.getRecommendFeedList(pageSize,listener,cache,true);
        }
    }

    @Override
    protected void initRequestList() {
        long oldTime = SPUtil.getLong(LAST_REQUEST_TIME_KEY, 0);
        long currentTime = System.currentTimeMillis();
        // With no stored time (0), the difference is always larger, so the request goes out. A gap
        // of 2,400,001 ms requests; exactly 2,400,000 does not.
        if (currentTime - oldTime > INTERVAL_TIME) {
            super.initRequestList();
        }
    }

    @Override
    protected void mergeNewData(int page, List<FeedItem> newData) {
        // -1 means no scroll. A position is set only when the list had to be trimmed.
        lastPosition = -1;
        if(getBaseView() != null && !ListUtils.isEmpty(newData)){
            List<FeedItem> checkedNewData = checkItems(newData);
            if(!ListUtils.isEmpty(checkedNewData)){
                //添加新数据
                if(page == 1){
                    feedItems.addAll(0,checkedNewData);
                }else{
                    feedItems.addAll(checkedNewData);
                }
                // Example: 25 items plus a page-2 batch of 10 gives 35, so the 5 oldest at the top
                // (index 0) are removed. A page-1 batch removes from the bottom instead.
                if(feedItems.size() > maxShowCount){
                    //去除多余项
                    int needRemove = feedItems.size() - maxShowCount;
                    boolean revert = page != 1;
                    for(int i=0; i<needRemove; i++){
                        feedItems.remove(revert ? 0 : feedItems.size() - 1);
                    }
                    // This is the adapter position of the first new item, counting headers and the
                    // refresh header.
                    lastPosition = feedItems.indexOf(checkedNewData.get(0)) + getBaseView().getRecyclerView().getHeadersIncludingRefreshCount();
                }
            }
        }
    }

    /**
     * 按id判断重复，移除已有列表中的重复项
     */
    @Override
    protected List<FeedItem> checkItems(List<FeedItem> mNewsfeedItems) {
        List<FeedItem> eventList = new ArrayList<>();
        for (int i = 0; mNewsfeedItems != null && i < mNewsfeedItems.size(); i++) {
            // When the list is empty, the whole batch is returned as is, with no dedup inside the
            // batch.
            if (feedItems.size() == 0) {
                eventList.addAll(mNewsfeedItems);
                return eventList;
            }
            if (mNewsfeedItems.get(i) != null) {
                FeedItem removeItem = null;
                for (int j = 0; j < feedItems.size(); j++) {
                    // On an id match the old copy leaves feedItems and the new copy is kept, so a
                    // repeated item moves to where the new batch lands. Only the first match is
                    // removed.
                    boolean repeat = mNewsfeedItems.get(i).getId() == feedItems.get(j).getId();
                    if (repeat) {
                        removeItem = feedItems.get(j);
                        break;
                    }
                }
                if (removeItem != null) {
                    feedItems.remove(removeItem);
                }
                eventList.add(mNewsfeedItems.get(i));
            }
        }
        return eventList;
    }

    @Override
    protected void saveNewsFeed(int page, List<FeedBean> itemList) {
        JsonArray oldData = getNewsFeedForDb();
        JsonArray newData = null;
        // The beans are serialized with Gson and reparsed, so they can be merged as a JsonArray
        // with the cached data.
        String json = GsonUtils.getInstance().toJson(itemList);
        JsonValue jp = JsonParser.parse(json);
        if (jp instanceof JsonArray) {
            newData = (JsonArray) jp;
        }
        if (newData == null) {
            FeedCacheUtil.getInstance().saveFeed(
                    getFeedListType(), newData);
        } else if (oldData != null && oldData.size() > 0) {
            // Page 1 inserts from last to first at index 0, which keeps the batch order. Example:
            // new [a,b] into [x] gives [a,b,x]. Later pages are appended.
            boolean revert = page != 1;
            int count = newData.size();
            if (revert) {
                for (int i = 0; i < count; i++) {
                    oldData.add(newData.get(i));
                }
            } else {
                for (int i = count - 1; i >= 0; i--) {
                    oldData.add(newData.get(i), 0);
                }
            }
            // The cache is capped at 30 entries, trimmed from the end opposite the new data, as in
            // memory.
            if (oldData.size() > 30) {
                int needRemove = oldData.size() - 30;
                for (int i = 0; i < needRemove; i++) {
                    oldData.remove(revert ? 0 : oldData.size() - 1);
                }
            }
            FeedCacheUtil.getInstance().saveFeed(getFeedListType(),
                    oldData);
        } else {
            FeedCacheUtil.getInstance().saveFeed(getFeedListType(),
                    newData);
        }
    }

    @Override
    protected void replaceNewsFeedToDb(JsonArray data) {
        super.replaceNewsFeedToDb(data);
    }

    @Override
    protected void notifyList() {
        super.notifyList();
        // The scroll is posted so that it runs after the list has been laid out, and only with a
        // LinearLayoutManager.
        if (getBaseView() != null && getBaseView().getRecyclerView() != null && getBaseView().getRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
            getBaseView().getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    if(getBaseView() == null) {
                        return;
                    }
                    // Drops any other queued run of this same runnable.
                    getBaseView().getRecyclerView().removeCallbacks(this);
                    if (lastPosition < 0) {
                        return;
                    }
                    int footViewHeight = 0;
                    if (getBaseView().getRecyclerView().getFootView() != null) {
                        footViewHeight = getBaseView().getRecyclerView().getFootView().getHeight();
                    }
                    // The offset is the list height minus the footer height. This puts the first
                    // new item's top just above the footer, so the items shown before the trim
                    // stay on screen.
                    int offset = getBaseView().getRecyclerView().getHeight() - footViewHeight;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) getBaseView().getRecyclerView().getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(lastPosition, offset);
                }
            });
        }
    }
}

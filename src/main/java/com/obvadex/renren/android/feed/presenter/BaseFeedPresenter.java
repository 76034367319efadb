/*
 * Drives a paged news-feed list for a view: subclasses supply the parameters, user id, list type
 * and request, while this class batches the request, parses the reply into FeedItem objects and
 * merges them into one shared list that the view renders. A refresh resets to page 1, rebuilds the
 * list and rewrites the page-1 cache, while load-more appends only items whose id is not already
 * present. It also listens to publishing so that in-progress posts stay pinned at the top, applies
 * edits returned from other screens, and picks a visible video to autoplay. initData must run
 * first, and unBindPresenter removes the publish listener.
 */
package com.obvadex.renren.android.feed.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedListResultBean;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.db.FeedCacheUtil;
import com.obvadex.renren.android.feed.listeners.PublishFeedListener;
import com.obvadex.renren.android.feed.presenter.iview.NewsFeedView;
import com.obvadex.renren.android.feed.publish.PublishManager;
import com.obvadex.renren.android.feed.viewbinder.binder.VideoViewBinder;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.CommonManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.wxapi.ShareModel;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedPresenter<V extends NewsFeedView> extends BasePresenter<V> implements PublishFeedListener<FeedBean> {

    /**
     * Page size passed as pageCount to every feed request.
     */
    protected static final int PAGE_COUNT = 20;
    public static final String TYPE_ALL = "102,103,104,107,110,502,601,701,709,1411,119,152,153,154,155";
    /**
     * Current page, counted from 1: refresh resets it, load-more raises it before the request, and
     * a failed load-more moves it back.
     */
    protected int mPage = 1;
    protected long head_id;
    protected long tail_id;


    /**
     * This same instance is handed to the view in initData, so every change made here shows up
     * after notifyList without passing a new list.
     */
    protected final List<FeedItem> feedItems = new ArrayList<>();
    /**
     * In-progress publish items, newest first; page-1 merges and no-more resets put them back
     * ahead of server items so they survive a refresh.
     */
    protected List<FeedItem> publishItems = new ArrayList<>(3);
    /**
     * Collects sync results from every returning screen through mergeFeedSyncParams, and is
     * exposed only through getFeedSyncParams.
     */
    private FeedSyncParams feedSyncParams = new FeedSyncParams();

    public BaseFeedPresenter(Activity context, V iView, String tagName) {
        super(context, iView, tagName);
    }


    public void initData(Bundle bundle) {
        // When initParam rejects the bundle, only the error status is shown, and no list, request
        // or publish listener is set up.
        boolean isRightful = initParam(bundle);

        if (isRightful) {
            showRootLayoutStatus(1);
            // Must come before initNewsFeed so the view already holds the list that cache and
            // network results are written into.
            getBaseView().initFeedList(getFeedItems());
            initNewsFeed();
            initPublishListener();
        } else {
            showRootLayoutStatus(3);
        }
    }

    public final List<FeedItem> getFeedItems() {
        return feedItems;
    }

    protected abstract boolean initParam(Bundle bundle);

    /**
     * Default false, so the cache step in initNewsFeed is skipped unless a subclass opts in for
     * the given user id.
     */
    protected boolean useListCache(long user_id) {
        return false;
    }

    /**
     * 初始化发布动态监听器
     */
    protected void initPublishListener() {
        PublishManager.getInstance().addHomeFeedPublishListener(this);
    }


    /**
     * 设置新鲜事，可用缓存时先加载缓存，然后请求列表
     */
    protected void initNewsFeed() {
        if (useListCache(getUid())) {
            boolean isGet = false;
            // Cached items are appended before the network request is sent, and the page-1 reply
            // later clears them in mergeNewData.
            JsonArray array = getNewsFeedForDb();
            if (array != null) {
                String strjson = array.toJsonString();
                List<FeedBean> feedBeans = GsonUtils.getInstance().fromJsonToList(strjson, FeedBean.class);
                if (!ListUtils.isEmpty(feedBeans)) {
                    for (int i = 0; i < feedBeans.size(); i++) {
                        feedItems.add(new FeedItem(feedBeans.get(i)));
                    }
                    isGet = true;
                }
            }
            // Only notifies if at least one cached bean was parsed; an empty or missing cache
            // leaves the view untouched.
            if (isGet && getBaseView() != null) {
                getBaseView().notifyList();
            }
        }
        initRequestList();
    }

    /**
     * 请求feed
     */
    protected void initRequestList() {
        refreshFeed();
    }


    /**
     * 刷新列表
     */
    public void refreshFeed() {
        mPage = 1;
        requestFeedList(mPage);
    }

    /**
     * 加载更多
     */
    public void loadMoreFeed() {
        // Raised before the request so the listener captures the new page; if the request fails,
        // getFeedResult lowers it again, e.g. page 3 fails and mPage returns to 2, so the next
        // load-more asks for 3 again.
        mPage++;
        requestFeedList(mPage);
    }

    /**
     * 批量请求动态及其他请求
     */
    private void requestFeedList(int currentPage) {
        List<NetRequest> requestTabs = new ArrayList<>();
        // Subclass extras go first and the feed request is always added last, so every batch holds
        // at least the feed request.
        List<NetRequest> otherRequest = getOtherRequest(currentPage);
        if (!ListUtils.isEmpty(otherRequest)) {
            requestTabs.addAll(otherRequest);
        }
        // The listener is built for this page number, so its merge, cache and error handling use
        // the page that was requested, not whatever mPage later becomes.
        NetRequest feedRequest = getFeedRequest(currentPage, PAGE_COUNT, getFeedResult(currentPage), true);
        requestTabs.add(feedRequest);
        NetRequest[] requests = new NetRequest[requestTabs.size()];
        CommonManager.batchRequest(requestTabs.toArray(requests));
    }

    /**
     * Default adds nothing, so the batch holds only the feed request.
     */
    protected List<NetRequest> getOtherRequest(int currentPage) {
        return new ArrayList<>();
    }


    public abstract long getUid();

    public abstract int getFeedListType();


    protected abstract NetRequest getFeedRequest(int page, int pageCount, HttpResultListener<?> resultListener, boolean batch);

    /**
     * 请求feed结果解析
     */
    protected HttpResultListener<?> getFeedResult(final int page) {
        HttpResultListener<List<FeedBean>> feedListHttpResultListener = new HttpResultListener<List<FeedBean>>(FeedListResultBean.class) {

            @Override
            public void onComplete(String s, CommonHttpResult<List<FeedBean>> httpResult) {
                // Drops the reply if the view has been detached, so the list, the cache and the
                // page counter are all left as they were.
                if (getBaseView() == null) {
                    return;
                }
                loadComplete(httpResult);
                if (httpResult.resultIsOk() && httpResult instanceof FeedListResultBean) {
                    FeedListResultBean<List<FeedBean>> resultBean = (FeedListResultBean<List<FeedBean>>) httpResult;
                    // A subclass that handles the page itself returns true and the default parse
                    // and merge are skipped, but the page-1 cache save below still runs.
                    if (!customParseResult(page, resultBean)) {
                        List<FeedItem> newItems = parseResult(resultBean);
                        mergeNewData(page, newItems);
                    }
                    saveNewsFeed(page, httpResult.data);
                } else {
                    // A no-more reply stores an empty page-1 cache so no stale cache is loaded
                    // next time, then clears page 1 down to the publish items.
                    if (httpResult.noMore()) {
                        saveNewsFeed(page, new ArrayList<>());
                        setNoMore(page);
                    } else {
                        // Page 1 is never lowered, so a failed refresh keeps mPage at 1.
                        if (page > 1) {
                            mPage--;
                        }
                        parseFeedError(httpResult.errorCode);
                    }
                }
                // Runs on every path, success or failure, so the view always redraws after a
                // reply.
                notifyList();
            }
        };
        return feedListHttpResultListener;
    }


    /**
     * 自定义结果解析
     */
    protected boolean customParseResult(int currentPage, FeedListResultBean<List<FeedBean>> resultBean) {
        return false;
    }


    /**
     * 解析新鲜事列表，默认动态列表
     */
    protected List<FeedItem> parseResult(FeedListResultBean<List<FeedBean>> resultBean) {
        // Null beans are skipped, and a null data list gives an empty list rather than an error.
        List<FeedItem> newData = new ArrayList<>();
        for (int i = 0; resultBean.data != null && i < resultBean.data.size(); i++) {
            FeedBean feedBean = resultBean.data.get(i);
            if (feedBean != null) {
                newData.add(createFeedItem(feedBean));
            }
        }
        return newData;
    }

    /**
     * 创建FeedItem
     * 子类可重写该方法，创建更合适的FeedItem，如广告item，子实体item
     */
    protected FeedItem createFeedItem(FeedBean item) {
        // Stamps the bean with this presenter's list type before wrapping it, which changes the
        // caller's bean.
        item.listType = getFeedListType();
        return new FeedItem(item);
    }

    /**
     * 本地数据整合
     */
    protected void mergeNewData(int page, List<FeedItem> newData) {
        // Page 1 replaces the list: old server items are dropped and pending publish items are put
        // back at the top before the new items are appended.
        if (page == 1) {
            feedItems.clear();
            if (!ListUtils.isEmpty(publishItems)) {
                feedItems.addAll(publishItems);
            }
        }
        if (getBaseView() != null) {
            // Items whose id is already in the list are removed; e.g. if the list holds ids 5 and
            // 7 and the page brings 7 and 9, only 9 is appended.
            List<FeedItem> list = checkItems(newData);
            if (!ListUtils.isEmpty(list)) {
                feedItems.addAll(list);
            }
        }
    }

    /**
     * 筛选出 不存在列表中的数据
     */
    protected List<FeedItem> checkItems(List<FeedItem> feedItems) {
        List<FeedItem> eventList = new ArrayList<>();
        for (int i = 0; feedItems != null && i < feedItems.size(); i++) {
            // If the shown list is empty, the whole input is copied at once without the id check,
            // including any null entries.
            if (this.feedItems.size() == 0) {
                eventList.addAll(feedItems);
                return eventList;
            }
            if (feedItems.get(i) != null) {
                int repetitiveIndex = -1;
                for (int j = 0; j < this.feedItems.size(); j++) {
                    // Ids are compared with ==, and each candidate is scanned against the whole
                    // current list, so the cost grows with list size times page size.
                    if (feedItems.get(i).getId() == this.feedItems.get(j).getId()) {
                        repetitiveIndex = j;
                        break;
                    }
                }
                if (repetitiveIndex < 0) {
                    eventList.add(feedItems.get(i));
                }
            }
        }
        return eventList;
    }

    protected void notifyList() {
        if (getBaseView() != null) {
            getBaseView().notifyList();
        }
    }

    /**
     * 刷新结束
     */
    protected void loadComplete(CommonHttpResult<List<FeedBean>> httpResult) {
    }


    /**
     * 没有更多数据了
     */
    protected void setNoMore(int page) {
        if (getBaseView() != null) {
            // Page 1 with no more data leaves only the pending publish items; later pages keep
            // what was already loaded.
            if (page == 1) {
                feedItems.clear();
                if (!ListUtils.isEmpty(publishItems)) {
                    feedItems.addAll(publishItems);
                }
            }
            getBaseView().showNoMoreView();
        }
    }


    /**
     * 动态feed解析失败
     */
    protected void parseFeedError(long errorCode) {
    }


    /**
     * 获取新鲜事本地缓存
     */
    protected JsonArray getNewsFeedForDb() {
        // The cache is keyed by list type only, not by user id.
        return FeedCacheUtil.getInstance().getFeedCache(getFeedListType());
    }

    /**
     * 本地缓存新鲜事
     */
    protected void saveNewsFeed(final int currentPage, final List<FeedBean> array) {
        // Only page 1 is cached; an empty or null list, or JSON that does not parse to an array,
        // passes null to saveFeed.
        if (currentPage == 1) {
            JsonArray jsonArray = null;
            if (!ListUtils.isEmpty(array)) {
                // Beans are serialised with Gson and parsed again into the JSON library's array
                // type that the cache stores.
                String s = GsonUtils.getInstance().toJson(array);
                JsonValue parse = JsonParser.parse(s);
                if (parse instanceof JsonArray) {
                    jsonArray = (JsonArray) parse;
                }
            }
            FeedCacheUtil.getInstance().saveFeed(getFeedListType(), jsonArray);
        }
    }

    /**
     * 本地缓存新鲜事
     */
    protected void replaceNewsFeedToDb(JsonArray array) {

    }


    public FeedSyncParams getFeedSyncParams() {
        return feedSyncParams;
    }


    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 130:
            case 4129:
            case 8449:
            case 12323:
            case 14722:
            case 40962: //详情、评论、点赞等页面返回，同步数据
                // The returned params are merged into the collected feedSyncParams and also
                // applied to the current list.
                if (data != null && getBaseView() != null) {
                    FeedSyncParams params = (FeedSyncParams) data.getSerializableExtra("sync_data_param");
                    feedSyncParams.mergeFeedSyncParams(params);
                    syncFeedList(params);
                }
                break;
            case 705:
                if (resultCode == 706) {
                    getBaseView();
                }
                break;
            case 1020:
                if (resultCode == 1021) {
                    getBaseView();
                }
                break;
            case 4113:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean successful = data.getBooleanExtra("shareStatus", false);
                    if (successful) {
                        ShareModel mShareModel = (ShareModel) data.getSerializableExtra("shareModel");
                        if (mShareModel != null) {
                            int channelId = 0;
                            // Two shareTo values map to channel ids 1 and 2; any other target
                            // leaves 0, and nothing is logged.
                            if (mShareModel.shareTo == 5) {
                                channelId = 1;
                            } else if (mShareModel.shareTo == 2) {
                                channelId = 2;
                            }
                            String fromFeedTitle = mShareModel.fromFeedTitle;
                            String feedTitle = mShareModel.title;
                            if (channelId > 0) {
                                // Logs once if either the shared title or the source feed title
                                // contains the fixed hashtag; the shared title is checked first.
                                if (!TextUtils.isEmpty(feedTitle)
                                        && feedTitle.contains("#牛耳人人盛典#")) {
                                    ServiceProvider.rrLog(channelId);
                                } else if(!TextUtils.isEmpty(fromFeedTitle)
                                        && fromFeedTitle.contains("#牛耳人人盛典#")){
                                    ServiceProvider.rrLog(channelId);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 延迟刷新新鲜事
     */
    protected void pullToRefresh() {
        // The refresh runs 1500 ms later on the application handler and is skipped if the view has
        // detached in the meantime.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getBaseView() != null) {
                    refreshFeed();
                }
            }
        }, 1500L);
    }

    /**
     * 根据参数更新 Feed列表，包括评论，赞和其他
     */
    public void syncFeedList(FeedSyncParams syncParams) {
        if (syncParams != null && getBaseView() != null && syncParams.isUpdate()) {
            // Shielding a friend makes the view run a full refresh; otherwise updateData edits
            // feedItems in place and the list is redrawn.
            if (syncParams.isShieldFriend) {//移除好友
                getBaseView().pullToRefresh();
            } else {
                syncParams.updateData(feedItems);
                getBaseView().notifyList();
            }
        }
    }

    /**
     * 自动播放视频
     */
    public void playListVideo(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Scroll state 0 is RecyclerView's idle state, so videos start only once scrolling stops,
        // and only with auto-play turned on and Wi-Fi connected.
        boolean canPlay = recyclerView.getScrollState() == 0;
        if (canPlay && SettingManager.getInstance().getPlayVideoAuto() && Methods.checkIsWifi(recyclerView.getContext())) { //wifi下自动播放
            // Children are tried in layout order, top first, and the first video that starts
            // playing ends the scan.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null && view.getTag() instanceof VideoViewBinder) {
                    //如果播放成功，直接跳出
                    if (play(view)) {
                        return;
                    }
                }
            }
        }
    }

    private boolean play(View view) {
        VideoViewBinder holder = (VideoViewBinder) view.getTag();
        int bottom = view.getBottom();
        int mNeededHeight = view.getMeasuredHeight();
        // Plays when the view's top sits less than half its height above the parent's top; e.g.
        // height 400 and bottom 300 gives 100 < 200, so it plays, while bottom 150 gives 250 <
        // 200, which fails.
        boolean isPlayThisVideo = (mNeededHeight - bottom) < (mNeededHeight / 2);
        if (isPlayThisVideo && holder.videoView != null) {
            // The result of playThisItem replaces the visibility result, so a visible view that
            // does not start playing lets the scan continue.
            isPlayThisVideo = holder.videoView.playThisItem(true);
        }
        return isPlayThisVideo;
    }


    /**
     * 是否显示发布中状态。默认不显示
     */
    protected boolean showPublishProgress() {
        return false;
    }

    @Override
    public void startPublish(FeedBean feedBean) {
        // With the default false nothing is pinned, so publishItems stays empty and republish
        // finds no match.
        if (!showPublishProgress()) { //默认不显示状态。
            return;
        }
        FeedItem publishItem = new FeedItem(feedBean);
        // The same object goes into both lists at index 0, so removePublishItem can take it out of
        // both by reference.
        publishItems.add(0, publishItem);
        feedItems.add(0, publishItem);
        if (getBaseView() != null) {
            getBaseView().scrollToTop();
            getBaseView().notifyList();
        }
    }

    @Override
    public void publishComplete(FeedBean feedBean) {
        // The task item is removed by the bean's id, then a delayed refresh loads the published
        // post from the server.
        removePublishItem(feedBean.id);
        //刷新列表
        pullToRefresh();
    }

    @Override
    public void publishFault(FeedBean feedBean) {
        if (getBaseView() != null) {
            getBaseView().notifyList();
        }
    }

    @Override
    public void cancelPublish(long taskId){
        removePublishItem(taskId);
        if (getBaseView() != null) {
            getBaseView().notifyList();
        }
    }

    @Override
    public void republish(FeedBean feedBean) {
        FeedItem feedItem = null;
        for (int i = 0; i < publishItems.size(); i++) {
            // Matches by object identity, not by id, so only the exact bean passed to startPublish
            // is found; on a miss, publishing display starts again.
            if (publishItems.get(i).getItem() == feedBean) {
                feedItem = publishItems.get(i);
                break;
            }
        }
        if (feedItem == null) {
            startPublish(feedBean);
        } else {
            getBaseView().notifyList();
        }

    }

    private void removePublishItem(long taskId){
        FeedItem feedItem = null;
        // If no item has this id, feedItem stays null and remove(null) is called on both lists.
        for (FeedItem item : publishItems) {
            if (item.getItem() != null && item.getItem().id == taskId) {
                feedItem = item;
                break;
            }
        }
        publishItems.remove(feedItem);
        feedItems.remove(feedItem);
        // The view is redrawn here only when fewer than five items remain; cancelPublish redraws
        // afterwards anyway.
        if (feedItems.size() < 5) {
            getBaseView().notifyList();
        }
    }

    @Override
    public void unBindPresenter() {
        // Unregisters the listener added in initPublishListener before the base class unbinds.
        PublishManager.getInstance().removePublishListener(this);
        super.unBindPresenter();
    }

}

/*
 * Drives a public page's feed list. The page id stands in wherever the base presenter asks for a
 * uid. Requests carry a comma-joined list of feed type codes chosen by the current tab and page
 * forward with the stored tail_id. The presenter registers as the page's publish listener, shows
 * publish progress, and cancels this page's publish tasks in status 3 when it is unbound.
 */
package com.obvadex.renren.android.feed.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedListResultBean;
import com.obvadex.renren.android.feed.presenter.iview.NewsFeedView;
import com.obvadex.renren.android.feed.publish.PublishManager;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.NetRequest;

import java.util.List;

/**
 * @description UI逻辑处理中心
 */
public class PublicPageFeedPresenter extends BaseFeedPresenter<NewsFeedView> {

    private long pageId;
    private boolean isManager;

    /**
     * Comma-joined type codes sent as the request filter. The single-tab choices in changeFeedTab
     * are subsets of this list.
     */
    private static final String PUBLIC_TYPE_ALL = "2008,2012,2064,2068,2067,2065,2066,107";
    private String requestTabs = PUBLIC_TYPE_ALL; //请求tab的值，用,连接

    public PublicPageFeedPresenter(Activity baseActivity, NewsFeedView baseView, String tag) {
        super(baseActivity, baseView, tag);
    }

    @Override
    protected boolean useListCache(long uid) {
        return false;
    }

    @Override
    protected boolean initParam(Bundle bundle) {
        // The bundle is read without a null check here. A missing pageId reads as 0 and initParam
        // returns false.
        pageId = bundle.getLong("pageId");
        isManager = bundle.getBoolean("isManager");
        return pageId > 0;
    }

    @Override
    protected void initPublishListener() {
        // Publish events are registered for this page id, so initParam must have set pageId first.
        PublishManager.getInstance().addPageFeedPublishListener(this,pageId);
    }

    public void updateParam(Bundle bundle) {
        long newPageId = bundle.getLong("pageId");
        boolean newManager = bundle.getBoolean("isManager");
        // A non-positive new pageId keeps the current one, while isManager is always replaced. The
        // items are then walked again and the view is refreshed.
        if (newPageId > 0) {
            this.pageId = newPageId;
        }
        this.isManager = newManager;
        updateItems(feedItems);
        if(getBaseView() != null) {
            getBaseView().notifyList();
        }
    }

    @Override
    public long getUid() {
        return pageId;
    }

    @Override
    protected NetRequest getFeedRequest(int page, int pageSize, HttpResultListener<?> listener, boolean cache) {
        long head_id = 0, tail_id = 0, fromid = 0;
        // Same paging as other feeds: page 1 starts from tail_id 0 and later pages continue from
        // the tail_id stored in parseResult.
        if (page != 1) {
            tail_id = this.tail_id;
        }
        return FeedApiManager.getCampusFeedList(getUid(), pageSize, fromid, head_id, tail_id, requestTabs, listener, cache);
    }

    @Override
    protected List<FeedItem> parseResult(FeedListResultBean<List<FeedBean>> resultData) {
        head_id = resultData.head_id;
        tail_id = resultData.tail_id;

        return super.parseResult(resultData);
    }


    public String[] getFeedTabNames() {
        return new String[]{"全部","照片","日志","投票"};
    }

    /**
     * The names match getFeedTabNames, and any other name, "全部" included, selects every type. The
     * new filter only takes effect on the next getFeedRequest.
     */
    public void changeFeedTab(String tabName) {
        switch (tabName){
            case "照片":
                requestTabs = "2067,2068";
                break;
            case "日志":
                requestTabs = "2012";
                break;
            case "投票":
                requestTabs = "2065";
                break;
            default:
                requestTabs = PUBLIC_TYPE_ALL;
                break;
        }
    }

    @Override
    public int getFeedListType() {
        return 2;
    }

    @Override
    protected List<FeedItem> checkItems(List<FeedItem> mNewsfeedItems) {
        List<FeedItem> eventList = super.checkItems(mNewsfeedItems);
        // Items that pass the base checks are walked once more before they are returned.
        updateItems(eventList);
        return eventList;
    }

    private void updateItems(List<FeedItem> feedItems) {
        for (FeedItem feedItem : feedItems) {
            if (feedItem != null) {
                feedItem.getItem();
            }
        }
    }

    @Override
    protected boolean showPublishProgress() {
        return true;
    }

    @Override
    public void unBindPresenter() {
        super.unBindPresenter();
        // On unbind, pending publish items in status 3 whose publisher is this page have their
        // publish tasks cancelled by item id.
        if (!ListUtils.isEmpty(publishItems)) {
            FeedItem feedItem;
            for (int i = 0; i < publishItems.size(); i++) {
                feedItem = publishItems.get(i);
                if(feedItem.getItem().publishStatus == 3 && feedItem.getItem().getPublisher().id == pageId) {
                    PublishManager.getInstance().cancelPublishTask(feedItem.getItem().id);
                }
            }
        }
    }
}

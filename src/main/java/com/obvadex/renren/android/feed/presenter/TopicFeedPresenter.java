/*
 * Loads the post list for one topic. initParam takes the TopicInfo and the sort order from the
 * bundle, and getFeedRequest pages through FeedApiManager.getTopicFeedList with a server cursor
 * that parseResult stores after each reply. On the first page a similar-topics request is added
 * next to the feed request. When it returns topics, mergeNewData splices them into the list as a
 * single item. Every feed item is tagged with the topic name, and changeSort swaps the order and
 * refreshes.
 */
package com.obvadex.renren.android.feed.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.FeedType;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedListResultBean;
import com.obvadex.renren.android.feed.bean.InsertSimilarTopicItem;
import com.obvadex.renren.android.feed.bean.TopicInfo;
import com.obvadex.renren.android.feed.presenter.iview.TopicFeedView;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.net.TopicNetManager;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;

import java.util.List;

public class TopicFeedPresenter extends BaseFeedPresenter<TopicFeedView> {
    /**
     * Defaults to 1 and is overridden from the bundle only when the "sort" key is present.
     */
    private int sort = 1;
    private TopicInfo topicInfo;
    /**
     * Cleared for page 1, then set from each reply, so each later page continues from the page
     * before it.
     */
    private String cursor;
    /**
     * Cleared on every first-page load and set only when similar topics come back; mergeNewData
     * reads it.
     */
    private InsertSimilarTopicItem insertFeedItem;


    public TopicFeedPresenter(Activity context, TopicFeedView iView, String tag) {
        super(context, iView, tag);
    }

    /**
     * Returns false when the bundle is null or holds no topic, so every later use of topicInfo
     * relies on this returning true.
     */
    @Override
    protected boolean initParam(Bundle bundle) {
        if (null != bundle) {
            topicInfo = (TopicInfo) bundle.getSerializable("topic_info");
            sort = bundle.getInt("sort", sort);
            return topicInfo != null;
        }
        return false;
    }

    /**
     * The topic as the older topic screen (feed.fragment.TopicFeedActivity) shows it: the name
     * between '#' marks and the topic's image. Null before a topic is set.
     */
    public com.obvadex.renren.android.feed.event.TopicInfo getTopicInfo() {
        if (topicInfo == null) {
            return null;
        }
        com.obvadex.renren.android.feed.event.TopicInfo info = new com.obvadex.renren.android.feed.event.TopicInfo();
        info.mId = topicInfo.topic_id;
        info.mName = "#" + topicInfo.name + "#";
        info.mDescription = topicInfo.desc;
        info.mHeadUrl = topicInfo.thumbnail;
        return info;
    }

    /**
     * Returns 0 while no topic is set.
     */
    public int getTopicCount() {
        return topicInfo == null ? 0 : topicInfo.discuss_count;
    }

    /**
     * Opens the publisher with the topic's name filled in.
     */
    public void publishTopic(Activity activity) {
        SendStatusActivity.showPublishWithTopic(activity, topicInfo.name);
    }

    /**
     * Opens the topic's web page (its share URL), where the ranking of the topic is shown.
     */
    public void startWebView(Activity activity) {
        InnerWebViewFragment.show(activity, topicInfo.share_url);
    }

    /**
     * The new order takes effect because the refresh reads sort when it builds the feed request.
     */
    public void changeSort(int sortType) {
        this.sort = sortType;
        refreshFeed();
    }

    @Override
    protected List<NetRequest> getOtherRequest(int pageIndex) {

        List<NetRequest> requestList = super.getOtherRequest(pageIndex);
        // Clearing before the new request keeps the previous load's similar topics from being
        // inserted again if this request returns nothing.
        if (pageIndex == 1) {
            insertFeedItem = null;
            NetRequest topicRequest = TopicNetManager.getSimilarTopic(topicInfo.topic_id, getSimilarTopicResponse());
            requestList.add(topicRequest);
        }
        return requestList;
    }

    private HttpResultListener<List<TopicInfo>> getSimilarTopicResponse() {
        return new HttpResultListener<List<TopicInfo>>() {
            @Override
            public void onComplete(String s, CommonHttpResult<List<TopicInfo>> commonHttpResult) {
                // An insert is made only for an OK result with a non-empty list. Its FeedBean
                // takes the current time in milliseconds as its id.
                if (commonHttpResult.resultIsOk() && !ListUtils.isEmpty(commonHttpResult.data)) {
                    FeedBean feedBean = new FeedBean();
                    feedBean.type = FeedType.SIMILAR_TOPIC;
                    feedBean.id = System.currentTimeMillis();
                    insertFeedItem = new InsertSimilarTopicItem(feedBean, commonHttpResult.data);
                }
            }
        };
    }


    @Override
    public long getUid() {
        return Variables.user_id;
    }

    @Override
    public int getFeedListType() {
        return 4;
    }

    @Override
    protected void pullToRefresh() {
        T.show("发布成功");
    }

    @Override
    protected NetRequest getFeedRequest(int pageNum, int pageSize, HttpResultListener<?> listener, boolean isNextPage) {
        // Page 1 always starts from an empty cursor; later pages reuse the one parseResult saved.
        if (pageNum == 1) cursor = "";
        return FeedApiManager.getTopicFeedList(sort, topicInfo.topic_id, cursor, pageSize, listener, isNextPage);
    }


    @Override
    protected List<FeedItem> parseResult(FeedListResultBean<List<FeedBean>> commonHttpResult) {
        // The cursor is saved before delegating, so the next page request picks it up.
        cursor = commonHttpResult.cursor;
        return super.parseResult(commonHttpResult);
    }

    @Override
    protected FeedItem createFeedItem(FeedBean feedBean) {
        FeedItem feedItem = super.createFeedItem(feedBean);
        if (null != feedItem) {
            // Items that the base class turns into null are returned as null without a suffix.
            feedItem.getItem().topicListSuffix = topicInfo.name;
        }
        return feedItem;
    }

    //相似话题  此处是要显示一个话题列表  是item布局     所以这里，判断一下。
    @Override
    protected void mergeNewData(int pageNum, List<FeedItem> items) {
        super.mergeNewData(pageNum, items);
        // With more than three posts, the similar-topics item goes at index 3 and becomes the
        // fourth entry; with one to three posts it is appended. For example, 10 posts put it
        // fourth and 2 posts put it third, at the end.
        if (pageNum == 1 && !ListUtils.isEmpty(feedItems) && insertFeedItem != null && !ListUtils.isEmpty(insertFeedItem.getInsertItems())) {
            if (feedItems.size() > 3) {
                feedItems.add(3, insertFeedItem);
            } else if (feedItems.size() > 0) {
                feedItems.add(insertFeedItem);
            }
        }
    }
}

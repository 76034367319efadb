/*
 * Loads the home feed and switches to a cold-start layout when the first page is short.
 * customParseResult counts the first page and sets startMode. In the normal mode the base class
 * merges the page and insertItems places side modules built from extra page-1 requests that
 * getOtherRequest adds. In the cold-start modes, requestColdBootModule batches a cold-boot
 * request. Its listener fills coldBootInsertItems, and mergeColdBootData mixes those
 * recommendations with the page's own items. Both paths share feedItems, startMode and the module
 * fields, and createFeedItem reads startMode, so the mode has to be set before a page's items are
 * created and merged.
 */
package com.obvadex.renren.android.feed.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.FeedType;
import com.obvadex.renren.android.feed.bean.BirthdayFriendBean;
import com.obvadex.renren.android.feed.bean.ColdBootResult;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedListResultBean;
import com.obvadex.renren.android.feed.bean.InsertActiveFriendItem;
import com.obvadex.renren.android.feed.bean.InsertBirthdayFriendItem;
import com.obvadex.renren.android.feed.bean.InsertFeedItem;
import com.obvadex.renren.android.feed.bean.InsertRecommendAttentionFriendItem;
import com.obvadex.renren.android.feed.bean.InsertRecommendFriendsFeedItem;
import com.obvadex.renren.android.feed.bean.InsertThatYearTodayFriendItem;
import com.obvadex.renren.android.feed.bean.RecommendFriendResult;
import com.obvadex.renren.android.feed.bean.ThatYearTodayItem;
import com.obvadex.renren.android.feed.db.BirthdayCacheUtil;
import com.obvadex.renren.android.feed.presenter.iview.HomeFeedView;
import com.obvadex.renren.android.friends.bean.FriendItem;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.model.operations.LoginRecordUtil;
import com.obvadex.renren.android.net.CommonManager;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.profile.personal.bean.UserLoginRecordBean;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedPresenter extends BaseFeedPresenter<HomeFeedView> {

    //冷启动

    /**
     * 0：正常启动，即最新已存在的数据模式；
     * 1：不超过10条数据模式，需要调接口补充数据；
     * 2：0条模式，即无数据，需要调接口填充所有数据
     */
    private int startMode = 0;

    /**
     * Pool of cold-start modules and recommended posts waiting to be merged. It is emptied when
     * page requests are built and again at the end of each mergeColdBootData.
     */
    private List<FeedItem> coldBootInsertItems = new ArrayList<>();

    /**
     * The birthday list returned here is discarded; page 1 of getOtherRequest calls
     * getBirthdayFriends again to build the birthday module.
     */
    public HomeFeedPresenter(Activity activity, HomeFeedView iView, String tag) {
        super(activity, iView, tag);
        BirthdayCacheUtil.getInstance().getBirthdayFriends();
    }

    @Override
    protected boolean initParam(Bundle args) {
        // Resets the stored showInsertIndexKey value to 0 each time the presenter initializes.
        SPUtil.putInt("showInsertIndexKey", 0);
        return true;
    }

    @Override
    public long getUid() {
        return 0;
    }

    @Override
    public int getFeedListType() {
        return 0;
    }

    @Override
    protected boolean showPublishProgress() {
        return true;
    }

    @Override
    protected boolean useListCache(long uid) {
        return true;
    }

    /**
     * The module listeners only assign on success, so clearing first stops a failed or empty
     * response on a new refresh from leaving the previous refresh's module in the list.
     */
    private void clearInsertItem() {
        birthdayRemindItem = null;
        thatYearTodayItem = null;
        recommendFriendsItem = null;
        activeFriendItem = null;
    }

    //冷启动

    public int getStartMode() {
        // Holds 0, 1 or 2. It is set by customParseResult from the first page's size, and forced
        // to 2 by setNoMore on an empty first page.
        return startMode;
    }


    /**
     * Writes the status into every contacts-information item, both those already shown and those
     * still pending in the cold-start pool, so a later merge does not show a stale state. Nothing
     * happens while no view is attached.
     */
    public void updateTopViewStatus(int status) {
        if (getBaseView() != null) {
            for (int i = 0; i < feedItems.size(); i++) {
                if (feedItems.get(i).getItem().type == FeedType.INFORMATION_CONTACTS) {
                    feedItems.get(i).getItem().contactsInformationStatus = status;
                }
            }
            for (int i = 0; i < coldBootInsertItems.size(); i++) {
                if (coldBootInsertItems.get(i).getItem().type == FeedType.INFORMATION_CONTACTS) {
                    coldBootInsertItems.get(i).getItem().contactsInformationStatus = status;
                }
            }
            getBaseView().notifyList();
        }
    }

    @Override
    protected List<NetRequest> getOtherRequest(int page) {
        List<NetRequest> requestList = super.getOtherRequest(page);
        // Runs for every page, so recommendations left over from an earlier cold-start response
        // never carry into the next merge.
        coldBootInsertItems.clear();
        if (page == 1) {
            // Side modules exist only for page 1. insertItems ignores later pages.
            clearInsertItem();
            List<BirthdayFriendBean> insertList = BirthdayCacheUtil.getInstance().getBirthdayFriends();
            // The birthday module is built synchronously from the cache, while the other three
            // modules arrive through the listeners of the requests added below.
            if (!ListUtils.isEmpty(insertList)) {
                FeedBean feedBean = new FeedBean();
                feedBean.type = FeedType.BIRTHDAY_REMIND;
                feedBean.id = System.currentTimeMillis();
                birthdayRemindItem = new InsertBirthdayFriendItem(feedBean, insertList);
            }

            //联系人信息完善引导提醒。
            NetRequest request = requestInformationComplete();
            // requestInformationComplete returns null when the hint should not be requested, and
            // that case adds nothing.
            if (request != null) {
                requestList.add(request);
            }

            // The that-year-today, recommend-friend and active-friend requests are only added for
            // a logged-in user, so a logged-out refresh gets at most the birthday module.
            if (LoginUtils.isLogin()) {
                NetRequest netRequest = FeedApiManager.getThatYearTodayFeedList(20, 0, 0, 0, getThatYearTodayResult(), true);
                requestList.add(netRequest);

                NetRequest netRequest2 = FeedApiManager.getRecommendFriend(1, 20, getRecommendFriendResult());
                requestList.add(netRequest2);

                NetRequest netRequest3 = FeedApiManager.getActiveFriend(1, 20, getActiveFriendResult());
                requestList.add(netRequest3);
            }
        }
        return requestList;
    }

    /**
     * pageList is the current page's parsed items, or null when setNoMore found no data. It is
     * captured by the cold-boot listener and merged once the response arrives.
     */
    private void requestColdBootModule(int page, List<FeedItem> pageList) {
        List<NetRequest> requestList = new ArrayList<>();
        //增加联系人信息模块重新插入
        int status = getBaseView().getTopViewStatus();
        // A positive top-view status re-creates the contacts module, so mergeColdBootData can
        // place it at the head of this merge.
        if (status > 0) {
            FeedBean feedBean = new FeedBean();
            feedBean.type = FeedType.INFORMATION_CONTACTS;
            feedBean.contactsInformationStatus = status;
            feedBean.id = System.currentTimeMillis();
            coldBootInsertItems.add(new FeedItem(feedBean));
        }

        //联系人信息完善引导提醒。
        NetRequest request = requestInformationComplete();
        if (request != null) {
            requestList.add(request);
        }

        // The listener carries page and pageList, so the merge happens in the callback rather than
        // here.
        NetRequest coldBootRequest = FeedApiManager.getColdBootData(getColdBootResult(page, pageList));
        requestList.add(coldBootRequest);
        NetRequest[] requests = new NetRequest[requestList.size()];
        // Sends the contacts-hint request, when there is one, together with the cold-boot request
        // in a single batch.
        CommonManager.batchRequest(requestList.toArray(requests));
    }

    /**
     * Adds at most one wrapped module for each of people-you-may-know and recommend-attention to
     * the pool, plus every recommended post. It then merges them with the captured page items.
     */
    private HttpResultListener<ColdBootResult> getColdBootResult(final int page, List<FeedItem> pageList) {
        return new HttpResultListener<ColdBootResult>() {
            @Override
            public void onComplete(String jsonString, CommonHttpResult<ColdBootResult> result) {
                // If the request fails, the page's own items are still merged, without
                // recommendations.
                if (result.resultIsOk() && result.data != null) {
                    //人脉推荐好友
                    if (!result.data.getPeople_may_know().isEmpty()) {
                        FeedBean feedBean = new FeedBean();
                        feedBean.id = System.currentTimeMillis();
                        feedBean.type = FeedType.RECOMMEND_FRIEND;
                        coldBootInsertItems.add(new InsertRecommendFriendsFeedItem(feedBean, result.data.getPeople_may_know()));
                    }
                    //人脉推荐图文
                    if (!result.data.getPeople_may_know_ugc().isEmpty()) {
                        List<FeedItem> pageList = new ArrayList<>();
                        for (int i = 0; i < result.data.getPeople_may_know_ugc().size(); i++) {
                            FeedBean feedBean = result.data.getPeople_may_know_ugc().get(i);
                            // -1 marks a recommended post, so mergeColdBootData can tell it from
                            // the page's own items, which createFeedItem marks 1. The merge
                            // relabels it 2 or 3 by the block it lands in.
                            feedBean.isColdBootStatus = -1;
                            pageList.add(new FeedItem(feedBean));
                        }

                        coldBootInsertItems.addAll(pageList);

                    }

                    //推荐好友
                    if (!result.data.getRecommendFriends().isEmpty()) {
                        FeedBean feedBean = new FeedBean();
                        feedBean.id = System.currentTimeMillis();
                        feedBean.type = FeedType.RECOMMEND_ATTENTION;
                        coldBootInsertItems.add(new InsertRecommendAttentionFriendItem(feedBean, result.data.getRecommendFriends()));
                    }

                    //推荐图文
                    if (!result.data.getRecommendUgc().isEmpty()) {
                        List<FeedItem> pageList = new ArrayList<>();
                        for (int i = 0; i < result.data.getRecommendUgc().size(); i++) {
                            FeedBean feedBean = result.data.getRecommendUgc().get(i);
                            feedBean.isColdBootStatus = -1;
                            pageList.add(new FeedItem(feedBean));
                        }
                        coldBootInsertItems.addAll(pageList);
                    }
                }

                // On page 1 the list is rebuilt from scratch, keeping only posts that are still
                // waiting to be published at the top.
                if (page == 1) {
                    feedItems.clear();
                    //加入待发表item
                    if (!ListUtils.isEmpty(publishItems)) {
                        feedItems.addAll(publishItems);
                    }
                }
                // Passes the captured page items, not the local lists built above.
                mergeColdBootData(pageList);
            }
        };
    }

    /**
     * Flattens every year's post list into one list and stamps each post with its year as
     * yearLimit. It wraps the result in a single that-year-today module.
     */
    private HttpResultListener<List<ThatYearTodayItem>> getThatYearTodayResult() {
        return new HttpResultListener<List<com.obvadex.renren.android.feed.bean.ThatYearTodayItem>>() {
            @Override
            public void onComplete(String result, CommonHttpResult<List<ThatYearTodayItem>> lastTimeData) {
                if (lastTimeData.resultIsOk() && lastTimeData.data != null) {

                    List<FeedItem> pageList = new ArrayList<>();

                    for (int i = 0; i < lastTimeData.data.size(); i++) {
                        ThatYearTodayItem item = lastTimeData.data.get(i);
                        if (!ListUtils.isEmpty(item.ugc_list)) {
                            for (FeedBean ugcItem : item.ugc_list) {
                                ugcItem.yearLimit = String.valueOf(item.year);
                                FeedItem feedItem = new FeedItem(ugcItem);
                                // Only the first 10 posts are kept. Later ones are still stamped
                                // with their year but not added. For example, three years with 6
                                // posts each give 10 kept posts.
                                if (pageList.size() < 10) {
                                    pageList.add(feedItem);
                                }
                            }
                        }
                    }

                    if (!ListUtils.isEmpty(pageList)) {
                        FeedBean feedBean = new FeedBean();
                        feedBean.type = FeedType.THAT_YEAR_TODAY;
                        feedBean.id = System.currentTimeMillis();
                        thatYearTodayItem = new InsertThatYearTodayFriendItem(feedBean, pageList);
                    }
                }
            }
        };
    }

    /**
     * Wraps the may-know list in a recommend-friend module for insertItems. Nothing is assigned on
     * failure or an empty list.
     */
    private HttpResultListener<RecommendFriendResult> getRecommendFriendResult() {
        return new HttpResultListener<RecommendFriendResult>() {
            @Override
            public void onComplete(String jsonString, CommonHttpResult<RecommendFriendResult> result) {
                if (result.resultIsOk() && result.data != null) {
                    if (!ListUtils.isEmpty(result.data.getMayKnowPeopleList())) {
                        FeedBean feedBean = new FeedBean();
                        feedBean.type = FeedType.RECOMMEND_FRIEND;
                        feedBean.id = System.currentTimeMillis();
                        recommendFriendsItem = new InsertRecommendFriendsFeedItem(feedBean, result.data.getMayKnowPeopleList());
                    }
                }
            }
        };
    }

    /**
     * Reads the active-friend list from the same result type and wraps it as an active-friend
     * module.
     */
    private HttpResultListener<RecommendFriendResult> getActiveFriendResult() {
        return new HttpResultListener<RecommendFriendResult>() {
            @Override
            public void onComplete(String jsonString, CommonHttpResult<RecommendFriendResult> result) {
                if (result.resultIsOk() && result.data != null) {
                    if (!ListUtils.isEmpty(result.data.getActiveFriendList())) {
                        FeedBean feedBean = new FeedBean();
                        feedBean.type = FeedType.ACTIVE_FRIEND;
                        feedBean.id = System.currentTimeMillis();
                        activeFriendItem = new InsertActiveFriendItem(feedBean, result.data.getActiveFriendList());
                    }
                }
            }
        };
    }

    @Override
    protected NetRequest getFeedRequest(int page, int count, HttpResultListener<?> listener, boolean batchMode) {
        // minId and maxId are always 0. Paging relies only on sinceTime.
        long minId = 0;
        long maxId = 0;
        long sinceTime = 0;
        if (page == 1) {
            minId = 0;
            sinceTime = 0;
            maxId = 0;
        } else {
            // Later pages continue from the tail_id that customParseResult stored from the
            // previous response.
            sinceTime = tail_id;
        }
        if (LoginUtils.isLogin()) {
            return FeedApiManager.getFeedList(count, minId, maxId, sinceTime, listener, batchMode);
        }
        // Without a login no feed request is built.
        return null;
    }

    @Override
    protected void setNoMore(int page) {
        // An empty first page always enters the zero-data mode, so the branch below requests
        // cold-start content with no page items.
        if (page == 1) {
            startMode = 2;
            getBaseView().updateHeadView();
        }
        // For later pages, normal mode uses the base end-of-list handling. Cold-start mode instead
        // pulls another round of recommendations to fill the list.
        if (startMode == 0) {
            super.setNoMore(page);
        } else {
            requestColdBootModule(page, null);
        }
    }

    @Override
    protected boolean customParseResult(int page, FeedListResultBean<List<FeedBean>> feedList) {
        // Cursors are stored before the mode check so getFeedRequest can page from tail_id in
        // either mode.
        head_id = feedList.head_id;
        tail_id = feedList.tail_id;

        int count = feedList.data == null ? 0 : feedList.data.size();
        // Only page 1 picks the mode, and later pages keep it. For example, 7 items give mode 1, 0
        // items give mode 2, and 15 items give mode 0.
        if (page == 1) {
            if (count == 0) {
                startMode = 2;
            } else if (count <= 10) {
                startMode = 1;
            } else {
                startMode = 0;
            }
        }
        // In a cold-start mode the page is parsed here and handed to requestColdBootModule instead
        // of being shown at once.
        if (startMode != 0) {
            getBaseView().updateHeadView();
            List<FeedItem> pageList = parseResult(feedList);
            requestColdBootModule(page, pageList);
        }

        // Returns true exactly when the page went down the cold-start path.
        return startMode == 0 ? false : true;
    }

    @Override
    protected FeedItem createFeedItem(FeedBean feed) {
        // Marks each page item created in a cold-start mode as the page's own content (1), as
        // opposed to recommended posts (-1).
        if (startMode != 0) {
            feed.isColdBootStatus = 1;
        }
        return super.createFeedItem(feed);
    }

    @Override
    protected void mergeNewData(int page, List<FeedItem> pageList) {
        // Normal mode merges through the base class and then places page-1 modules. Cold-start
        // pages after the first are merged straight away without a new recommendation batch. Page
        // 1 is left to the cold-boot listener.
        if (startMode == 0) {
            super.mergeNewData(page, pageList);
            insertItems(page);
        } else if (page > 1) {
            mergeColdBootData(pageList);
        }
    }

    /**
     * 合并冷启动数据
     */
    private void mergeColdBootData(List<FeedItem> pageList) {
        // A null page, from setNoMore, is treated as an empty page.
        if (pageList == null) {
            pageList = new ArrayList<>();
        }

        int pageCount = 5;

        FeedItem informationContactsItem = null;
        FeedItem recommendFriendsFeedItem = null;
        FeedItem recommendAttentionFriendFeedItem = null;

        // Pulls out the single contacts, recommend-attention and recommend-friend modules so they
        // can be placed at fixed spots. If one is absent, remove with null finds nothing and the
        // pool is unchanged.
        for (FeedItem item : coldBootInsertItems) {
            if (item.getItem().type == FeedType.INFORMATION_CONTACTS) {
                informationContactsItem = item;
            } else if (item.getItem().type == FeedType.RECOMMEND_ATTENTION) {
                recommendAttentionFriendFeedItem = item;
            } else if (item.getItem().type == FeedType.RECOMMEND_FRIEND) {
                recommendFriendsFeedItem = item;
            }
        }

        coldBootInsertItems.remove(informationContactsItem);
        coldBootInsertItems.remove(recommendAttentionFriendFeedItem);
        coldBootInsertItems.remove(recommendFriendsFeedItem);

        //联系人模块插在第一位
        if (informationContactsItem != null) {
            feedItems.add(informationContactsItem);
        }
        //推荐关注插在第二位
        if (recommendAttentionFriendFeedItem != null) {
            feedItems.add(recommendAttentionFriendFeedItem);
        }

        // The first block holds up to 5 items. If the page is empty, it takes up to 5 pooled
        // posts. If the page has 1 to 5 items, it takes all of them and fills the rest from the
        // pool, then empties the page. If the page has more than 5, it takes the first 5. For
        // example, 3 page items with a pool of 7 use 3 page items and 2 pooled posts, leaving 5 in
        // the pool.
        List<FeedItem> attentionInserList = new ArrayList<>();
        if (pageList.size() == 0) {
            if (coldBootInsertItems.size() >= pageCount) {
                List<FeedItem> list = new ArrayList<>(coldBootInsertItems.subList(0, pageCount));
                attentionInserList.addAll(list);
                coldBootInsertItems.removeAll(list);
            } else {
                attentionInserList.addAll(coldBootInsertItems);
                coldBootInsertItems.clear();
            }
        } else if (pageList.size() <= pageCount) {
            attentionInserList.addAll(pageList);
            if ((coldBootInsertItems.size() + pageList.size()) >= pageCount) {
                List<FeedItem> list = new ArrayList<>(coldBootInsertItems.subList(0, pageCount - pageList.size()));
                attentionInserList.addAll(list);
                coldBootInsertItems.removeAll(list);
            } else {
                attentionInserList.addAll(coldBootInsertItems);
                coldBootInsertItems.clear();
            }
            pageList.clear();
        } else {
            List<FeedItem> list = new ArrayList<>(pageList.subList(0, pageCount));
            attentionInserList.addAll(list);
            pageList.removeAll(list);
        }

        // Recommended posts in the first block are relabelled 2. Page items, marked 1, keep their
        // mark.
        for (int i = 0; i < attentionInserList.size(); i++) {
            if (attentionInserList.get(i).getItem().isColdBootStatus < 0) {
                attentionInserList.get(i).getItem().isColdBootStatus = 2;
            }
        }
        feedItems.addAll(attentionInserList);


        //推荐好友插在第3位 E1
        if (recommendFriendsFeedItem != null) {
            feedItems.add(recommendFriendsFeedItem);
        }

        // If no page items remain, the second block takes up to 5 pooled posts. Otherwise it takes
        // every remaining page item, and adds the whole pool only when fewer than 5 page items
        // remain. For example, 8 page items leave 3, so the full pool follows them, while 12 leave
        // 7 and the pool is dropped.
        List<FeedItem> E1_InsertList = new ArrayList<>();
        if (pageList.size() == 0) {
            if (coldBootInsertItems.size() > 0) {
                if (coldBootInsertItems.size() > pageCount) {
                    List<FeedItem> list = new ArrayList<>(coldBootInsertItems.subList(0, pageCount));
                    E1_InsertList.addAll(list);
                } else {
                    List<FeedItem> list = new ArrayList<>(coldBootInsertItems);
                    E1_InsertList.addAll(list);
                }
            }
        } else {
            E1_InsertList.addAll(pageList);
            if (pageList.size() < pageCount && coldBootInsertItems.size() > 0) {
                E1_InsertList.addAll(coldBootInsertItems);
            }
        }

        // Recommended posts in the second block are relabelled 3.
        for (int i = 0; i < E1_InsertList.size(); i++) {
            if (E1_InsertList.get(i).getItem().isColdBootStatus < 0) {
                E1_InsertList.get(i).getItem().isColdBootStatus = 3;
            }
        }
        feedItems.addAll(E1_InsertList);

        // Pooled posts that fit in neither block are discarded here.
        coldBootInsertItems.clear();

        if (getBaseView() != null) {
            getBaseView().notifyList();
            // Mode 1 shows the end-of-list view after the merge.
            if (startMode == 1) {
                getBaseView().showNoMoreView();
            }
        }

    }

    /**
     * Side modules built from page-1 responses and placed by insertItems. clearInsertItem resets
     * them at the start of each page-1 load.
     */
    private InsertFeedItem<BirthdayFriendBean> birthdayRemindItem;

    private InsertFeedItem<FeedItem> thatYearTodayItem;

    private InsertFeedItem<FriendItem> recommendFriendsItem;

    private InsertFeedItem<FriendItem> activeFriendItem;

    /**
     * Runs only in normal mode, only on page 1 and only when the list has items. It places each
     * present module in a fixed order: active friends, that-year-today, birthdays, then
     * recommended friends.
     */
    protected void insertItems(int page) {
        if (startMode != 0) {
            return;
        }

        if (page != 1 || ListUtils.isEmpty(feedItems)) {
            return;
        }

        // Each present module goes to 1-based position lastIndex*2+2, counting modules already
        // inserted. With all four present they land at 0-based indexes 1, 3, 5 and 7, one feed
        // item apart. The position is also saved on the module's bean as insertFeedIndex.
        int lastIndex = 0;
        if (activeFriendItem != null && activeFriendItem.getItem() != null && !ListUtils.isEmpty(activeFriendItem.getInsertItems())) {
            activeFriendItem.getItem().insertFeedIndex = lastIndex + 2;
            insertItem(feedItems, activeFriendItem, activeFriendItem.getItem().insertFeedIndex);
            lastIndex = lastIndex + 1;
        }
        if (thatYearTodayItem != null && thatYearTodayItem.getItem() != null && !ListUtils.isEmpty(thatYearTodayItem.getInsertItems())) {
            thatYearTodayItem.getItem().insertFeedIndex = (lastIndex * 2) + 2;
            insertItem(feedItems, thatYearTodayItem, thatYearTodayItem.getItem().insertFeedIndex);
            lastIndex = lastIndex + 1;
        }
        if (birthdayRemindItem != null && birthdayRemindItem.getItem() != null && !ListUtils.isEmpty(birthdayRemindItem.getInsertItems())) {
            birthdayRemindItem.getItem().insertFeedIndex = lastIndex * 2 + 2;
            insertItem(feedItems, birthdayRemindItem, birthdayRemindItem.getItem().insertFeedIndex);
            lastIndex = lastIndex + 1;
        }
        if (recommendFriendsItem != null && recommendFriendsItem.getItem() != null && !ListUtils.isEmpty(recommendFriendsItem.getInsertItems())) {
            recommendFriendsItem.getItem().insertFeedIndex = lastIndex * 2 + 2;
            insertItem(feedItems, recommendFriendsItem, recommendFriendsItem.getItem().insertFeedIndex);
        }

    }

    private void insertItem(List<FeedItem> feedItems, FeedItem feedItem, int insertIndex) {
        // insertIndex is 1-based. A list shorter than that, or an empty list, gets the module
        // appended at the end. Otherwise it goes to insertIndex-1; for example, a list of 2 with
        // index 2 puts it at 0-based index 1.
        if (feedItems.size() == 0 || feedItems.size() < insertIndex) {
            feedItems.add(feedItem);
            return;
        }
        int index = feedItems.size() >= insertIndex ? insertIndex - 1 : feedItems.size();
        feedItems.add(index, feedItem);
    }


    /**
     * Returns a request for the profile-completion status, or null when none should be sent. It
     * reads startMode as currently set.
     */
    private NetRequest requestInformationComplete() {
        //联系人信息完善引导提醒。
        if (SettingManager.getInstance().isLogin()) {
            UserLoginRecordBean bean = LoginRecordUtil.getInstance().get();
            HttpResultListener<Integer> listener = new HttpResultListener<Integer>() {
                @Override
                public void onComplete(String jsonString, CommonHttpResult<Integer> result) {
                    if (getBaseView() != null) {
                        // The hint is shown only when the call succeeds and reports 0.
                        getBaseView().showInformationHint(result.resultIsOk() && (result.data == 0));
                    }
                }
            };

            // In normal mode the request is sent only when a login record exists, the hint was
            // last shown before today started, and it has been shown fewer than 5 times.
            // Cold-start modes always request it.
            if (startMode == 0) {
                if (bean != null &&
                        TimeUtils.getTodayStartTime() > bean.showInfoHintTime) {
                    if (bean.showInfoHintTimeCount < 5) {
                        return getInformationStatus(listener);
                    }
                }
            } else if (startMode > 0) {
                return getInformationStatus(listener);
            }
        }

        return null;
    }

    /**
     * Builds the status request for the current user with setMethod(true) and a path containing
     * CommonManager.VERSION. It does not send it; callers add it to a batch.
     */
    public static NetRequest getInformationStatus(HttpResultListener resultListener) {
        return NetRequest.builderRequestBuilder().addParams("hostId", Variables.user_id)
                .setMethod(true).setRequestMethod("userbase/" + CommonManager.VERSION + "/isPerfectInfo")
                .setRequestListener(resultListener).build();
    }

    //收藏列表
    public static NetRequest queryList(long uid, HttpResultListener<List<FeedBean>> resultListener, boolean batchRequest) {
        // In batch mode the built request is returned unsent so the caller can batch it. Otherwise
        // it is sent at once and null is returned.
        NetRequest request = NetRequest.builderRequestBuilder()
                .addParams("uid", uid)
                .setRequestMethod("favorite/v1.0.0/queryList")
                .setRequestListener(resultListener).build();
        if (batchRequest) {
            return request;
        }
        request.send();
        return null;
    }
}

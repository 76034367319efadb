/*
 * Loads, pages and de-duplicates the user list for RecommendFriendActivity, and tracks relation
 * changes to return to its caller. initData reads fromType and fromUserId from the extras, then
 * gives the view a title and the presenter's own friendItems list. refreshList and loadMoreList
 * pick a page, and requestFriendList calls the endpoint matching fromType with a page size of 20.
 * Each response goes through setFriendList, which merges it into friendItems and calls notifyList
 * on the view. Relation changes from list items (statusUpdate) and from detail screens
 * (onActivityResult) accumulate in feedSyncParams, which getResultIntent writes into the intent
 * returned on finish.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.bean.RecommendFriendResult;
import com.obvadex.renren.android.friends.bean.FriendItem;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.profile.personal.bean.VisitDetailBean;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐加好友、推荐关注 等漏地方使用的关注表
 * classes : com.obvadex.renren.android.friends.RecommendFriendPresenter
 */
public class RecommendFriendPresenter extends BasePresenter<RecommendFriendPresenter.RecommendFriendView> {

    private int fromType;//入口来源
    private long fromUserId;//相关联的userId，如我的粉丝，则为自己或他人的userId
    /**
     * Handed to the view through initFriendList. Only setFriendList clears or extends it.
     */
    private List<FriendItem> friendItems = new ArrayList<>();
    /**
     * Reset to true on each refresh. Only a failed response flagged noMore sets it false.
     */
    private boolean hasMore = true;
    //去重时移除的重复数据条数
    private int repetitionCount;
    /**
     * Collects relation changes for the result intent and is kept across refreshes.
     */
    private FeedSyncParams feedSyncParams = new FeedSyncParams();

    public RecommendFriendPresenter(Context context, RecommendFriendView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void initData(Bundle bundle) {
        // -1 marks a missing extra, in which case the screen is closed rather than built.
        fromType = bundle.getInt(RecommendFriendActivity.FROM_TYPE, -1);
        fromUserId = bundle.getLong(RecommendFriendActivity.FROM_USER_ID, -1);
        if (fromType == -1) {
            //处理相关异常情况
            if (getBaseView() != null) {
                getBaseView().finish();
            }
        } else {
            if (getBaseView() != null) {
                getBaseView().initTitle(getTitleText());
                getBaseView().initFriendList(fromType, friendItems);
            }
        }
    }

    /**
     * FROM_FEED_RECOMMEND_ATTENTION and unknown types match no case and get an empty title.
     * FROM_FANS compares fromUserId with Variables.user_id to choose between its two titles.
     */
    private String getTitleText() {
        String titleText = "";
        switch (fromType) {
            case RecommendFriendActivity.FROM_RECOMMEND_FRIEND:
                titleText = "可能认识的人";
                break;
            case RecommendFriendActivity.FROM_ACTIVE_FRIEND:
                titleText = "最近活跃好友";
                break;
            case RecommendFriendActivity.FROM_RECOMMEND_ATTENTION:
                titleText = "推荐关注";
                break;
            case RecommendFriendActivity.FROM_CALLER:
                titleText = "最近来访";//最近访客
                break;
            case RecommendFriendActivity.FROM_FANS:
                titleText = fromUserId == Variables.user_id ? "我的粉丝" : "Ta的粉丝";
                break;
        }
        return titleText;
    }

    public int getFromType() {
        return fromType;
    }

    public void refreshList() {
        // Starts over from page 1 and forgets counted duplicates. The list itself is cleared only
        // when the page-1 response reaches setFriendList, so old rows stay until then.
        repetitionCount = 0;
        hasMore = true;
        requestFriendList(1);
    }

    public void loadMoreList() {
        // Example: 35 shown items plus 5 dropped duplicates gives 40 / 20 = 2, so page 3 is
        // requested. With 33 items and no duplicates, integer division asks for page 2 again, and
        // setFriendList drops whatever that re-read repeats.
        int pageIndex = (friendItems.size() + repetitionCount) / 20;
        int page = pageIndex + 1;//page = （已显示的（去重数据两）+ 已删除的）/ 20 + 1防止出现少条数据问题
        requestFriendList(page);
    }

    private void requestFriendList(final int page) {
        HttpResultListener<RecommendFriendResult> httpResult = new HttpResultListener<RecommendFriendResult>() {
            @Override
            public void onComplete(String response, CommonHttpResult<RecommendFriendResult> result) {
                // On success with data, the list matching fromType is passed on with the current
                // hasMore. For the two friend types, an empty list falls through to the final else
                // and passes null, which still clears the list on page 1.
                if (result.resultIsOk() && result.data != null) {
                    //可能认识的人。。。
                    if (fromType == RecommendFriendActivity.FROM_RECOMMEND_FRIEND && !ListUtils.isEmpty(result.data.getMayKnowPeopleList())) {
                        setFriendList(page, hasMore, result.data.getMayKnowPeopleList());
                    } else if (fromType == RecommendFriendActivity.FROM_ACTIVE_FRIEND && !ListUtils.isEmpty(result.data.getActiveFriendList())) {
                        for (int i = 0; i < result.data.getActiveFriendList().size(); i++) {
                            //过去互动好友，这个字段都为true
                            result.data.getActiveFriendList().get(i).setFriend(true);
                        }
                        setFriendList(page, hasMore, result.data.getActiveFriendList());
                    } else if (fromType == RecommendFriendActivity.FROM_RECOMMEND_ATTENTION || fromType == RecommendFriendActivity.FROM_FEED_RECOMMEND_ATTENTION) {
                        setFriendList(page, hasMore, result.data.getColdRecList());
                    } else if (fromType == RecommendFriendActivity.FROM_CALLER) {
                        setFriendList(page, hasMore, result.data.getVisitDetailDOList());
                    } else if (fromType == RecommendFriendActivity.FROM_FANS) {
                        setFriendList(page, hasMore, result.data.getFanList());
                    } else {
                        setFriendList(page, hasMore, null);
                    }
                } else {//接口没有数据，或出现其他异常
                    // On failure or missing data, a noMore result stops paging. Anything else
                    // keeps hasMore true so load-more can be tried again.
                    if (result.noMore()) {
                        hasMore = false;
                        setFriendList(page, false, null);
                    } else {
                        setFriendList(page, true, null);
                    }
                }
            }
        };
        // The page size of 20 here must match the divisor in loadMoreList. FROM_CALLER asks for
        // visits to Variables.user_id, while FROM_FANS uses fromUserId. Any other fromType sends
        // no request, so notifyList is never called.
        if (fromType == RecommendFriendActivity.FROM_ACTIVE_FRIEND) {
            FeedApiManager.getActiveFriend(page, 20, httpResult).send();//过去活跃好友
        } else if (fromType == RecommendFriendActivity.FROM_RECOMMEND_FRIEND) {
            FeedApiManager.getRecommendFriend(page, 20, httpResult).send();//推荐好友
        } else if (fromType == RecommendFriendActivity.FROM_RECOMMEND_ATTENTION || fromType == RecommendFriendActivity.FROM_FEED_RECOMMEND_ATTENTION) {
            FeedApiManager.getRecommendAttentionFriend(page, 20, httpResult).send();//推荐关注好友
        } else if (fromType == RecommendFriendActivity.FROM_CALLER) {
            PersonaNetManager.getVisitDetail(page, 20, com.obvadex.renren.android.utils.Variables.user_id, VisitDetailBean.class, httpResult);//最近来访详情
        } else if (fromType == RecommendFriendActivity.FROM_FANS) {
            PersonaNetManager.getFanList(page, 20, fromUserId, httpResult);
        }
    }

    private void setFriendList(int page, boolean hasMore, List<FriendItem> newFriendItems) {
        // The list is cleared here, on the page-1 response, so a refresh replaces it only once
        // data or an error arrives.
        if (page == 1) {
            //列表刷新 清空数据
            friendItems.clear();
        }
        //去重取出重复的数据，并记录；
        if (!ListUtils.isEmpty(newFriendItems)) {
            // Collects each incoming item whose uid matches an item already held. Incoming items
            // are not compared with each other.
            List<FriendItem> tempFriends = new ArrayList<>();
            for (int i = 0; i < friendItems.size(); i++) {
                FriendItem friendItem = friendItems.get(i);
                for (int j = 0; j < newFriendItems.size(); j++) {
                    FriendItem newFriendItem = newFriendItems.get(j);
                    if (friendItem.getUid() == newFriendItem.getUid()) {
                        tempFriends.add(newFriendItem);
                    }
                }
            }
            // Example: holding uids 1 to 40, a page with uids 39, 40 and 41 adds 2 to
            // repetitionCount and appends only 41.
            repetitionCount += tempFriends.size();
            newFriendItems.removeAll(tempFriends);
            friendItems.addAll(newFriendItems);
        }
        if (getBaseView() != null) {
            // Called even when nothing new was added, so the view always ends its refresh or
            // load-more state.
            getBaseView().notifyList(hasMore);
        }
    }

    private void runOnUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }

    /**
     * Friend takes precedence over follow, so an item flagged as both is recorded as DOUBLE_WATCH.
     * The status is recorded against the item's uid in feedSyncParams.
     */
    public void statusUpdate(FriendItem friendItem) {
        if (friendItem != null) {
            RelationStatus relationStatus;
            if (friendItem.isFriend()) {
                //互相关注
                relationStatus = RelationStatus.DOUBLE_WATCH;
            } else if (friendItem.isFollow()) {
                //单方关注
                relationStatus = RelationStatus.SINGLE_WATCH;
            } else {
                //互相未关注
                relationStatus = RelationStatus.NO_WATCH;
            }
            feedSyncParams.updateRelationStatus(friendItem.getUid(), relationStatus);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to the detail screen's request and result codes, and only when data is
        // present.
        if (requestCode == 14722 && resultCode == 14723 && data != null) {
            //详情回调数据
            if (getBaseView() != null) {
                FeedSyncParams syncParams = (FeedSyncParams) data.getSerializableExtra("sync_data_param");
                if (syncParams != null) {
                    // Merged first so the detail screen's changes also reach this screen's caller.
                    // The list is redrawn only when syncRelationStatus returns true.
                    feedSyncParams.mergeFeedSyncParams(syncParams);
                    if (syncParams.syncRelationStatus(friendItems)) {
                        getBaseView().notifyList(hasMore);
                    }
                }
            }
        }
    }

    /**
     * Called from the activity's finish. Builds a fresh intent each time, filled from all changes
     * gathered so far.
     */
    public Intent getResultIntent() {
        Intent intent = new Intent();
        feedSyncParams.setResultIntent(intent);
        return intent;
    }

    /**
     * Implemented by RecommendFriendActivity. finish is listed so initData can close the screen.
     */
    public interface RecommendFriendView extends IBaseView {
        void initTitle(String titleText);

        void initFriendList(int fromType, List<FriendItem> friendItems);

        void notifyList(boolean hasMore);

        void finish();
    }
}

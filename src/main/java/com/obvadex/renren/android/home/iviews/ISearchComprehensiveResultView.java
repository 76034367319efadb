/*
 * Callbacks for a combined search results screen. Each kind of result has its own success and
 * failure pair: hot and new feed items, related and ordinary users, relevant keywords, school home
 * pages and topics. Location groups arrive with no failure callback.
 */
package com.obvadex.renren.android.home.iviews;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.home.bean.SearchSchoolHomePageBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.im.dbs.beans.MyGroupBean;
import com.obvadex.renren.android.profile.personal.bean.SearchTopicBean;

import java.util.List;

public interface ISearchComprehensiveResultView extends IBaseView {

    void searchHotNewsSuccess(List<FeedItem> feedItems);

    void searchHotNewsFail();

    void searchNewFeedSuccess(List<FeedItem> feedItems);

    void searchNewFeedFail();

    /**
     * Related users and ordinary users are separate entity types nested in
     * ScreenFriendBean.DataEntity.
     */
    void getUserFriendSuccess(List<ScreenFriendBean.DataEntity.RelationUserListEntity> relationFriends);

    void getUserFriendFail();

    void getAllUserSuccess(List<ScreenFriendBean.DataEntity.OrdinaryUserListEntity> ordinaryUserLists);

    void getAllUserFail();

    void searchRelevantSuccess(List<String> relevantKeywords);

    void searchRelevantFail();

    void searchSchoolHomeSuccess(List<SearchSchoolHomePageBean> searchSchoolHomePageBeans);

    void searchSchoolHomeFail();

    /**
     * Reports a follow state for the list item at the given position.
     */
    void setFollowStatus(boolean status, int position);

    void searchLocationGroup(List<MyGroupBean> myGroupBeans);

    void searchToPicSuccess(List<SearchTopicBean.DataBean> searchSchoolHomePageBeans);

    void searchToPicFail();


}

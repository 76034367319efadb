/*
 * Carries one ranked user's row as parsed from a ranking reply, including the follow status
 * derived from the relationship code and the sent-request flag; relationStatus starts as NO_WATCH.
 */
package com.obvadex.renren.android.like.likeRanking;

import com.obvadex.renren.android.relation.RelationStatus;

public class LikeRankingPersonInfo {

    public long id; //用户的id
    public String name; //用户名
    public String headUrl; //用户头像
    public int rank; //在热点赞用户排行中的名次
    public long likeCount; //用户的热点赞数
    public String schoolName; //学校名称
    public boolean isStar; //是否是校花校草
    public boolean isAnchor; //是否是主播
    public long commonFriendCount; //共同好友的数量
    public String authDescription;
    public int relationship; //当前用户与被点赞用户的关系
    public RelationStatus relationStatus = RelationStatus.NO_WATCH; //联动的关系
    public boolean isFriendRequestAlready; //当前用户是否已经添加该用户为好友
}

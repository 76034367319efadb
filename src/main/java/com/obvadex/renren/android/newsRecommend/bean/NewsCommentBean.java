/*
 * Plain data holder for one news comment as the server sends it, with no behaviour of its own. A
 * replied-to comment is nested as another NewsCommentBean in replycomment, and the commenter's
 * display data sits in the nested UserInfoBean.
 */
package com.obvadex.renren.android.newsRecommend.bean;

public class NewsCommentBean {

    public int status;

    public int commentid;
    public int replycommentid;

    public String newsid;
    public String content;
    public long ctime;
    public int parentid;
    public long utime;

    public int ifread;
    public String userid ;
    public UserInfoBean userinfo;
    /**
     * 回复评论的userid
     */
    public String replyuserid;
    public NewsCommentBean replycomment;
    //点赞数
    public int likecount;
    //是否喜欢  1 喜欢  2不喜欢
    public int iflike;

    public static class UserInfoBean {
        public String headimgurl;
        public String username;
        public String isrobot;
    }
}

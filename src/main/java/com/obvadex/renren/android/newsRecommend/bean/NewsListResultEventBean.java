/*
 * Carries the result of a like, collect or comment action on a list item. code is meant to hold
 * one of the three constants below. position defaults to -1 so that an unset position can be told
 * apart from the first row, while code defaults to 0, which matches none of the constants.
 */
package com.obvadex.renren.android.newsRecommend.bean;

public class NewsListResultEventBean {
    public static final int LIKE_RESULT = 100;
    public static final int COLLECT_RESULT = 101;
    public static final int COMMENT_RESULT = 102;

    public int code, position = -1;
    public boolean state;
    public int likeCount;
    public int commentCount;
}

/*
 * Holds a comment id and the total comment count, as the field comments describe.
 */
package com.obvadex.renren.android.feed.bean;

public class EventCommentResult {
    /**
     * 评论总数
     */
    public int total_num;
    /**
     * 评论id
     */
    public long cid;
}

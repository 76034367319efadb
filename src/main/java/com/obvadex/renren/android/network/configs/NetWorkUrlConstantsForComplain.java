/*
 * Complaint endpoints on the COMPLAIN prefix, one per kind of target: users, forum users, feeds
 * and their comments, and posts and their comments. complainEssay and complainEssayComment resolve
 * to complainPost and complainPostComment.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForComplain {
    /**
     * 获取各类型的举报原因
     */
    public final static String getReasons = NetWorkUrlConfig.COMPLAIN + "getReasons";
    /**
     * 根据用户id和子举报类id举报用户
     */
    public final static String complainUser = NetWorkUrlConfig.COMPLAIN + "complainUser";
    /**
     * Separate path for forum users, distinct from complainUser.
     */
    public static final String complainForumUser = NetWorkUrlConfig.COMPLAIN + "complainForumUser";
    /**
     * 包括群聊/私聊
     */
    public final static String complainFeed = NetWorkUrlConfig.COMPLAIN + "complainFeed";

    /**
     * 包括群聊/私聊
     */
    public final static String complainFeedComment = NetWorkUrlConfig.COMPLAIN + "complainFeedComment";

    /**
     * 根据feedId和子举报类id举报动态
     */
    public final static String complainEssay = NetWorkUrlConfig.COMPLAIN + "complainPost";

    /**
     * 根据commentId和子举报类id举报动态评论
     */
    public final static String complainEssayComment = NetWorkUrlConfig.COMPLAIN + "complainPostComment";
}

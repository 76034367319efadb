/*
 * Post and group-feed endpoints on the GROUP_ESSAY prefix, which maps to the group path, e.g.
 * B/group/v1/flow/detail. Paths are grouped by server area: flow for feeds, post for publishing
 * and management, plus comment, like, topic and forward. HOT_ESSAY_LIST ends in flow/hots and
 * GROUP_HOT_ESSAY_LIST ends in flow/hot; they are distinct paths.
 */
package com.obvadex.renren.android.network.configs;

public interface NetWorkUrlConstantsForEssay {

    /**
     * Interface fields are implicitly static final and fixed when the interface first initializes;
     * ESSAY_HISTORY_DELETE is the ESSAY_HISTORY_LIST path plus "/delete".
     */
    String ESSAY_DETAIL = NetWorkUrlConfig.GROUP_ESSAY + "flow/detail";

    //获取话题动态列表
    String TOPIC_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "topic/postList";

    //热门
    String HOT_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "flow/hots";

    //我加入的群动态列表
    String MY_JOIN_GROUP_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "flow/joined";

    //我发布的动态列表
    String MY_PUBLISH_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "flow/self";

    //我响应的动态列表
    String MY_RESPONSE_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "comment/postList";

    //浏览历史记录
    String ESSAY_HISTORY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "flow/recentViews";

    //群置顶帖主页
    String GROUP_TOP_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "flow/top";

    //精华贴主页
    String GROUP_ELITE_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "flow/best";

    //群最新发帖主页
    String GROUP_LATEST_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "flow/latest";

    //群热门主页
    String GROUP_HOT_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "flow/hot";


    //total（综合）
    String GROUP_TABS_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "flow/tabs";

    //发布自己的动态
    String GROUP_NEW_POST = NetWorkUrlConfig.GROUP_ESSAY + "post/new_post";

    //按时间搜索帖子
    String GROUP_SEARCH_ESSAY_TIME = NetWorkUrlConfig.GROUP_ESSAY + "searchPostByTime";
    //按热度搜索帖子
    String GROUP_SEARCH_ESSAY_HOT = NetWorkUrlConfig.GROUP_ESSAY + "searchPostByHot";

    //同类型群动态列表
    String HOT_GROUP = NetWorkUrlConfig.GROUP_ESSAY + "flow/group/hot";

    //赞
    String LIKE = NetWorkUrlConfig.GROUP_ESSAY + "like/send";

    //赞列表数据
    String LIKE_USER_LIST = NetWorkUrlConfig.GROUP_ESSAY + "like/queryList";

    //发表动态回复
    String SEND_COMMENT = NetWorkUrlConfig.GROUP_ESSAY + "comment/publish";

    //评论列表
    String GET_COMMENT_LIST = NetWorkUrlConfig.GROUP_ESSAY + "comment/queryList";


    //删除评论
    String DELETE_COMMENT = NetWorkUrlConfig.GROUP_ESSAY + "comment/delete";

    //分享动态列表
    String SHARE_ESSAY_LIST = NetWorkUrlConfig.GROUP_ESSAY + "forward/queryList";

    //删除浏览历史记录
    String ESSAY_HISTORY_DELETE = NetWorkUrlConfig.GROUP_ESSAY + "flow/recentViews/delete";

    /**
     * Topic list under the topic/ area, alongside TOPIC_ESSAY_LIST and CREATE_TOPIC.
     */
    String getGroupTopicList = NetWorkUrlConfig.GROUP_ESSAY + "topic/list";

    /**
     * Resolves to the same URL as GROUP_TOP_ESSAY_LIST; both end in flow/top, and changing one
     * path leaves the other untouched.
     */
    String getGroupTopList = NetWorkUrlConfig.GROUP_ESSAY + "flow/top";

    //删除自己动态
    String ESSAY_DELETE = NetWorkUrlConfig.GROUP_ESSAY + "post/delete_post";

    //设置打开或关闭精华置顶状态
    //manage_post
    String MANAGE_ESSAY = NetWorkUrlConfig.GROUP_ESSAY + "post/manage_post";

    //创建话题
    String CREATE_TOPIC = NetWorkUrlConfig.GROUP_ESSAY + "topic/create";
}

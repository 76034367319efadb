package com.obvadex.renren.android.net;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.EventCommentResult;
import com.obvadex.renren.android.feed.bean.LikeUser;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.EssayHistoryDeleteBean;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForEssay;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

/**
 * Builds requests for essay endpoints. Methods returning NetRequest leave sending to the caller;
 * the void ones build and send at once.
 */
public class EssayApiManager extends CommonNetManager implements NetWorkUrlConstantsForEssay {

    /**
     * 随手记详情接口
     *
     * @param groupId  星球 ID
     * @param essayId  随手记 ID
     * @param pack
     * @param listener 结果回调 listener
     * @return request
     */
    public static NetRequest getEssayDetail(long groupId, long essayId, String pack, HttpResultListener<EssayBean> listener) {
        return NetRequest.builderRequestBuilder()
                .addParams("group_id", groupId)
                .addParams("post_id", essayId)
                .addParams("pack", pack)
                .setRequestUrl(ESSAY_DETAIL)
                .setRequestListener(listener)
                .build();
    }

    /**
     * 帖子列表的共用部分，设置头尾分页标签及拉取条数
     *
     * @param headId   向上拉取的上一个 ID
     * @param tailId   向下拉取的下一个 ID
     * @param pageSize 拉取条数
     * @return request builder
     */
    private static NetRequest.RequestBuilder getEssayListBuilder(long headId, long tailId, int pageSize) {
        // Shared paging params for the head/tail-ID lists; callers still set URL, listener and any
        // extra keys.
        return NetRequest.builderRequestBuilder()
                .addParams("before", headId)
                .addParams("after", tailId)
                .addParams("count", pageSize);

    }

    /**
     * 话题帖子列表
     */
    public static NetRequest getTopicEssayList(long topicId, int action, String cursor, int size, HttpResultListener<List<EssayBean>> listener) {
        // Topic lists page by cursor, type and size rather than the shared before/after/count
        // params.
        return NetRequest.builderRequestBuilder()
                .addParams("topic_id", topicId)
                .addParams("type", action)
                .addParams("cursor", cursor)
                .addParams("size", size)
                .setRequestUrl(TOPIC_ESSAY_LIST)
                .setRequestListener(listener)
                .build();
    }

    /**
     * 随手记列表接口(热门随手记)
     *
     * @param headId   向上拉取的上一个 ID
     * @param tailId   向下拉取的下一个 ID
     * @param pageSize 每次拉取几条数据
     * @param listener 数据回调 listener
     * @return request
     */
    public static NetRequest getHotEssayList(long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> listener) {
        return getEssayListBuilder(headId, tailId, pageSize)
                .setRequestUrl(HOT_ESSAY_LIST)
                .setRequestListener(listener)
                .build();
    }

    /**
     * 随手记列表接口(我加入的星球随手记)
     *
     * @param headId   向上拉取的上一个 ID
     * @param tailId   向下拉取的下一个 ID
     * @param pageSize 每次拉取几条数据
     * @param listener 结果回调
     */
    public static NetRequest getMyJoinGroupEssayList(long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> listener) {

        return getEssayListBuilder(headId, tailId, pageSize)
                .setRequestUrl(MY_JOIN_GROUP_ESSAY_LIST)
                .setRequestListener(listener)
                .build();
    }


    /**
     * 随手记列表接口(我的发布)
     *
     * @param headId   向上拉取的上一个 ID
     * @param tailId   向下拉取的下一个 ID
     * @param pageSize 每次拉取几条数据
     * @param listener 结果回调
     */
    public static NetRequest getMyPublishEssayList(long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> listener) {

        return getEssayListBuilder(headId, tailId, pageSize)
                .setRequestUrl(MY_PUBLISH_ESSAY_LIST)
                .setRequestListener(listener)
                .build();
    }

    /**
     * 随手记列表接口(我的回应)
     *
     * @param lastCreateTime 上一次发布的时间戳
     * @param pageSize       每次拉取几条数据
     * @param listener       结果回调
     */
    public static NetRequest getMyResponseEssayList(long lastCreateTime, int pageSize, HttpResultListener<List<EssayBean>> listener) {

        // This list pages by last_create_time and limit, not by head/tail IDs.
        return NetRequest.builderRequestBuilder()
                .addParams("last_create_time", lastCreateTime)
                .addParams("limit", pageSize)
                .setRequestUrl(MY_RESPONSE_ESSAY_LIST)
                .setRequestListener(listener)
                .build();
    }

    /**
     * 浏览历史接口
     *
     * @param headId   向上拉取的上一个 ID
     * @param tailId   向下拉取的下一个 ID
     * @param pageSize 拉取条数
     * @param listener 结果回调
     */
    public static NetRequest getHistoryEssayList(long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> listener) {
        return getEssayListBuilder(headId, tailId, pageSize)
                .setRequestUrl(ESSAY_HISTORY_LIST)
                .setRequestListener(listener)
                .build();
    }


    /**
     * 获取二级页面列表( 置顶 )
     *
     * @param headId   向上拉取的上一个 ID
     * @param tailId   向下拉取的下一个 ID
     * @param pageSize 每次拉取几条数据
     * @param listener 结果回调
     * @return request
     */
    public static NetRequest getGroupDetailTopEssayList(long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> listener) {
        // Unlike the other group-detail lists, no group_id or tab is sent here.
        return getEssayListBuilder(headId, tailId, pageSize)
                .setRequestUrl(GROUP_TOP_ESSAY_LIST)
                .setRequestListener(listener)
                .build();
    }

    /**
     * 获取二级页面列表( 加精 )
     *
     * @param headId   向上拉取的上一个 ID
     * @param tailId   向下拉取的下一个 ID
     * @param pageSize 每次拉取几条数据
     * @param listener 结果回调
     * @return request
     */
    public static NetRequest getGroupDetailEliteEssayList(long groupId, String tabName, long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> listener) {
        // group_id and tab are added on top of the shared paging params; the elite, latest and hot
        // lists differ only in URL.
        return getEssayListBuilder(headId, tailId, pageSize)
                .addParams("group_id", groupId)
                .addParams("tab", tabName)
                .setRequestUrl(GROUP_ELITE_ESSAY_LIST)
                .setRequestListener(listener)
                .build();
    }

    /**
     * 获取二级页面列表( 最新 )
     *
     * @param headId   向上拉取的上一个 ID
     * @param tailId   向下拉取的下一个 ID
     * @param pageSize 每次拉取几条数据
     * @param listener 结果回调
     * @return request
     */
    public static NetRequest getGroupDetailNewEssayList(long groupId, String tabName, long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> listener) {
        return getEssayListBuilder(headId, tailId, pageSize)
                .addParams("group_id", groupId)
                .addParams("tab", tabName)
                .setRequestUrl(GROUP_LATEST_ESSAY_LIST)
                .setRequestListener(listener)
                .build();
    }

    /**
     * 获取二级页面列表( 热门 )
     *
     * @param headId   向上拉取的上一个 ID
     * @param tailId   向下拉取的下一个 ID
     * @param pageSize 每次拉取几条数据
     * @param listener 结果回调
     * @return request
     */
    public static NetRequest getGroupDetailHotEssayList(long groupId, String tabName, long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> listener) {
        return getEssayListBuilder(headId, tailId, pageSize)
                .addParams("group_id", groupId)
                .addParams("tab", tabName)
                .setRequestUrl(GROUP_HOT_ESSAY_LIST)
                .setRequestListener(listener)
                .build();
    }

    /**
     * 获取二级页面列表( 分类 )
     *
     * @param headId   向上拉取的上一个 ID
     * @param tailId   向下拉取的下一个 ID
     * @param pageSize 每次拉取几条数据
     * @param listener 结果回调
     * @return request
     */
    public static NetRequest getGroupDetailTabList(long groupId, long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> listener) {
        // Only group_id is added here; no tab is sent.
        return getEssayListBuilder(headId, tailId, pageSize)
                .addParams("group_id", groupId)
                .setRequestUrl(GROUP_TABS_ESSAY_LIST)
                .setRequestListener(listener)
                .build();
    }

    /**
     * @param sort    1 表示热门排序，其他按时间
     * @param groupId 搜索的 group Id
     * @param listener
     * @return
     */
    public static NetRequest searGroupEssay(int sort, long groupId, String searchKey, int page, int pageSize, HttpResultListener<List<EssayBean>> listener) {

        // sort itself is never sent: 1 picks the hot URL, any other value the time-sorted one.
        return NetRequest.builderRequestBuilder()
                .addParams("group_id", groupId)
                .addParams("search_str", searchKey)
                .addParams("page", page)
                .addParams("size", pageSize)
                .setRequestUrl(sort == 1 ? GROUP_SEARCH_ESSAY_HOT : GROUP_SEARCH_ESSAY_TIME)
                .setRequestListener(listener)
                .build();
    }


    //-------------------------- 点赞 ------------------------
    //点赞
    public static void likeSend(long groupId, long ugcId, long ugcUid, long likeId, int likeType, boolean liked) {
        // Sent at once; the result only goes to the log and the caller is not told whether it
        // succeeded. Avatar and nickname are read from Variables at call time.
        NetRequest.builderRequestBuilder()
                .addParams("group_id", groupId)  //星球ID
                .addParams("post_id", ugcId)// 帖子id
                .addParams("post_uid", ugcUid)// 帖子作者id
                .addParams("like_id", likeId) //区分chat还是帖子
                .addParams("like_type", likeType)// 区分chat还是帖子 1帖子 2：chat
                .addParams("liked_status", liked ? 1 : 2) // 1 代表点赞， 2 取消点赞
                .addParams("icon_url", Variables.head_url) // 头像 url
                .addParams("nickname", Variables.user_name) //昵称
                .setRequestUrl(LIKE)
                .setRequestListener(new HttpResultListener() {
                    @Override
                    public void onComplete(String result, CommonHttpResult commonHttpResult) {
                        L.i("点赞 " + result);
                    }
                }).build().send();

    }


    // ----    评论  --------//

    /**
     * 评论
     *
     * @param groupId
     * @param ugcId
     * @param ugcUid
     * @param parentId
     * @param commentContent
     * @param resultListener
     * @return
     */
    public static NetRequest sendCommentList(long groupId, long ugcId, long ugcUid, long parentId, CommentItemBean.CommentContent commentContent, HttpResultListener<EventCommentResult> resultListener) {
        // Each endpoint has its own key names (parent_id here, parent_cid in the list call); keep
        // them exactly as they are.
        return NetRequest.builderRequestBuilder()
                .addParams("group_id", groupId)  //星球ID
                .addParams("post_id", ugcId)// 帖子id
                .addParams("post_uid", ugcUid)// 帖子作者id
                .addParams("parent_id", parentId)
                .addParams("comment", commentContent)
                .addParams("icon_url", Variables.head_url) // 头像 url
                .addParams("nickname", Variables.user_name) //昵称
                .setRequestUrl(SEND_COMMENT)
                .setRequestListener(resultListener)
                .build();
    }


    /**
     * @param ugcId
     * @param ugcUid
     * @param parentId
     * @param lastCommentId
     * @param lastScore
     * @param pageCount
     * @param sortType
     * @param resultListener
     * @return
     */

    public static NetRequest getCommentList(long ugcId, long ugcUid, long parentId, long lastCommentId, float lastScore, int pageCount, int sortType, HttpResultListener<List<CommentItemBean>> resultListener) {

        // lastCommentId and lastScore together mark where the next page starts; lastScore is sent
        // as a float.
        return NetRequest.builderRequestBuilder()
                .addParams("post_id", ugcId)// 帖子id
                .addParams("post_uid", ugcUid)// 帖子作者id
                .addParams("parent_cid", parentId)//父评论的ID
                .addParams("last_cid", lastCommentId)// 最后一条评论的ID
                .addParams("last_score", lastScore)// 评论时间binding
                .addParams("limit", pageCount)
                .addParams("sort_type", sortType)// 排序类型 0：正序 1：逆序
                .setRequestUrl(GET_COMMENT_LIST)
                .setRequestListener(resultListener)
                .build();
    }

    /**
     * 删除评论
     *
     * @param essayIdLong
     * @param ugcAuthUid
     * @param commentIdLong
     * @param httpResultListener
     * @return
     */
    public static NetRequest deleteComment(long essayIdLong, long ugcAuthUid, long commentIdLong, HttpResultListener<EventCommentResult> httpResultListener) {
        // Returns the request unsent; the caller must send it.
        return NetRequest.builderRequestBuilder()
                .addParams("post_id", essayIdLong)//帖子id
                .addParams("post_uid", ugcAuthUid)// 帖子作者id
                .addParams("cid", commentIdLong)// 要删除的评论id
                .setRequestUrl(DELETE_COMMENT)
                .setRequestListener(httpResultListener)
                .build();
    }


    /**
     * 点赞列表
     *
     * @param essayIdLong
     * @param ugcAuthUid
     * @param lastCommentTime
     * @param pageSize
     * @param httpResultListener
     */
    public static void getLikeUserList(long essayIdLong, long ugcAuthUid, long lastCommentTime, int pageSize, HttpResultListener<List<LikeUser>> httpResultListener) {

        // Sent at once and only for essay likes, because like_type is fixed at 1.
        NetRequest.builderRequestBuilder()
                .addParams("like_id", essayIdLong)// 帖子id // 区分评论还是帖子
                .addParams("post_uid", ugcAuthUid)// 帖子作者id
                .addParams("like_type", 1)// 判断帖子还是评论 1 帖子 2 评论
                .addParams("last_liked_time", lastCommentTime)// 上一个喜欢的时间
                .addParams("limit", pageSize)
                .setRequestUrl(LIKE_USER_LIST)
                .setRequestListener(httpResultListener)
                .build()
                .send();
    }

    /**
     * 分享列表
     *
     * @param groupId
     * @param ugcId
     * @param lastId
     * @param resultListener
     */
    public static void getEssayShareList(long groupId, long ugcId, long lastId, HttpResultListener<List<EssayBean>> resultListener) {

        // Page size is fixed at 20 and entry_type at 1, so this lists only essay shares.
        NetRequest.builderRequestBuilder()
                .addParams("group_id", groupId)// 星球的id
                .addParams("post_id", ugcId)// 分享的实体和id 比如帖子id 转贴id
                .addParams("entry_type", 1)// 入口类型 1.帖子分享 2.转贴分享列表
                .addParams("last_id", lastId)// 上一个 （0 为第一次 取最新的 ） 上一页id
                .addParams("limit", 20)
                .setRequestUrl(SHARE_ESSAY_LIST)
                .setRequestListener(resultListener)
                .build()
                .send();
    }


    /**
     * 删除浏览历史
     *
     * @param isClearAll
     * @param items
     * @param resultListener
     */
    public static void deleteEssayHistory(boolean isClearAll, List<EssayHistoryDeleteBean> items, HttpResultListener<Object> resultListener) {

        // items is sent even when clear is 1, so callers may pass whatever list they hold.
        NetRequest.builderRequestBuilder()
                .addParams("clear", isClearAll ? 1 : 0)// 1 清空全部历史，否则为删除items中的各帖子的历史
                .addParams("items", items)// 要删除历史的帖子
                .setRequestUrl(ESSAY_HISTORY_DELETE)
                .setRequestListener(resultListener)
                .build()
                .send();
    }

    /**
     * 删除帖子
     *
     * @param groupId
     * @param postId
     * @param contentType
     * @param resultListener
     */
    public static void deleteEssay(long groupId, long postId, int contentType, HttpResultListener<Object> resultListener) {
        // This endpoint uses groupid/postid with no underscore, unlike most calls here; the keys
        // must stay as written.
        NetRequest.builderRequestBuilder()
                .addParams("groupid", groupId)
                .addParams("postid", postId)
                .addParams("content_type", contentType)
                .setRequestListener(resultListener)
                .setRequestUrl(ESSAY_DELETE)
                .build()
                .send();
    }


    /**
     * essayManage(groupId, contentId, postUid, "star", 1, "");  加精
     * essayManage(groupId, contentId, postUid, "star", 2, "");  取消加精
     * essayManage(groupId, contentId, postUid, "toptitle", 1, "");  置顶
     * essayManage(groupId, contentId, postUid, "toptitle", 2, "");  取消置顶
     * essayManage(groupId, contentId, postUid, "toopic", 1, "");  加入分类 TopicId
     *
     * @param groupid    圈子id
     * @param postid     帖子id
     * @param postuid    用户id
     * @param managetype string 管理类型（默认""），
     *                   star（加精或者取消加精）
     *                   toptitle（置顶或者取消置顶）
     *                   toopic（加入专题）
     * @param action     操作类型（1可操作，2撤销）已经进行过managetype操作，那么置1的话错误
     * @param toptitle   置顶标题，如果有该字段，toptitle后面的数字表示置顶周数，1表示一周，2表示两周，其他则表示一个月，10及10以上表示json对象
     */
    public static void essayManage(long groupid, long postid, long postuid, String managetype, int action, String toptitle, HttpResultListener<Object> resultListener) {

        // toptitle is always sent, even when empty, as for the star and toopic calls shown above.
        NetRequest.builderRequestBuilder()
                .addParams("groupid", groupid)
                .addParams("postid", postid)
                .addParams("postuid", postuid)
                .addParams("managetype", managetype)
                .addParams("action", action)
                .addParams("toptitle", toptitle)
                .setRequestListener(resultListener)
                .setRequestUrl(MANAGE_ESSAY)
                .build()
                .send();

    }

    /**
     * Convenience wrapper whose result is only logged; note the argument order differs from
     * essayManage, with the type first and time passed as toptitle.
     */
    public static void manageEssay(String managerType, long groupId, long essayId, long essayUid, int actionType, String time) {

        EssayApiManager.essayManage(groupId, essayId, essayUid, managerType, actionType, time, new HttpResultListener<Object>() {
            @Override
            public void onComplete(String result, CommonHttpResult<Object> commonResultData) {
                L.i("管理帖子：" + result);
            }
        });
    }
}

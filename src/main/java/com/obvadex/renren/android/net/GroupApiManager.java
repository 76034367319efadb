/*
 * Builds and sends the app's group (小组) requests: listing, searching and details of groups,
 * categories, posting, joining and leaving, topics, pinned posts, blacklisting and muting. Two
 * request styles sit side by side. Methods taking a CommonResponseListener start from
 * mNetWorkService's common params, add their own fields, add a sig from the params gathered so
 * far, set a URL and hand the params to CommonOkHttpClient by postJson or get. The
 * DisposeDataHandle they pass names the bean to parse into, or null. Methods built on NetRequest's
 * builder either return the request unsent for the caller to send, or build and send it at once.
 */
package com.obvadex.renren.android.net;

import com.alibaba.fastjson.JSON;
import com.obvadex.base.utils.L;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.group.bean.GroupListTabBean;
import com.obvadex.renren.android.group.bean.GroupTopListBean;
import com.obvadex.renren.android.group.bean.GroupTopicListBean;
import com.obvadex.renren.android.group.bean.PublishEssayBean;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForEssay;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForLittleGroup;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.utils.Variables;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends CommonNetManager to reach its static mNetWorkService, which the listener-style methods
 * use for common params, the sig and the old client info; the class declares no fields of its own.
 */
public class GroupApiManager extends CommonNetManager {
    /**
     * 获取所有小组
     *
     * @param user_id
     * @param join
     * @param manage
     * @param searchString
     * @param requestListener
     */
    public static void getListGroup(long user_id, boolean join, boolean manage, String searchString,
                                    CommonResponseListener requestListener) {
        // hostId, the join and manage flags and searchStr all go into the JSON POST body as given;
        // searchStr is not URL-encoded here, since it travels in the body rather than a query
        // string.
        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("hostId", user_id)
                .addParams("join", join)
                .addParams("manage", manage)
                .addParams("searchStr", searchString);

        // getSig is evaluated with every param added so far, so the business fields must be in
        // place before this call; a field added afterwards was not present when the signature was
        // computed.
        params.addParams("sig", mNetWorkService.getSig(params))
                .setUrl(NetWorkUrlConstantsForLittleGroup.listGroup);
        // Passes null as the bean class, unlike listTab, new_post and the topic methods, which
        // name a bean for DisposeDataHandle.
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(null, requestListener));
    }

    /**
     * 获取小组详情
     *
     * @param hostId
     * @param groupId
     * @param requestListener
     */
    public static void getGroupDetails(long hostId, long groupId, CommonResponseListener requestListener) {

        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("hostId", hostId)
                .addParams("groupId", groupId);
        // clientInfo is added after the sig and after setUrl, so getSig ran without it. It is
        // URL-encoded with the one-argument URLEncoder.encode, which uses the platform default
        // charset; this request is sent by GET.
        params.addParams("sig", mNetWorkService.getSig(params)).
                setUrl(NetWorkUrlConstantsForLittleGroup.getGroup).addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        // Sent by GET, unlike getListGroup's postJson.
        CommonOkHttpClient.getInstance().get(params, new DisposeDataHandle(null, requestListener));
    }

    /**
     * 获取小组详情
     */
    public static NetRequest getGroupDetails(long groupId, HttpResultListener<Object> httpResultListener) {
        // Builder-style twin of the method above: hostId comes from Variables.user_id instead of
        // an argument, no sig or clientInfo is added here, and the built request is returned
        // unsent, so the caller must call send() on it.
        return NetRequest.builderRequestBuilder()
                .addParams("hostId", Variables.user_id)
                .addParams("groupId", groupId)
                .setRequestUrl(NetWorkUrlConstantsForLittleGroup.getGroup)
                .setRequestListener(httpResultListener)
                .setMethod(true)
                .build();
    }

    /**
     * 获取其他用户专栏/获取首页已加入小组列表
     *
     * @param hostId
     * @param groupId
     * @param requestListener
     */
    public static void listAlsoJoinGroup(long hostId, long groupId, CommonResponseListener requestListener) {
        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("hostId", hostId)
                .addParams("groupId", groupId);
        // Same sig-then-URL-then-encoded-clientInfo order as getGroupDetails; only the URL
        // differs.
        params.addParams("sig", mNetWorkService.getSig(params)).
                setUrl(NetWorkUrlConstantsForLittleGroup.listAlsoJoinGroup).addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        CommonOkHttpClient.getInstance().get(params, new DisposeDataHandle(null, requestListener));
    }

    /**
     * 获取小组分类列表
     *
     * @param type
     * @param requestListener
     */
    public static void getCats(int type, CommonResponseListener requestListener) {

        // type is the only business field; the rest follows the GET pattern of getGroupDetails.
        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("type", type);
        params.addParams("sig", mNetWorkService.getSig(params)).
                setUrl(NetWorkUrlConstantsForLittleGroup.getCats).addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        CommonOkHttpClient.getInstance().get(params, new DisposeDataHandle(null, requestListener));
    }

    /**
     * 猜你喜欢
     *
     * @param hostId
     * @param requestListener
     */
    public static void listMayLikeGroup(long hostId, CommonResponseListener requestListener) {
        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("hostId", hostId);
        // hostId is the only field covered when getSig runs; clientInfo is appended afterwards.
        params.addParams("sig", mNetWorkService.getSig(params)).
                setUrl(NetWorkUrlConstantsForLittleGroup.listMayLikeGroup).addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        CommonOkHttpClient.getInstance().get(params, new DisposeDataHandle(null, requestListener));
    }

    /**
     * 获取小组 通过类型
     *
     * @param catList
     * @param pageSize
     * @param count
     * @param type
     * @param requestListener
     */
    public static void getGroupListByCats(List<Long> catList, int pageSize, int count, int type, CommonResponseListener requestListener) {

        // pageSize is sent under page and count under size, so getGroupListByCats(ids, 2, 20, 1)
        // asks for page=2, size=20, type=1. catList goes in as a List inside the JSON POST body.
        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("catList", catList)
                .addParams("page", pageSize)
                .addParams("size", count)
                .addParams("type", type);
        params.addParams("sig", mNetWorkService.getSig(params)).
                setUrl(NetWorkUrlConstantsForLittleGroup.getGroupListByCats);

        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(null, requestListener));
    }

    /**
     * 获取小组分类
     *
     * @param groupId
     * @param requestListener
     */
    public static void listTab(long groupId, CommonResponseListener requestListener) {
        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("groupId", groupId);
        params.addParams("sig", mNetWorkService.getSig(params)).
                setUrl(NetWorkUrlConstantsForLittleGroup.listTab)
                .addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        // Unlike most GET methods here, the response is parsed into GroupListTabBean before
        // reaching the listener.
        CommonOkHttpClient.getInstance().get(params, new DisposeDataHandle(GroupListTabBean.class,
                requestListener));
    }

    /**
     * 发表帖子
     *
     * @param bean            帖子内容
     * @param requestListener
     */
    public static void new_post(PublishEssayBean bean, CommonResponseListener requestListener) {
        // uid comes from Variables.user_id, not from the bean. content, images and video pass
        // through fastjson's JSON.toJSON, which turns them into JSON tree values (JSONObject or
        // JSONArray) so they nest as structures in the body; every other bean field goes in as it
        // is.
        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("uid", Variables.user_id)
                .addParams("groupid", bean.groupid)
                .addParams("content_type", bean.content_type)
                .addParams("title", bean.title)
                .addParams("content", JSON.toJSON(bean.content))
                .addParams("images", JSON.toJSON(bean.images))
                .addParams("video", JSON.toJSON(bean.video))
                .addParams("lbs", bean.lbs)
                .addParams("tabname", bean.tabname)
                .addParams("topic_ids", bean.topic_ids);
        params.addParams("sig", mNetWorkService.getSig(params)).
                setUrl(NetWorkUrlConstantsForEssay.GROUP_NEW_POST);

        // The reply is parsed as CommonHttpResult.
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(CommonHttpResult.class, requestListener));
    }

    /**
     * 申请加入小组
     *
     * @param groupId
     * @param message
     * @param user_id
     * @param requestListener
     */
    public static void joinGroup(long groupId, String message, long user_id, CommonResponseListener requestListener) {
        // The user_id argument is sent under the key hostId, and message goes in as given
        // alongside groupId.
        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("groupId", groupId)
                .addParams("message", message)
                .addParams("hostId", user_id);
        params.addParams("sig", mNetWorkService.getSig(params)).
                setUrl(NetWorkUrlConstantsForLittleGroup.applyJoinGroup);

        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(null, requestListener));
    }

    /**
     * 退出小组
     *
     * @param groupId         -小组ID
     * @param requestListener
     */
    public static void exitGroup(long groupId, CommonResponseListener requestListener) {

        // Only groupId is added on top of the common params before signing.
        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("groupId", groupId);
        params.addParams("sig", mNetWorkService.getSig(params)).
                setUrl(NetWorkUrlConstantsForLittleGroup.quitGroup);

        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(null, requestListener));
    }

    /**
     * 搜索小组
     *
     * @param skipTo
     * @param searchKey
     * @param pageCount
     * @param requestListener
     */
    public static void searchGroup(int skipTo, String searchKey, int pageCount, CommonResponseListener requestListener) {

        // skipTo is sent as page and pageCount as size, so searchGroup(1, "abc", 10, l) sends
        // page=1, searchStr=abc, size=10 by JSON POST.
        RequestParams params = mNetWorkService.getCommonRequestParams()
                .addParams("page", skipTo)
                .addParams("searchStr", searchKey)
                .addParams("size", pageCount);
        params.addParams("sig", mNetWorkService.getSig(params)).
                setUrl(NetWorkUrlConstantsForLittleGroup.searchGroup);

        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(null, requestListener));
    }

    /**
     * 搜索小组
     */
    public static NetRequest searchGroup(int skipTo, String searchKey, int pageCount, HttpResultListener httpResultListener) {
        // Builder twin of the method above with the same page, searchStr and size keys. Unlike the
        // other builders that return a request, it never calls setMethod. The request is returned
        // unsent.
        return NetRequest.builderRequestBuilder()
                .addParams("page", skipTo)
                .addParams("searchStr", searchKey)
                .addParams("size", pageCount)
                .setRequestUrl(NetWorkUrlConstantsForLittleGroup.searchGroup)
                .setRequestListener(httpResultListener)
                .build();
    }


    /**
     * 得到热门推荐信息
     *
     * @param requestListener
     */
    public static void getHotGroup(CommonResponseListener requestListener) {

        RequestParams params = mNetWorkService.getCommonRequestParams();
        // count is fixed at the string "20". Java evaluates the receiver call addParams("count",
        // ...) before the getSig argument, so count is already in params when the signature is
        // computed.
        params.addParams("count", "20")
                .addParams("sig", mNetWorkService.getSig(params))
                .setUrl(NetWorkUrlConstantsForEssay.HOT_GROUP);

        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(null, requestListener));
    }


    /**
     * 取得小组话题列表
     *
     * @param groupId         指定小组
     * @param type            话题类型
     * @param requestListener 返回参数：GroupTopicListBean
     */
    public static void getGroupTopicList(long groupId, int type, CommonResponseListener requestListener) {

        RequestParams params = mNetWorkService.getCommonRequestParams();
        // Same evaluation order as getHotGroup: group_id and type are added before getSig(params)
        // runs as the argument of the next call. The reply is parsed into GroupTopicListBean.
        params.addParams("group_id", groupId)
                .addParams("type", type)
                .addParams("sig", mNetWorkService.getSig(params))
                .setUrl(NetWorkUrlConstantsForEssay.getGroupTopicList);
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(GroupTopicListBean.class, requestListener));
    }

    /**
     * Builder twin of getGroupTopicList that calls setMethod(false) and adds no sig here. It
     * returns the request unsent, and the result reaches the caller's HttpResultListener.
     */
    public static NetRequest getGroupTopicList2(long groupId, int type, HttpResultListener<Object> httpResultListener) {
        return NetRequest.builderRequestBuilder()
                .addParams("type", type)
                .addParams("group_id", groupId)
                .setRequestUrl(NetWorkUrlConstantsForEssay.getGroupTopicList)
                .setRequestListener(httpResultListener)
                .setMethod(false)
                .build();
    }


    /**
     * 取得小组的置顶帖列表
     *
     * @param count           limit：数量
     * @param groupId         指定小组
     * @param requestListener 返回参数 GroupTopListBean
     */
    public static void getGroupTopList(int count, long groupId, CommonResponseListener requestListener) {

        RequestParams params = mNetWorkService.getCommonRequestParams();
        // count and group_id are added before getSig runs, by the same receiver-first evaluation.
        // count is an int here, not the fixed string of getHotGroup.
        params.addParams("count", count)
                .addParams("group_id", groupId)
                .addParams("sig", mNetWorkService.getSig(params))
                .setUrl(NetWorkUrlConstantsForEssay.getGroupTopList);
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(GroupTopListBean.class, requestListener));
    }

    /**
     * Builder twin of getGroupTopList with setMethod(false); the caller must send the returned
     * request.
     */
    public static NetRequest getGroupTopList2(int count, long groupId, HttpResultListener<Object> httpResultListener) {
        return NetRequest.builderRequestBuilder()
                .addParams("count", count)
                .addParams("group_id", groupId)
                .setRequestUrl(NetWorkUrlConstantsForEssay.getGroupTopList)
                .setRequestListener(httpResultListener)
                .setMethod(false)
                .build();
    }


    /**
     * Wraps one memberId in a one-element list and delegates, so addBlacklist(5, 42) sends
     * memberIdList [42] exactly as the list overload would.
     */
    public static void addBlacklist(final long groupId, final long memberId) {
        List<Long> temp = new ArrayList<>();
        temp.add(memberId);
        addBlacklist(groupId, temp);
    }

    /**
     * 添加黑名单
     */
    public static void addBlacklist(final long groupId, final List<Long> memberList) {
        // hostId is the signed-in user from Variables.user_id. The request is built and sent at
        // once. Its reply is only logged through L.i, so callers get nothing back.
        NetRequest mAddBlackListRequest = NetRequest.builderRequestBuilder()
                .addParams("groupId", groupId)
                .addParams("hostId", Variables.user_id)
                .addParams("memberIdList", memberList)
                .setRequestListener(new HttpResultListener<Object>() {
                    @Override
                    public void onComplete(String response, CommonHttpResult<Object> httpResult) {
                        L.i("封禁：" + response);
                    }
                })
                .setRequestUrl(NetWorkUrlConstantsForLittleGroup.addBlacklist)
                .build();
        mAddBlackListRequest.send();
    }

    /**
     * 解除封禁
     */
    public static void removeBlacklist(final long groupId, final List<Long> memberList) {
        // Mirrors addBlacklist with the same groupId, hostId and memberIdList keys and a different
        // URL; the reply is only logged.
        NetRequest mRemoveBlackListRequest = NetRequest.builderRequestBuilder()
                .addParams("groupId", groupId)
                .addParams("hostId", Variables.user_id)
                .addParams("memberIdList", memberList)
                .setRequestListener(new HttpResultListener<Object>() {
                    @Override
                    public void onComplete(String response, CommonHttpResult<Object> httpResult) {
                        L.i("解除封禁：" + response);
                    }
                })
                .setRequestUrl(NetWorkUrlConstantsForLittleGroup.removeBlacklist)
                .build();
        mRemoveBlackListRequest.send();
    }

    /**
     * 群禁言
     */
    public static void forbiddenMember(final long groupId, final long memberId, final int status, final int type) {
        // Unlike the blacklist calls, no hostId is added. status and type pass through as the ints
        // given. The request is sent at once and its reply only logged.
        NetRequest mForbiddenTalkingRequest = NetRequest.builderRequestBuilder()
                .addParams("groupId", groupId)
                .addParams("memberId", memberId)
                .addParams("status", status)
                .addParams("type", type)
                .setRequestListener(new HttpResultListener<Object>() {
                    @Override
                    public void onComplete(String response, CommonHttpResult<Object> httpResult) {
                        L.i("禁言：" + response);
                    }
                })
                .setRequestUrl(NetWorkUrlConstantsForLittleGroup.forbiddenMember)
                .build();
        mForbiddenTalkingRequest.send();
    }

    /**
     * 创建话题
     *
     * @param group_id
     * @param topic_intro_name
     * @param topic_intro_world
     * @param filePic
     * @param httpResultListener
     */
    public static void createTopic(long group_id, String topic_intro_name, String topic_intro_world, String filePic, HttpResultListener<TopicBean> httpResultListener) {
        // filePic is sent as the thumbnail string. The chain builds and sends in one expression,
        // and the reply goes to the caller's listener typed for TopicBean.
        NetRequest.builderRequestBuilder()
                .addParams("group_id", group_id)
                .addParams("name", topic_intro_name)
                .addParams("desc", topic_intro_world)
                .addParams("thumbnail", filePic)
                .setRequestListener(httpResultListener)
                .setRequestUrl(NetWorkUrlConstantsForEssay.CREATE_TOPIC)
                .build().send();

    }
}

/*
 * Topic calls in two styles. detail, newsList, hotList and follow post JSON at once through
 * CommonNetManager's mNetWorkService and the CommonOkHttpClient singleton, each adding sig after
 * its fields. getSimilarTopic instead returns an unsent NetRequest from the builder, and the
 * caller must call send() on it. Replies from the immediate calls go to a DisposeDataHandle given
 * TopicInfo, TopicHotBean or no bean class.
 */
package com.obvadex.renren.android.net;

import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.TopicInfo;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForTopic;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.publisher.bean.TopicHotBean;

import java.util.List;

public class TopicNetManager extends CommonNetManager {

    /**
     * Unlike the other immediate calls, the listener is a typed HttpResultListener<TopicInfo>, and
     * the handle is created with TopicInfo.class to match it.
     */
    public static void detail(long topic_id, String pack, HttpResultListener<TopicInfo> responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("topic_id",topic_id);
        requestParams.addParams("pack",pack);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForTopic.detail);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<TopicInfo>(TopicInfo.class,responseListener));
    }

    /**
     * type, topic_id, cursor and size are all added before sig, and cursor is passed through as
     * given. No bean class is supplied to the handle.
     */
    public static void newsList(int type, long topic_id, String cursor, int size, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("type",type);
        requestParams.addParams("topic_id",topic_id);
        requestParams.addParams("cursor",cursor);
        requestParams.addParams("size",size);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForTopic.newsList);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(null,responseListener));
    }


    public static void hotList(int type, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("type",type);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForTopic.hotList);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(TopicHotBean.class,responseListener));
    }


    /**
     * 关注话题
     * @param topic_id 话题id
     * @param uid 当前用户
     * @param state 1-关注 0-取消关注
     */
    public static void follow(long topic_id, long uid, int state, CommonResponseListener responseListener) {
        // The reply handle is given TopicHotBean, the same bean class hotList uses.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("topic_id",topic_id);
        requestParams.addParams("uid",uid);
        requestParams.addParams("state",state);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForTopic.follow);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(TopicHotBean.class,responseListener));
    }


    public static NetRequest getSimilarTopic(long topicId, HttpResultListener<List<TopicInfo>> httpResultListener) {
        // The path is "topic/", then CommonManager.VERSION, then "/similarList", and
        // setRequestMethod puts the base URL in front of it. The field key is topic_id even though
        // the argument is named topicId.
        return NetRequest.builderRequestBuilder()
                .addParams("topic_id", topicId)
                .setRequestMethod("topic/" + CommonManager.VERSION + "/similarList")
                .setRequestListener(httpResultListener)
                .build();
    }

}

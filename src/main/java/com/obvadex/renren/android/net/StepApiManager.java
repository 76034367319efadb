/*
 * Step-count calls built on CommonNetManager's shared mNetWorkService: reporting steps, reading
 * steps for several users, ranking, like history, and liking or unliking steps. Every method takes
 * the common RequestParams, adds its fields, appends sig computed from them, sets a URL from
 * NetWorkUrlConstantsForSport and posts JSON through the CommonOkHttpClient singleton. A Class
 * argument lets the caller pick the bean class for DisposeDataHandle. batchGetStep, likeRun and
 * cancelLikeRun pass null instead.
 */
package com.obvadex.renren.android.net;

import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForSport;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.utils.Variables;
import com.google.gson.Gson;

import java.util.List;

public class StepApiManager extends CommonNetManager {

    /**
     * 上报运动数据
     * @param incrNum 上次到本次的步数，跟步数是一样的
     * @param stepNum 步数
     * @param userId 用户id
     */
    public static void reportStep(int incrNum,int stepNum,long userId, Class clazz,CommonResponseListener responseListener) {
        // userId comes from the caller here, unlike updateReadStatus, which reads
        // Variables.user_id. incrNum and stepNum are always sent as two separate fields, even when
        // they are equal.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("incrNum",incrNum);
        requestParams.addParams("stepNum",stepNum);
        requestParams.addParams("userId",userId);
        // sig is added after incrNum, stepNum and userId, so all three are in the parameters
        // getSig receives. The URL is set only afterwards.
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSport.reportStep);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(clazz, responseListener));
    }


    /**
     * 批量获取步数
     * @param runDate 查询日期，yyyy-MM-dd
     * @param userIds 被查询人id集合
     * @param userId 用户id
     */
    public static void batchGetStep(String runDate,List<Long> userIds,long userId, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("runDate",runDate);
        // Gson turns the list into JSON text, e.g. ids 101 and 102 give "[101,102]". That text is
        // added as a string value, not as a parsed array.
        String ids = new Gson().toJson(userIds);
        requestParams.addParams("userIds",ids);
        requestParams.addParams("userId",userId);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSport.batchGetStep);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(null, responseListener));
    }


    /**
     * 获取步数排行榜
     * @param page 第几页
     * @param runDate 查询日期，yyyy-MM-dd
     * @param size 每页条数
     * @param userId 用户id
     */
    public static void getStepRank(int page,String runDate,int size,long userId, Class clazz,CommonResponseListener responseListener) {
        // The paging keys differ by endpoint: size here, row in getStepHistory and pageSize in
        // getLikeList. Each value is sent under exactly that key.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("page",page);
        requestParams.addParams("runDate",runDate);
        requestParams.addParams("size",size);
        requestParams.addParams("userId",userId);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSport.getStepRank);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(clazz, responseListener));
    }


    /**
     * 获取点赞历史列表
     * @param page 第几页
     * @param requestId 测试参数
     * @param row 每页条数
     * @param userId 用户id
     */
    public static void getStepHistory(int page,long requestId,int row,long userId, Class clazz,CommonResponseListener responseListener) {
        // requestId is sent with page, row and userId and goes into the parameters passed to
        // getSig like any other field.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("page",page);
        requestParams.addParams("requestId",requestId);
        requestParams.addParams("row",row);
        requestParams.addParams("userId",userId);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSport.getStepHistory);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(clazz, responseListener));
    }


    /**
     * 获取被点赞历史列表
     * @param page 第几页
     * @param pageSize 每页展示条数
     * @param userId 用户id
     */
    public static void getLikeList(int page,int pageSize,long userId, Class clazz,CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("page",page);
        requestParams.addParams("pageSize",pageSize);
        requestParams.addParams("userId",userId);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSport.getLikeList);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(clazz, responseListener));
    }


    /**
     * 步数点赞
     * @param likeUid 被点赞人id
     * @param userId 用户id
     */
    public static void likeRun(long likeUid,long userId, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("likeUid",likeUid);
        requestParams.addParams("userId",userId);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSport.likeRun);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(null, responseListener));
    }


    /**
     * 步数取消点赞
     * @param requestId 请求id
     * @param userId 用户id
     */
    public static void cancelLikeRun(long userId,long requestId, CommonResponseListener responseListener) {
        // Arguments come userId first, then requestId. Passing them swapped would send each value
        // under the other key.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("requestId",requestId);
        requestParams.addParams("userId",userId);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSport.cancelLikeRun);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(null, responseListener));
    }


    /**
     * 运动消息已读
     */
    public static void updateReadStatus(Class clazz,CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // The user id is read from Variables.user_id rather than from an argument, so this sends
        // whatever value Variables holds at call time.
        requestParams.addParams("userId",Variables.user_id);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSport.updateReadStatus);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(clazz, responseListener));
    }



}

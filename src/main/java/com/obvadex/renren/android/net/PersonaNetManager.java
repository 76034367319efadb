/*
 * Builds and sends signed HTTP requests for a user's profile, education and work records, follows
 * and fans, topic follows, complaints, blacklist, shielding, verification, albums, account and
 * phone checks, plus one call that pushes profile data to the IM SDK. Each HTTP method gets a
 * parameter set from the inherited mNetWorkService.getCommonRequestParams(), adds its own fields,
 * passes the set to getSig, attaches the result as "sig", sets the endpoint URL, and hands the set
 * to the shared CommonOkHttpClient as a GET or a JSON POST. Replies reach the caller either
 * through a DisposeDataHandle, which pairs a response class with a CommonResponseListener, or
 * directly through an HttpResultListener. The class keeps no state of its own. Several methods
 * read Variables.user_id at call time, so they send whatever value it holds at that moment.
 */
package com.obvadex.renren.android.net;

import android.text.TextUtils;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.friends.bean.NotifyFansBean;
import com.obvadex.renren.android.network.beans.BaseResponseBean;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForBlackList;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForComplain;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForFeed;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForFollow;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForPerson;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForSearch;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForShield;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForTopic;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForUserVisit;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.profile.personal.bean.AlbumPhotoItemResult;
import com.obvadex.renren.android.profile.personal.bean.CertifyBean;
import com.obvadex.renren.android.profile.personal.bean.ReasonsListBean;
import com.obvadex.renren.android.profile.personal.bean.UserBindMobileBean;
import com.obvadex.renren.android.profile.personal.bean.VerifyParamInfo;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍：个人相关 <br/>
 */
public class PersonaNetManager extends CommonNetManager {
    /**
     * 获取用户信息
     */
    public static void getUserInfo(long userId, Class clazz, CommonResponseListener commonResponseListener){
        // GET request for one user's basic info. The caller's clazz tells DisposeDataHandle which
        // type to build from the reply before it reaches commonResponseListener.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();

        requestParams.addParams("userId",userId);
        // getSig receives the parameters as they stand at this call. Any field that must be
        // covered by the signature has to be added above this line. Every HTTP method in this
        // class follows the same order: add fields, sign, attach "sig".
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.getUsersBasicInfo);
        // clientInfo is encoded with URLEncoder and added only after the signature. Every GET
        // method here except checkNickName attaches it the same way, after signing.
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        // The reply is handled asynchronously by the listener. This method returns nothing and
        // does not wait for the reply.
        CommonOkHttpClient.getInstance().get(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     * 修改 状态(签名)/修改emial
     */
    public static void updateUserContent(String content, Class clazz, CommonResponseListener commonResponseListener){
        // content is added exactly as given, with no null or empty check, unlike the optional
        // fields in updateUserName.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();

        requestParams.addParams("content",content);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.updateUserContent);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }


    /**
     * 修改 名字/昵称
     */
    public static void updateUserName(String name, String nickName,boolean isFirst, Class clazz, CommonResponseListener commonResponseListener){
        // Only non-empty values are sent, and TextUtils.isEmpty treats null and "" the same way.
        // For example, name "" with nickName "Tom" sends only nickName, so the name field is
        // absent from the request rather than cleared.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        if (!TextUtils.isEmpty(name)){
            requestParams.addParams("name", name);
        }
        if (!TextUtils.isEmpty(nickName)){
            requestParams.addParams("nickName", nickName);
        }
        // When isFirst is false, no "first" key is sent at all, instead of a value of 0.
        if (isFirst){
            requestParams.addParams("first", 1);
        }
        // Which optional keys were added decides what the signature covers, so the signed set
        // varies from call to call.
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.updateUserName);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }


    /**
     * 获取存在的教育信息
     */
    public static void getSchoolInfo(int type, long userId, Class clazz, CommonResponseListener commonResponseListener){
        // GET request for one user's education entries of the given type. Both type and userId are
        // signed, and clientInfo is added after the signature as in the other GET methods.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("type",type);
        requestParams.addParams("userId",userId);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.getSchoolInfo);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        CommonOkHttpClient.getInstance().get(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     * 修改头像
     */
    public static void updateUserHead(String headUrl, String largerUrl,String mainUrl, String tinyUrl, Class clazz, CommonResponseListener commonResponseListener){
        // All four image URLs are added unconditionally. Null or empty values are passed on as
        // given and are part of the signed set.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("headUrl",headUrl);
        requestParams.addParams("largerUrl",largerUrl);
        requestParams.addParams("mainUrl", mainUrl);
        requestParams.addParams("tinyUrl", tinyUrl);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.updateUserHead);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     * 设置IM用户个人信息
     */
    public static void setImUserInfo(V2TIMUserFullInfo v2TIMUserFullInfo){
        // Sends the profile to the IM SDK, not to the HTTP backend. The outcome is only written to
        // the log, and the caller receives no callback, so it cannot learn whether the update
        // succeeded.
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
               Log.e("XXX", "im修改用户信息成功");
                System.out.println("im修改用户信息成功");
            }

            @Override
            public void onError(int code, String desc) {
                // code and desc are joined directly onto the message with no separator.
                Log.e("XXX", "im修改用户信息失败" + code + desc);
            }
        });
    }
    /**
     * 教育信息编辑
     */
    public static void editSchoolInfo(int type, Object schoolInfo, Class responseClazz, CommonResponseListener commonResponseListener){
        // schoolInfo is serialized to JSON with a new Gson instance on each call. The resulting
        // text is what gets signed.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        String schoolInfoStr = new Gson().toJson(schoolInfo);
        requestParams.addParams("type",type);
        // type picks the field name. 1 is elementary, 2 junior high, 4 college, 8 high school, 16
        // university. For example, type 8 signs "highSchoolInfo" holding the JSON text. Any other
        // type adds only "type", with no info field.
        switch (type) {
            case 1:
                requestParams.addParams("elementarySchoolInfo", schoolInfoStr);
                break;
            case 2:
                requestParams.addParams("juniorHighSchoolInfo", schoolInfoStr);
                break;
            case 4:
                requestParams.addParams("collegeInfo", schoolInfoStr);
                break;
            case 8:
                requestParams.addParams("highSchoolInfo", schoolInfoStr);
                break;
            case 16:
                requestParams.addParams("universityInfo", schoolInfoStr);
                break;
        }
        // The signature is taken while the info key holds the JSON string form of schoolInfo.
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        // This switch mirrors the one above. After signing, it adds the same key again with the
        // unserialized object. The cases and key names in both switches must stay identical, or
        // the signed key and the sent key will differ.
        switch (type) {
            case 1:
                requestParams.addParams("elementarySchoolInfo", schoolInfo);
                break;
            case 2:
                requestParams.addParams("juniorHighSchoolInfo", schoolInfo);
                break;
            case 4:
                requestParams.addParams("collegeInfo", schoolInfo);
                break;
            case 8:
                requestParams.addParams("highSchoolInfo", schoolInfo);
                break;
            case 16:
                requestParams.addParams("universityInfo", schoolInfo);
                break;
        }
        requestParams.setUrl(NetWorkUrlConstantsForPerson.editSchoolInfo);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(responseClazz, commonResponseListener)
        );
    }
    /**
     * 工作信息编辑
     */
    public static void editWorkplaceInfo(String workplaceInfoStr, Object workplaceInfo, Class clazz, CommonResponseListener commonResponseListener){
        // The caller supplies both forms of the workplace. The string is signed, and the object is
        // added under the same key after signing. Both arguments must describe the same record.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("workplaceInfo", workplaceInfoStr);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.addParams("workplaceInfo", workplaceInfo);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.editWorkplaceInfo);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     * 工作信息删除
     */
    public static void deleteWorkplaceInfo(long id, Class clazz, CommonResponseListener commonResponseListener){
        // Deletes one workplace entry by id. Only the common parameters and id are signed.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("id",id);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.deleteWorkplaceInfo);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     * 工作单位搜索
     */
    public static void findWorkplaceList(String searchStr, Class clazz, CommonResponseListener commonResponseListener){
        // The endpoint comes from the search URL constants, not the person constants, although the
        // request shape is the same as the other POSTs.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("searchStr",searchStr);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForSearch.findWorkplaceList);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     *获取职位
     */
    public static void getPositionAll(Class clazz, CommonResponseListener commonResponseListener){
        // No fields of its own. The signature covers only the common parameters, and the endpoint
        // constant name is used as it stands.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.getPisitionAll);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        CommonOkHttpClient.getInstance().get(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     * 教育信息删除
     */
    public static void deleteSchoolInfo(long id, int type, Class clazz, CommonResponseListener commonResponseListener){
        // Both id and type are sent. Removing an education entry needs the type as well as the id.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("id",id);
        requestParams.addParams("type",type);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.deleteSchoolInfo);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     * 学校搜索
     */
    public static void findSchoolList(String searchStr, int type, Class clazz, CommonResponseListener commonResponseListener){
        // Search text and school type are sent together and signed.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("searchStr",searchStr);
        requestParams.addParams("type",type);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForSearch.findSchoolList);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     * 专业搜索
     */
    public static void findMajorList(String searchStr, long universityId, Class clazz, CommonResponseListener commonResponseListener){
        // universityId narrows the major search to one university. searchStr is sent as given.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("searchStr",searchStr);
        requestParams.addParams("universityId",universityId);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForSearch.findMajorList);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     *性别生日
     */
    public static void updateUserBorn(int birthYear, int birthMonth,int birthDay, int cityCode, int gender,int provinceCode, Class clazz, CommonResponseListener commonResponseListener){
        // Zero in any argument means "not provided", and the related fields are then left out.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // Birth date is all or nothing. For example, year 1990, month 0, day 5 sends no birth
        // fields at all, because one zero drops all three.
        if (birthDay!=0&&birthMonth!=0&&birthYear!=0) {
            requestParams.addParams("birthYear", birthYear);
            requestParams.addParams("birthMonth", birthMonth);
            requestParams.addParams("birthDay", birthDay);
        }
        // City and province are also sent only as a pair. A non-zero cityCode with provinceCode 0
        // sends neither.
        if (cityCode!=0&&provinceCode!=0) {
            requestParams.addParams("cityCode", cityCode);
            requestParams.addParams("provinceCode", provinceCode);
        }
        // gender 0 leaves the field out, so a gender of 0 can never be sent.
        if (gender!=0) {
            requestParams.addParams("gender", gender);
        }
        // If every argument is zero, only the common parameters are signed and posted.
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.updateUserBorn);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     *地区
     */
    public static void updateUserRegionInfo(int provinceId, int RegionId, Class clazz, CommonResponseListener commonResponseListener){
        // The argument RegionId is sent under the lowercase key "regionId". The Java parameter
        // name does not affect the key.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("provinceId", provinceId);
        requestParams.addParams("regionId", RegionId);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.updateUserRegionInfo);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     * GET request for the city list. It has no fields of its own, so the signature covers only the
     * common parameters.
     */
    public static void getCityList(Class clazz, CommonResponseListener commonResponseListener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForPerson.getCityList);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        CommonOkHttpClient.getInstance().get(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     * 访问详情
     */
    public static void getVisitDetail(int page, int pageSize, long userId, Class clazz, CommonResponseListener commonResponseListener){
        // This endpoint uses the keys "uid" and "pagesize" in exactly this spelling. The follow
        // and fan lists use "targetId" and "pageSize", so keys must not be copied between methods.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("uid", userId);
        requestParams.addParams("page",   page);
        requestParams.addParams("pagesize",   pageSize);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForUserVisit.visitdetail);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        CommonOkHttpClient.getInstance().get(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     * 获取关注列表
     */
    public static void getFollowerList(long userId, int page, int pageSize, Class clazz, CommonResponseListener commonResponseListener){
        // targetId is the user whose list is shown. hostId is always taken from Variables.user_id,
        // not from an argument.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("targetId", userId);
        requestParams.addParams("hostId", Variables.user_id);
        requestParams.addParams("page",   page);
        requestParams.addParams("pageSize",   pageSize);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForFollow.getFollowerList);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     * 批量关注
     */
    public static void addFollow(long userId,long[] followerIdList, Class clazz, CommonResponseListener commonResponseListener){
        // Batch follow. userId comes from the caller here, while the single-user overload below
        // reads Variables.user_id.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", userId);
        // Gson writes a long array as a JSON array, so {5, 9} is signed as the text "[5,9]".
        requestParams.addParams("followerIdList",  new Gson().toJson(followerIdList));
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForFollow.batchAddFollow);
        // After signing, the same key is added again with the raw array.
        requestParams.addParams("followerIdList",followerIdList);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     * 关注单个人
     */
    public static void addFollow(long userId, HttpResultListener<Object> httpResultListener){
        // Wraps the one target id in a one-element array so that it can reuse the batch endpoint.
        long[] followArray = new long[1];
        followArray[0] = userId;
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // In this overload the argument is the user being followed. The follower is
        // Variables.user_id.
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("followerIdList",  new Gson().toJson(followArray));
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForFollow.batchAddFollow);
        requestParams.addParams("followerIdList",followArray);

        // The HttpResultListener is passed straight to the client, with no DisposeDataHandle in
        // between.
        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                httpResultListener
        );
    }
    /**
     * 批量删除关注
     */
    public static void deleteFollow(long userId,long[] followerIdList, Class clazz, CommonResponseListener commonResponseListener){
        // Same shape as the batch addFollow, including the JSON-then-raw order for followerIdList.
        // Only the endpoint differs.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", userId);
        requestParams.addParams("followerIdList",  new Gson().toJson(followerIdList));
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForFollow.batchDeleteFollow);
        requestParams.addParams("followerIdList",followerIdList);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     * 取消关注单个人
     */
    public static void deleteFollow(long userId, HttpResultListener<Object> httpResultListener){
        // The single-user form of deleteFollow. The argument is the user to unfollow, and the
        // acting user is Variables.user_id.
        long[] followArray = new long[1];
        followArray[0] = userId;
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("followerIdList",  new Gson().toJson(followArray));
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForFollow.batchDeleteFollow);
        requestParams.addParams("followerIdList",followArray);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                httpResultListener
        );
    }

    /**
     * 获取粉丝列表
     */
    public static void getFanList(int page, int pageSize, long userId, DisposeDataHandle dataHandle){

        // The caller builds the DisposeDataHandle itself. Note that the argument order (page,
        // pageSize, userId) differs from getFollowerList's (userId, page, pageSize), although both
        // are a long and two ints.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("page", page);
        requestParams.addParams("pageSize", pageSize);
        requestParams.addParams("targetId", userId);
        requestParams.addParams("hostId", Variables.user_id);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        // Fan list and follower list share the same four keys and differ only in endpoint.
        requestParams.setUrl(NetWorkUrlConstantsForFollow.getFanList);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,dataHandle
        );
    }

    /**
     * 获取我关注的圈子或者话题
     */
    public static void followList(String cursor, int size, Class clazz, CommonResponseListener commonResponseListener){
        // Cursor paging. For the first page, pass null or an empty cursor so that the key is
        // omitted. For later pages, pass the cursor from the previous reply.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        if (!TextUtils.isEmpty(cursor)) {
            requestParams.addParams("cursor", cursor);
        }
        // size is always sent, even when it is 0 or negative.
        requestParams.addParams("size",size);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForTopic.followList);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }



    /**
     * 关注话题
     */
    public static void followTopic(int topic_id, int state, long userId, Class clazz, CommonResponseListener commonResponseListener){
        // Topic follow uses snake_case "topic_id" and "uid". state is sent as given with no range
        // check, and its meaning is set by the server.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("topic_id",topic_id);
        requestParams.addParams("uid",userId);
        requestParams.addParams("state",state);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForTopic.follow);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     * GET request for the complaint reason list of one type. The reply is delivered as a
     * ReasonsListBean through the typed listener.
     */
    public static void getReasons(int type, HttpResultListener<ReasonsListBean> listener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("type", type);
        // Here the signature is computed and added in one step, in the same order as elsewhere.
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForComplain.getReasons);
        // clientInfo is added after signing, as in the other GET methods.
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(
                requestParams,
                listener
        );
    }

    /**
     * Shared base for every complain* method. It does not sign. Each caller adds its own ids and
     * then signs, so all fields end up covered. A null reasonBean throws NullPointerException when
     * .id is read.
     */
    private static RequestParams getComplainParam(ReasonsListBean.ReasonBean reasonBean, String inputReason) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("complainerUid", Variables.user_id);//投诉人id
        requestParams.addParams("reasonId", reasonBean.id);//投诉原因列表id
        // The remark is added as given. An empty or null inputReason is still sent and signed.
        requestParams.addParams("remark", inputReason);//投诉补充说明
        return requestParams;
    }

    /**
     * 投诉用户
     */
    public static void complainUser(long reportUid, ReasonsListBean.ReasonBean reasonBean, String inputReason, HttpResultListener<Object> listener){
        // Base fields plus the reported user's id. After signing, the request is posted with the
        // listener passed directly.
        RequestParams requestParams = getComplainParam(reasonBean, inputReason);
        requestParams.addParams("complainedUid", reportUid);//被投诉人id
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForComplain.complainUser);

        CommonOkHttpClient.getInstance().postJson(requestParams, listener);
    }

    /**
     * 投诉圈子里的用户
     */
    public static void complainGroupUser(long groupId, long reportUid, ReasonsListBean.ReasonBean reasonBean, String inputReason, HttpResultListener<Object> listener){
        // Same as complainUser, with the group id added so the complaint is tied to a group.
        RequestParams requestParams = getComplainParam(reasonBean, inputReason);
        requestParams.addParams("groupId", groupId);//圈子id
        requestParams.addParams("complainedUid", reportUid);//被投诉人id
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForComplain.complainForumUser);

        CommonOkHttpClient.getInstance().postJson(requestParams, listener);
    }

    /**
     * 投诉动态
     */
    public static void complainFeed(long feedId, long feedUid, ReasonsListBean.ReasonBean reasonBean, String inputReason, HttpResultListener<Object> listener){
        // The feed author and feed id go under "feedAuthorUid" and "ugcId".
        RequestParams requestParams = getComplainParam(reasonBean, inputReason);
        requestParams.addParams("feedAuthorUid", feedUid);//动态发布人uid
        requestParams.addParams("ugcId", feedId);//动态Id
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForComplain.complainFeed);

        CommonOkHttpClient.getInstance().postJson(requestParams, listener);
    }

    /**
     * 投诉动态评论（包括评论和回复）
     */
    public static void complainFeedComment(long feedId, long commentId, long commentAuthorUid, ReasonsListBean.ReasonBean reasonBean, String inputReason, HttpResultListener<Object> listener){
        // The same key "ugcId" carries the feed id here. commentId can refer to either a comment
        // or a reply.
        RequestParams requestParams = getComplainParam(reasonBean, inputReason);
        requestParams.addParams("commentAuthorUid", commentAuthorUid);//评论或回复的发布人uid
        requestParams.addParams("commentId", commentId);//评论或回复 id
        requestParams.addParams("ugcId", feedId);//动态Id
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForComplain.complainFeedComment);

        CommonOkHttpClient.getInstance().postJson(requestParams, listener);
    }

    /**
     * 投诉帖子
     */
    public static void complainEssay(long groupId, long essayId, long essayUid, ReasonsListBean.ReasonBean reasonBean, String inputReason, HttpResultListener<Object> listener){
        // A post complaint sends the group, post and post author ids.
        RequestParams requestParams = getComplainParam(reasonBean, inputReason);
        requestParams.addParams("groupId", groupId);//圈子id
        requestParams.addParams("postId", essayId);//帖子id
        requestParams.addParams("postAuthorUid", essayUid);//帖子作者id
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForComplain.complainEssay);

        CommonOkHttpClient.getInstance().postJson(requestParams, listener);
    }

    /**
     * 投诉帖子评论（包括评论和回复）
     */
    public static void complainEssayComment(long groupId, long essayId, long commentId, long commentAuthorUid, ReasonsListBean.ReasonBean reasonBean, String inputReason, HttpResultListener<Object> listener){
        // Carries all four ids (group, post, comment, comment author) so the server can locate the
        // comment.
        RequestParams requestParams = getComplainParam(reasonBean, inputReason);
        requestParams.addParams("groupId", groupId);//圈子id
        requestParams.addParams("postId", essayId);//帖子id
        requestParams.addParams("commentId", commentId);//评论或回复id
        requestParams.addParams("commentAuthorUid", commentAuthorUid);//评论或回复作者uid
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForComplain.complainEssayComment);

        CommonOkHttpClient.getInstance().postJson(requestParams, listener);
    }

    /**
     * 批量加入黑名单
     */
    public static void addBlackList(long[] backerIdList, Class clazz, CommonResponseListener commonResponseListener){
        // The argument is named backerIdList but is sent under "blackerIdList". The array is
        // signed as JSON and then added again in raw form.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("blackerIdList",  new Gson().toJson(backerIdList));
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForBlackList.batchAddBlackList);
        requestParams.addParams("blackerIdList",backerIdList);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     * 批量移除黑名单
     */
    public static void deleteBlackList(long[] blackerIdList, Class clazz, CommonResponseListener commonResponseListener){
        // Same JSON-then-raw pattern as addBlackList, using the batch delete endpoint.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("blackerIdList",  new Gson().toJson(blackerIdList));
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForBlackList.batchDeleteBlackList);
        requestParams.addParams("blackerIdList",blackerIdList);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     * 增加屏蔽设置
     */
    public static void addShield(long shieldId,int endTime,long userId, Class clazz, CommonResponseListener commonResponseListener){
        // The id goes under "shieldId" here, while cancelShield uses "shieldedId". Each endpoint's
        // key must be kept as it is. endTime is an int and is sent unchanged.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("shieldId",shieldId);
        requestParams.addParams("userId",userId);
        requestParams.addParams("endTime",endTime);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForShield.addShield);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     * 取消屏蔽
     */
    public static void cancelShield(long shieldId,long userId, Class clazz, CommonResponseListener commonResponseListener){
        // The argument shieldId is sent under the key "shieldedId".
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("shieldedId",shieldId);
        requestParams.addParams("userId",userId);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConstantsForShield.cancelShield);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }
    /**
     * 申请认证
     */
    public static void certify(String type,long unitId,long unitInfoId,List<CertifyBean> certifyBeanList, Class clazz, CommonResponseListener commonResponseListener){
        // Builds one VerifyParamInfo and sends it as a single parameter. userId always comes from
        // Variables.user_id.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        VerifyParamInfo paramInfo=new VerifyParamInfo();
        paramInfo.verifyTypeEnum = type;
        paramInfo.unitId = unitId;
        paramInfo.unitInfoId = unitInfoId;
        paramInfo.userId = Variables.user_id;
        // The keyword list is always a new, empty list. Only the image list comes from the caller.
        paramInfo.keyWordHashMapList = new ArrayList<>();
        paramInfo.imageInfoList = certifyBeanList;

        // The whole object is added before signing, so it is part of the signed set.
        requestParams.addParams("verifyRecordInfo", paramInfo);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        // The endpoint is built from the base URL plus a fixed path, instead of a URL constants
        // class.
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/verify/v1/applyVerify");

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );
    }

    /**
     * 获取相册
     */
    public static void getAlbums(long tail_id,Class clazz, CommonResponseListener commonResponseListener) {
        // Paging uses a fixed page size. count is the string "20", not a number. after is the
        // tail_id of the last item already loaded.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("after", tail_id);
        requestParams.addParams("count", "20");
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForFeed.albums);
        CommonOkHttpClient.getInstance().postJson(requestParams
                , new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * Same paging as getAlbums, limited to one album_id. The list of photos goes directly to the
     * typed listener.
     */
    public static void getAlbumPhotos(long album_id,long tail_id,HttpResultListener<List<AlbumPhotoItemResult>> httpResultListener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("album_id", album_id);
        requestParams.addParams("after", tail_id);
        requestParams.addParams("count", "20");
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForFeed.album);
        CommonOkHttpClient.getInstance().postJson(requestParams
                , httpResultListener);
    }

    /**
     * 获取身份认证信息
     */
    public static void getIdCard(CommonResponseListener commonResponseListener){
        // Only the user id is sent. Object.class is passed as the response type, so no specific
        // bean is requested.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", Variables.user_id);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/verify/v1/getUserIdCardVerifyInfo");

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(Object.class, commonResponseListener)
        );
    }

    /**
     * GET request. Unlike the other GET methods, clientInfo is added here before getSig, so it is
     * part of the signed set and is not URL-encoded.
     */
    public static void checkNickName(HttpResultListener<Boolean> httpResultListener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId", Variables.user_id);
        requestParams.addParams("clientInfo", "");
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/userbase/v1/isNicknameValid");

        CommonOkHttpClient.getInstance().get(
                requestParams,
                httpResultListener
        );
    }

    /**
     * 检验账号或者昵称是否被使用过
     */

    public static void checkAccountOrName(Class clazz, CommonResponseListener commonResponseListener){
        // GET request with only hostId as its own field. clientInfo is added after signing, as
        // usual.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId", Variables.user_id);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/userbase/v1/check");
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));

        CommonOkHttpClient.getInstance().get(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );

    }
    /**
     * 修改账号
     */

    public static void chengeAccount(String account,Class clazz, CommonResponseListener commonResponseListener){
        // Sends the new account for Variables.user_id. The account string is not checked before it
        // is sent.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId", Variables.user_id);
        requestParams.addParams("account", account);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/userbase/v1/setAccount");

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(clazz, commonResponseListener)
        );

    }

    /**
     * 检查是否设置了密码
     */
    public static void checkPassWordStatus(CommonCallback<Boolean> commonResponseListener){
        // Uses its own HttpResultListener and reads the raw reply text instead of httpResult. It
        // turns the reply into a single Boolean for the CommonCallback.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", Variables.user_id);
        String sign = mNetWorkService.getSig(requestParams);
        requestParams.addParams("sig", sign);
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/security/v1/pwdStatus");

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
               new HttpResultListener<Object>() {
                   @Override
                   public void onComplete(String result, CommonHttpResult<Object> httpResult) {
                       // With no callback to notify, the reply is dropped without parsing.
                       if (commonResponseListener == null) return;
                       // data.pwdStatus：非0表示已设置密码
                       long pwdStatus = 0;
                       GsonUtils.getInstance().isJson(result);
                       // For example, {"data":{"pwdStatus":1}} gives pwdStatus 1, and the callback
                       // gets true.
                       JsonValue jsonObject = JsonParser.parse(result);
                       // A reply that is not a JSON object, or one with no "data" object, leaves
                       // pwdStatus at 0, so the callback receives false.
                       if (jsonObject instanceof JsonObject) {
                           JsonObject object = ((JsonObject) jsonObject);
                           object.getNum("errorCode");
                           JsonObject dataObject = object.getJsonObject("data");
                           if (dataObject != null) {
                               pwdStatus = dataObject.getNum("pwdStatus");
                           }
                       }
                       // The callback is invoked once per reply with the derived Boolean. No other
                       // outcome is reported through it.
                       commonResponseListener.callback(pwdStatus != 0);
                   }
               }
        );

    }
    /**
     * 获取新的粉丝和发布时间
     */
    public static void getFanListAndTime(long hostId, CommonResponseListener commonResponseListener) {
        // hostId comes from the caller. The reply is always parsed as NotifyFansBean, whatever the
        // caller expects.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId",hostId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForFollow.getFanListAndTime);
        CommonOkHttpClient.getInstance().postJson(requestParams
                , new DisposeDataHandle(NotifyFansBean.class, commonResponseListener));
    }

    /**
     * 清除关注通知
     */
    public static void clearFollowNotify(long hostId, CommonResponseListener commonResponseListener) {
        // Posts only hostId. The reply is parsed as the generic BaseResponseBean.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId",hostId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForFollow.clearFollowNotify);
        CommonOkHttpClient.getInstance().postJson(requestParams
                , new DisposeDataHandle(BaseResponseBean.class, commonResponseListener));
    }




    /**
     *获取绑定手机信息
     */
    public static void getUserBindMobile( CommonResponseListener commonResponseListener){
        // Requests the bound phone info for Variables.user_id. The reply is always parsed as
        // UserBindMobileBean.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForPerson.getSafe);

        CommonOkHttpClient.getInstance().postJson(
                requestParams,
                new DisposeDataHandle(UserBindMobileBean.class,commonResponseListener)
        );
    }
    /**
     *发送验证码
     */
    public static void sendPhoneCode(String phone, CommonResponseListener commonResponseListener) {
        // phone is sent as given, with no format check, together with hostId from
        // Variables.user_id.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId", Variables.user_id);
        requestParams.addParams("phone",  phone);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForPerson.sendPhoneCode);
        CommonOkHttpClient.getInstance().postJson(requestParams
                , new DisposeDataHandle(BaseResponseBean.class, commonResponseListener));
    }

    /**
     *验证短信验证码
     */
    public static void verifyPhoneCode(String code, CommonResponseListener commonResponseListener) {
        // Only the code and hostId are sent, not the phone number, so the code is matched to the
        // user by hostId.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId", Variables.user_id);
        requestParams.addParams("code", code);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForPerson.verifyPhoneCode);
        CommonOkHttpClient.getInstance().postJson(requestParams
                , new DisposeDataHandle(BaseResponseBean.class, commonResponseListener));
    }
}

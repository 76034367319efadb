/*
 * Sends the friend, contact, nearby-people and friend-group requests, each as an asynchronous call
 * whose result reaches the caller's CommonResponseListener. Nearly every method takes the common
 * parameters from the inherited mNetWorkService, adds its fields, signs them with getSig, sets the
 * URL and posts JSON through the CommonOkHttpClient singleton. The reply is parsed into the class
 * given to DisposeDataHandle. The current user's id is read from the shared Variables.user_id on
 * each call. The two IM calls use GET instead, updateNear starts from a bare RequestParams with no
 * signature, and the Activity overload of addFriend wraps the listener form with a loading dialog
 * and error handling.
 */
package com.obvadex.renren.android.net;

import android.app.Activity;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.friends.MyFriendBean;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.friends.bean.MayKnowFriendBean;
import com.obvadex.renren.android.friends.nearFriendsInfo.LightSpeedFriendBean;
import com.obvadex.renren.android.friends.nearFriendsInfo.NearFriendBean;
import com.obvadex.renren.android.login.db.beans.PhoneFriendBean;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForBuddy;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForIM;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForLocation;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.publisher.album.PeriermissionMemberInfo;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.DeviceUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class FriendNetManager extends CommonNetManager {

    /**
     * 添加好友
     */
    public static void addFriend(long userId, CommonResponseListener responseListener) {
        // The current user goes as fromId and the given user as toId. The reply is parsed as
        // CommonHttpResult so the caller can test resultIsOk.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("fromId", Variables.user_id);
        requestParams.addParams("toId", userId);
        // As in every signed call here, getSig covers only the fields added above it, so new
        // fields must go before this line.
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.addFriend);

        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(CommonHttpResult.class, responseListener));

    }


    /**
     * Shows a loading dialog with an empty message, then issues the listener form of addFriend and
     * handles the reply itself: it refreshes the friend list, opens verification, or shows the
     * server's message.
     */
    public static boolean addFriend(Activity activity, long userId) {
        // A one-element array lets the anonymous listener below write the flag, because a captured
        // local must be effectively final.
        final boolean [] isAddSucess = {false};
        LoadingDialog loadingDialog = LoadingDialog.showLoading(activity,"",false);

        addFriend(userId, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String responseStr) {
                        // Dismissing first on both callbacks closes the dialog whether the call
                        // succeeds, fails or returns a null body.
                        loadingDialog.dismiss();
                        if (successOb != null) {
                            CommonHttpResult httpResult =(CommonHttpResult) successOb;
                                    if (httpResult.resultIsOk()) {
                                        isAddSucess[0] = true;
                                        // Asks MyFriendManager to reload the friend list from the
                                        // network so the new friend is included.
                                        MyFriendManager.getInstance().getFriendListFromNet(null);
                                    } else {
                                        // Only this one error code opens
                                        // FriendVerificationActivity for the same user. Any other
                                        // failure shows the server's errorMsg through T.show.
                                        if(httpResult.errorCode==1010039){
                                            FriendVerificationActivity.show(activity, userId);
                                        }else{
                                            T.show(httpResult.errorMsg);
                                        }

                                    }

                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {
                        loadingDialog.dismiss();

                    }
                });
        return isAddSucess[0];
    }


    /**
     * 添加申请
     */
    public static void addApply(long accepter, String info, CommonResponseListener responseListener) {
        // Here the current user is the applicant and the given id is the accepter, and info
        // carries the request text. No result class is given to DisposeDataHandle.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("accepter", accepter);
        requestParams.addParams("applicant", Variables.user_id);
        requestParams.addParams("info", info);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.addApply);

        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( null , responseListener));

    }

    /**
     * 获取自己的好友列表
     */
    public static void getFullFriendInfo(int page, int every, long userId, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // The every argument is sent under the key pageSize. Together with page it selects one
        // slice of userId's friends, parsed as MyFriendBean.
        requestParams.addParams("page", page);
        requestParams.addParams("pageSize", every);
        requestParams.addParams("userId", userId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.getFullFriendInfoAsync);

        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(MyFriendBean.class, responseListener));

    }

    public static void getMessages(long sessionId, long lastMsgId, int pageSize, int flag, int asc, String mtype, Class clz, CommonResponseListener responseListener){
        // This is a GET, not a JSON POST. lastMsgId is sent as offset, flag as type, and range is
        // fixed at 0.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("asc", asc);
        requestParams.addParams("mtype", mtype);
        requestParams.addParams("offset", lastMsgId);
        requestParams.addParams("pagesize", pageSize);
        requestParams.addParams("session", sessionId);
        requestParams.addParams("userid", Variables.user_id);
        requestParams.addParams("type", flag);
        requestParams.addParams("range", 0);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        // clientInfo is URL-encoded and added after sig, so getSig never saw it. Moving it above
        // the sig line would change what gets signed.
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getMessages);
        CommonOkHttpClient.getInstance().get(requestParams,
                new DisposeDataHandle(clz, responseListener));
    }

    /**
     * 删除好友
     */
    public static void removeFriend(ArrayList friendIdList, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // The whole id list goes under one key, with the current user as fromId.
        requestParams.addParams("friendIdList", friendIdList);
        requestParams.addParams("fromId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.removeFriend);

        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( null, responseListener));

    }


    /**
     * 拒绝好友请求
     */
    public static void denyApply(long accepter, long applicant, CommonResponseListener responseListener) {
        // Unlike addApply, both parties are passed in, so the caller decides which side the
        // current user is on.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("accepter", accepter);
        requestParams.addParams("applicant", applicant);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.denyApply);

        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( null, responseListener));

    }


    /**
     * 忽略好友请求
     */
    public static void ignoreApply(long accepter, long applicant, CommonResponseListener responseListener) {

        // The body is the same as denyApply, acceptApply and deleteApply. Only the URL constant
        // differs, so the endpoint alone picks the action.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("accepter", accepter);
        requestParams.addParams("applicant", applicant);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.ignoreApply);

        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( null, responseListener));

    }

    /**
     * 删除请求
     */
    public static void deleteApply(long accepter, long applicant, CommonResponseListener responseListener) {

        // Same accepter, applicant and sig body as ignoreApply, sent to the deleteApply endpoint.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("accepter", accepter);
        requestParams.addParams("applicant", applicant);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.deleteApply);

        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( null, responseListener));

    }

    /**
     * 接受好友请求
     */
    public static void acceptApply(long accepter, long applicant, CommonResponseListener responseListener) {
        // Same body again. Only this endpoint differs from the deny, ignore and delete calls.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("accepter", accepter);
        requestParams.addParams("applicant", applicant);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.acceptApply);

        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( null, responseListener));

    }

    /**
     * 可能认识的好友
     */
    public static void mayknowpeople(int page, int pagesize, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // The current user is sent under the key uid here rather than userId.
        requestParams.addParams("uid", Variables.user_id);
        requestParams.addParams("page", page);
        requestParams.addParams("pagesize", pagesize);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        // The URL is the base URL plus a fixed path rather than a constant, so it follows whatever
        // getBaseUrl returns at call time.
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl()+ "/recommend/v1/mayknowpeople");

        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( MayKnowFriendBean.class, responseListener));

    }

    /**
     * 附近的人更新位置
     */
    public static void updateNear(double latitude,double longitude,
                                  CommonResponseListener responseListener) {
        // Unlike the other calls, this starts from an empty RequestParams instead of
        // getCommonRequestParams and adds no sig.
        RequestParams requestParams = new RequestParams();
        requestParams.addParams("gender",Variables.user_id);
        requestParams.addParams("latitude",latitude);
        requestParams.addParams("longitude",longitude);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.setUrl( NetWorkUrlConstantsForLocation.updateNear);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( null, responseListener));

    }


    /**
     * 获取附近的人信息
     */
    public static void getNearList(double latitude,double longitude,
                                   int minDistance,int num,int searchGender,int userAuth, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // The coordinates, minDistance, num and both search filters all go into the signed body.
        // The userAuth argument is sent as searchUserAuth, and the reply parses as NearFriendBean.
        requestParams.addParams("latitude",latitude);
        requestParams.addParams("longitude",longitude);
        requestParams.addParams("minDistance",minDistance);
        requestParams.addParams("num",num);
        requestParams.addParams("searchGender",searchGender);
        requestParams.addParams("searchUserAuth",userAuth);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl( NetWorkUrlConstantsForLocation.getNearList);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( NearFriendBean.class, responseListener));

    }

    /**
     * 光速加好友：上报位置，返回同一时间在附近加好友的人
     */
    public static void qAddFriend(double latitude, double longitude, CommonResponseListener responseListener) {
        // Sends the current position and user id. The reply parses as LightSpeedFriendBean, and
        // exitQAddFriend is the matching call that leaves this mode.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("latitude", latitude);
        requestParams.addParams("longitude", longitude);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForLocation.qAddFriend);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(LightSpeedFriendBean.class, responseListener));
    }

    /**
     * 退出光速加好友
     */
    public static void exitQAddFriend(CommonResponseListener responseListener) {
        // Sends only the signed user id and gives DisposeDataHandle no result class. delNear below
        // has the same shape.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForLocation.exitQAddFriend);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(null, responseListener));
    }

    /**
     * 关闭附近的人
     */
    public static void delNear(CommonResponseListener responseListener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl( NetWorkUrlConstantsForLocation.delNear);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(null,  responseListener));
    }

    /**
     * 获取应用内通讯录好友列表
     */
    public static void getContactFriendList(int type,CommonResponseListener responseListener){
        // Beyond the user, this identifies the app and device: app id, version code and the id
        // from DeviceUtils.getIMEI are signed together with type.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("appId", Variables.appid);
        requestParams.addParams("appVersion", AppConfig.getVersionCode());
        requestParams.addParams("deviceId", DeviceUtils.getIMEI());
        requestParams.addParams("type", type);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl( NetWorkUrlConfig.getBaseUrl()+ "/contact/v1/getContactFriendList");
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( PhoneFriendBean.class, responseListener));

    }


    /**
     * 保存通讯录列表
     */
    public static void saveContact(String  jsonStr,CommonResponseListener responseListener){

        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("appId", Variables.appid);
        requestParams.addParams("appVersion", AppConfig.getVersionCode());
        requestParams.addParams("deviceId", DeviceUtils.getIMEI());
        // The contact list travels as one pre-serialized JSON string. Building that string is the
        // caller's job.
        requestParams.addParams("jsonStr", jsonStr);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl( NetWorkUrlConfig.getBaseUrl()+ "/contact/v1/saveContact");
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( CommonHttpResult.class, responseListener));


    }

    /**
     * 批量添加好友
     */
    public static void batchAddFriend(ArrayList friendIdList, String info, ArrayList phoneNumber,
                                      int type, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // friendIdList and phoneNumber go as two separate lists under their own keys, along with
        // info and type.
        requestParams.addParams("friendIdList", friendIdList);
        requestParams.addParams("info", info);
        requestParams.addParams("phoneNumber", phoneNumber);
        requestParams.addParams("type", type);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl( NetWorkUrlConstantsForBuddy.batchAddFriend);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( CommonHttpResult.class, responseListener));
    }

    /**
     * 获得好友分组和成员列表
     */

    public static void getBuddyGroupAndMembers(long groupId, CommonResponseListener responseListener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // groupId is added only when it is positive. For example, 0 leaves the key out of both the
        // body and the signature.
        if(groupId > 0){
            requestParams.addParams("groupId", groupId);
        }
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.getBuddyGroupAndMembers);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(CommonHttpResult.class, responseListener));

    }

    /**
     * 添加好友分组
     */
    public static void  addBuddyGroupAndMembers(ArrayList friendList, String groupname, CommonResponseListener responseListener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // This call uses the key groupName, while updateBuddyGroupName uses lowercase groupid and
        // groupname. Keys are part of the signed body, so they must be kept exactly as written.
        requestParams.addParams("friendList", friendList);
        requestParams.addParams("groupName", groupname);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.addBuddyGroupAndMembers);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(CommonHttpResult.class, responseListener));

    }

    /**
     * 修改好友分组名称
     */
    public static void updateBuddyGroupName(int groupid, String groupname, CommonResponseListener responseListener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // The keys here are lowercase, unlike the groupId sent by the neighbouring group calls.
        requestParams.addParams("groupid", groupid);
        requestParams.addParams("groupname", groupname);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.updateBuddyGroupName);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(CommonHttpResult.class, responseListener));

    }

    /**
     * 移动好友到分组
     */
    public static void batchAddBuddyToGroup(ArrayList friendList, int groupid, CommonResponseListener responseListener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("friendList", friendList);
        requestParams.addParams("groupId", groupid);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.batchAddBuddyToGroup);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(CommonHttpResult.class, responseListener));
    }

    /**
     * 从分组删除好友
     */
    public static void batchRemoveBuddyFromGroup(ArrayList friendid, int groupid, CommonResponseListener responseListener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // The friendid argument is sent under the key friendIdList.
        requestParams.addParams("friendIdList", friendid);
        requestParams.addParams("groupId", groupid);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.batchRemoveBuddyFromGroup);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(CommonHttpResult.class, responseListener));


    }

    public static void getBuddyGroupMembers(int groupid, CommonResponseListener responseListener){
        // The reply parses as PeriermissionMemberInfo rather than CommonHttpResult.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupId", groupid);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.getBuddyGroupMembers);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(PeriermissionMemberInfo.class, responseListener));

    }

    public static void messageCount(int messageid, String mtype, int session, int type, Class clz, CommonResponseListener responseListener){
        // Like getMessages, this is a GET, and clientInfo is added after signing, so it is not
        // part of the sig input.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("messageid", messageid);
        requestParams.addParams("mtype", mtype);
        requestParams.addParams("session", session);
        requestParams.addParams("type", type);
        requestParams.addParams("userid", Variables.user_id);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getMessageCount);
        CommonOkHttpClient.getInstance().get(requestParams,
                new DisposeDataHandle(clz, responseListener));

    }


    /**
     * 获取接受列表及状态
     */
    public static   void getAcceptListAndStatus(int page, int pageSize, Class clz, CommonResponseListener responseListener){
        // The caller picks the result class. page and pageSize step through the current user's
        // list.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("page", page);
        requestParams.addParams("pageSize", pageSize);
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl( NetWorkUrlConstantsForBuddy.getAcceptListAndStatus);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle( clz, responseListener));
    }

}

/*
 * Settings and block-list calls built on CommonNetManager's shared mNetWorkService. Each method
 * follows the same order: take the common RequestParams, add its own fields, add sig from the
 * parameters gathered so far, set the endpoint URL, then post JSON through the CommonOkHttpClient
 * singleton. The reply goes to a DisposeDataHandle, which is given a bean class or null. The
 * public int fields hold the numbers 0 to 13, one per setting whose allowed values its comment
 * lists. They are not final, so any code can reassign them.
 */
package com.obvadex.renren.android.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obvadex.renren.android.friends.blacklist.BlackListFriendBean;
import com.obvadex.renren.android.friends.blacklist.BlackListNewFeedBean;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForBlackList;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForSetting;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForShield;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.setting.bean.CommonSettingBean;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SettingNetManager extends CommonNetManager {

    /**
     * 动态\朋友圈浏览时间范围配置,180-半年,365-一年
     */
    public static int FEED_VIEW_TIME_RANGE_CONFIG = 0;

    /**
     * 好友申请通知 ,null-关闭,0-全部允许
     */
    public static int FRIEND_APPLY_CONFIG = 1;

    /**
     * 动态评论通知 ,-1-全部通知,1-接收通知,2-免打扰
     */
    public static int COMMENT_NOTIFY_CONFIG = 2;

    /**
     * 评论后弹窗 ,0-否,1-是
     */
    public static int COMMENT_POP_WINDOWS_CONFIG = 3;

    /**
     * 短视频播放设置 ,0-手动,1-WIFI自动播放
     */
    public static int SHORT_VIDEO_AUTO_PLAY_CONFIG = 4;

    /**
     * 上传/同步通讯录 ,true-打开,false-关闭
     */
    public static int ADDRESS_BOOK_UPLOAD_CONFIG = 5;


    /**
     * 运动数据上报 ,true-开,false-关
     */
    public static int SPORTS_DATA_REPORT= 6;


    /**
     * 添加我为好友时直接关注我 ,null-关闭,0-全部允许
     */
    public static int ADD_FOLLOW_CONFIG = 7;


    /**
     * 允许非朋友私聊 ,null-关闭,0-全部允许
     */
    public static int ALLOW_NONFRIEND_CHAT_CONFIG = 8;


    /**
     * 允许谁查看个人信息
     * 1.全部人不可见
     * 2.所有好友
     * 3.部分好友可见（可见设置）
     * 4.部分好友不可见（部分可见设置）
     */
    public static int PERSONAL_DATA_CAN_VIEW = 9;

    /**
     * 点赞通知 ,-1-全部通知,1-接收通知,2-免打扰
     */
    public static int LIKE_NOTIFY_CONFIG = 10;

    /**
     * 点赞后弹窗 ,0-否,1-是
     */
    public static int LIKE_POP_WINDOWS_CONFIG = 11;

    /**
     * 分享通知 ,-1-全部通知,1-接收通知,2-免打扰
     */
    public static int SHARE_NOTIFY_CONFIG = 12;

    /**
     * 分享后弹窗 ,0-否,1-是
     */
    public static int SHARE_POP_WINDOWS_CONFIG = 13;


    /**
     * 获取黑名单。
     * @param page
     * @param pageSize
     * @param responseListener
     */
    public static void getBlackList(int page, int pageSize, CommonResponseListener responseListener){
        // getBlackList and getShieldIdList build the same parameters (page, pageSize, and userId
        // from Variables). They differ only in URL and in the bean class handed to
        // DisposeDataHandle.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("page",page);
        requestParams.addParams("pageSize",pageSize);
        requestParams.addParams("userId",Variables.user_id);
        // sig comes after every other addParams call because getSig receives the parameters as
        // they stand at this point. A field added after it would not be present when the signature
        // is made.
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBlackList.getBlackList);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(BlackListFriendBean.class,responseListener));
    }


    /**
     * 获取信道入口的黑名单接口。
     * @param page
     * @param pageSize
     * @param responseListener
     */
    public static void getShieldIdList(int page, int pageSize, CommonResponseListener responseListener){
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("page",page);
        requestParams.addParams("pageSize",pageSize);
        requestParams.addParams("userId",Variables.user_id);
        requestParams.addParams("sig",mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForShield.getShieldIdList);
        CommonOkHttpClient.getInstance().postJson(requestParams,new DisposeDataHandle<>(BlackListNewFeedBean.class,responseListener));
    }

    /**
     *
     * @param configChoose
     * @param configType
     * 根据type 修改对应的 choose值：必填
     */
    public static void batchupdate(int configChoose, int configType,
            CommonResponseListener responseListener) {
        // For configChoose 1 and configType 4, this builds
        // {"userConfigDetails":[{"configChoose":1,"configType":4}],"userId":...}. Each call sends
        // exactly one entry in the array.
        JsonObject mConfig = new JsonObject();
        mConfig.put("configChoose", configChoose);
        mConfig.put("configType", configType);
        JsonArray userConfigDetails = new JsonArray();
        userConfigDetails.add(mConfig);
        JsonObject updateConfigData = new JsonObject();
        updateConfigData.put("userConfigDetails", userConfigDetails);
        updateConfigData.put("userId", Variables.user_id);
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // The project's JsonObject is turned into text and reparsed by fastjson, so the stored
        // value is a fastjson JSONObject rather than a String.
        requestParams.addParams("updateConfigData", JSON.parseObject(updateConfigData.toJsonString()));
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSetting.batchupdate);
        CommonOkHttpClient.getInstance()
                .postJson(requestParams, new DisposeDataHandle(null, responseListener));
    }

    /**
     * 设置中心---获取配置信息
     */
    public static void batchget(List<Integer> configType,
            CommonResponseListener responseListener) {
        // userId is wrapped in a one-element list so it goes out as an array. A user id 123 gives
        // the text "[123]", which JSONArray.parse turns into a JSON array.
        ArrayList<Object> usrid = new ArrayList<>();
        usrid.add(Long.valueOf(Variables.user_id));
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // List.toString gives text such as "[0, 4]" for types 0 and 4, and JSONArray.parse turns
        // that into a JSON array. An empty list yields an empty array, and a null list throws at
        // toString().
        requestParams
                .addParams("userConfigTypeList", JSONArray.parse(configType.toString()));
        requestParams.addParams("userId", JSONArray.parse(usrid.toString()));
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSetting.batchget);
        CommonOkHttpClient.getInstance()
                .postJson(requestParams, new DisposeDataHandle(CommonSettingBean.class, responseListener));
    }

    /**
     * 设置中心 --- 允许添加你的人的权限接口
     * 开启发现功能（默认开启）
     * 1.全部人不可见
     * 2.允许所有人加好友 1.全部人不可见 2.允许所有人加好友
     * 3.允许通过我的群来找到我不允许 0.不允 许 1.允许
     * 4.允许通过我的手机号来找到我 ： 0.不允许 1.允许
     * 5.允许添加我的好友 0：不允许 1：所有好友,2：部分好友可见,3：部分好友不可见
     */

    public static void getUserById(CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        // The URL is built here from the base URL rather than taken from a constants class. The
        // reply bean is the same CommonSettingBean that batchget uses.
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl()+"/security/v1/getUserById");
        CommonOkHttpClient.getInstance()
                .postJson(requestParams, new DisposeDataHandle(CommonSettingBean.class, responseListener));
    }

}

/*
 * Sends account requests: login by SMS code or password, SMS and voice verification codes, logout,
 * registration, mobile binding, image captcha and web QR-login status. Each listener-style method
 * fills a RequestParams, sets a URL made of NetWorkUrlConfig.getBaseUrl() plus a fixed path, and
 * posts it as JSON through CommonOkHttpClient. Its DisposeDataHandle names VerifyPasswordBean,
 * CommonHttpResult or null as the parse target. Params start from a fresh RequestParams, from
 * CommonManager.m_CommonParams(), or from the NetRequest builder in updateLoginWebStatus. Of these
 * methods, only bindMobile adds a sig.
 */
package com.obvadex.renren.android.net;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.common.utils.Md5Utils;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * 登录相关操作 网络请求
 */
public class LoginApiManager {

    /**
     * 使用验证码登录
     *
     * @param userId                手机号/学号/邮箱
     * @param smsVerifyCode         短信验证码
     * @param ick                   图片验证码识别Id
     * @param verifyCode            图片验证码
     * @param is_confirm_unfreeze   是否确认解冻账号
     * @param is_mine               是否自己
     * @param responseListener      响应
     */
    public static void loginByVerifyCode(String userId, String smsVerifyCode, String ick, String verifyCode, int is_confirm_unfreeze, int is_mine, CommonResponseListener responseListener) {
        // Starts from a fresh RequestParams rather than common params, so every field the endpoint
        // gets is added by hand here, and no sig is added.
        RequestParams params = new RequestParams();
        params.addParams("appKey", "YOUR_APP_KEY");
        params.addParams("clientInfo", LoginNetUtils.getOldClientInfo());
        params.addParams("ick", ick);
        // isConfirmUnfreeze is left out entirely when the argument is 0 and sent only for non-zero
        // values such as 1.
        if (is_confirm_unfreeze != 0) {
            params.addParams("isConfirmUnfreeze", is_confirm_unfreeze);
        }
        // is_mine is sent as a string, so 1 becomes "1". In this flow isVerify is always sent
        // empty and keepOrig is fixed at "1".
        params.addParams("isMineStr", "" + is_mine);
        params.addParams("isVerify", "");
        params.addParams("keepOrig", "1");
        params.addParams("ua", Variables.ua);
        params.addParams("uniqKey", Variables.uniqKey);
        params.addParams("user", userId);
        params.addParams("verifyCode", verifyCode);
        params.addParams("smsVerifyCode", smsVerifyCode);

        params.setUrl(NetWorkUrlConfig.getBaseUrl() + "/account/v1/loginByVerifyCode");
        // The reply is parsed into VerifyPasswordBean, as in loginByPassword and
        // registerByVerifyCode.
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(VerifyPasswordBean.class, responseListener));

    }

    /**
     * 密码登录
     *
     * @param userId              手机号/学号/邮箱
     * @param password            密码
     * @param verifyCode          图片验证码
     * @param ick                 图片验证码识别Id
     * @param isverify            是否验证
     * @param keep_orig           是否记住账号
     * @param is_confirm_unfreeze 是否确认解冻账号
     * @param responseListener    响应
     */
    public static void loginByPassword(String userId, String password, String verifyCode, String ick, int isverify, int keep_orig, int is_confirm_unfreeze, CommonResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.addParams("appKey", "YOUR_APP_KEY");
        params.addParams("clientInfo", LoginNetUtils.getOldClientInfo());
        params.addParams("ick", ick);
        // Same rule as the code login: the key is omitted when is_confirm_unfreeze is 0.
        if (is_confirm_unfreeze != 0) {
            params.addParams("isConfirmUnfreeze", is_confirm_unfreeze);
        }
        // Here isMineStr is sent empty, while isVerify and keepOrig come from the int arguments,
        // the reverse of loginByVerifyCode.
        params.addParams("isMineStr", "");
        params.addParams("isVerify", isverify);
        params.addParams("keepOrig", keep_orig);
        params.addParams("ua", Variables.ua);
        params.addParams("uniqKey", Variables.uniqKey);
        params.addParams("user", userId);
        params.addParams("verifyCode", verifyCode);
        // The password is hashed with Md5Utils before it is added, so the plain-text argument
        // never enters params.
        params.addParams("password", Md5Utils.getInstance().getMD5(password));

        params.setUrl(NetWorkUrlConfig.getBaseUrl() + "/account/v1/loginByPassword");
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(VerifyPasswordBean.class, responseListener));

    }

    /**
     * 登录时候获取短信验证码
     *
     * @param phoneNum         手机号
     * @param needVoice        是否需要语音验证码
     * @param responseListener 响应
     */
    public static void getSmsVerifyCodeLogOn(String phoneNum, boolean needVoice, CommonResponseListener responseListener) {
        // Begins from CommonManager.m_CommonParams() and adds no sig. needVoice goes in as a
        // boolean, and the reply is parsed as CommonHttpResult.
        RequestParams params = CommonManager.m_CommonParams();
        params.addParams("phoneNum", phoneNum);
        params.addParams("needVoice", needVoice);
        params.setUrl(NetWorkUrlConfig.getBaseUrl() + "/account/v1/getSmsVerifyCodeLogOn");
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(CommonHttpResult.class, responseListener));

    }

    /**
     * 获取短信验证码
     *
     * @param phoneNum         手机号
     * @param needVoice        是否需要语音验证码
     * @param ick              图片验证码识别Id
     * @param verifyCode       图片验证码
     * @param responseListener 响应
     */
    public static void getSmsVerifyCode(String phoneNum, boolean needVoice, String ick, String verifyCode, CommonResponseListener responseListener) {
        RequestParams params = CommonManager.m_CommonParams();
        params.addParams("phoneNum", phoneNum);
        params.addParams("needVoice", needVoice);
        params.addParams("ick", ick);
        // user is sent as an empty string. ick and verifyCode carry the image captcha id and its
        // answer alongside the phone number.
        params.addParams("user", "");
        params.addParams("verifyCode", verifyCode);
        params.setUrl(NetWorkUrlConfig.getBaseUrl() + "/account/v1/getSmsVerifyCode");
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(CommonHttpResult.class, responseListener));

    }

    /**
     * 用户登出
     *
     * @param responseListener 响应
     */
    public static void logout(CommonResponseListener responseListener) {
        // Sends a fresh RequestParams with no fields of its own; the reply goes to the listener
        // with a null bean class.
        RequestParams params = new RequestParams();
        params.setUrl(NetWorkUrlConfig.getBaseUrl() + "/account/v1/logout");
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(null, responseListener));


    }

    /**
     * 验证码注册
     *
     * @param mobile           手机号
     * @param smsVerifyCode    短信验证码
     * @param ick              图片验证码识别Id
     * @param verifyCode       图片验证码
     * @param name             姓名
     * @param nickName         昵称
     * @param gender           性别
     * @param isNotMe          是否通过SDK注册
     * @param visitor          是否是访问者
     * @param responseListener 响应
     */
    public static void registerByVerifyCode(String mobile, String smsVerifyCode, String ick, String verifyCode, String name, String nickName, String gender, int isNotMe, String visitor, CommonResponseListener responseListener) {
        // Fresh params as in the login methods. gender and visitor are strings and isNotMe an int,
        // each passed through as given.
        RequestParams params = new RequestParams();
        params.addParams("appKey", "YOUR_APP_KEY");
        params.addParams("clientInfo", LoginNetUtils.getOldClientInfo());
        params.addParams("gender", gender);
        params.addParams("isNotMe", isNotMe);
        params.addParams("mobile", mobile);
        params.addParams("name", name);
        params.addParams("nickName", nickName);
        params.addParams("smsVerifyCode", smsVerifyCode);
        params.addParams("uniqKey", Variables.uniqKey);
        params.addParams("visitor", visitor);
        params.addParams("ick", ick);
        params.addParams("verifyCode", verifyCode);

        params.setUrl(NetWorkUrlConfig.getBaseUrl() + "/account/v1/registerByVerifyCode");
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(VerifyPasswordBean.class, responseListener));
    }

    /**
     * 绑定手机号
     *
     * @param confirm          是否确认换绑
     * @param bindMobile       绑定的手机号
     * @param smsVerifyCode    短信验证码
     * @param responseListener 响应
     */
    public static void bindMobile(String confirm, String bindMobile, String smsVerifyCode, CommonResponseListener
            responseListener) {
        RequestParams params = CommonManager.m_CommonParams();
        params.addParams("bindMobile", bindMobile);
        params.addParams("confirm", confirm);
        params.addParams("smsVerifyCode", smsVerifyCode);
        // The sig comes from CommonManager.getActionLogSig after the three fields are added and
        // before the URL is set, so all three are present when it is computed.
        params.addParams("sig", CommonManager.getActionLogSig(params));
        params.setUrl(NetWorkUrlConfig.getBaseUrl() + "/account/v1/bindMobile");
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(CommonHttpResult.class, responseListener));
    }

    /**
     * 获取图片验证码
     *
     * @param responseListener 响应
     */
    public static void getBase64ImgCode(CommonResponseListener responseListener) {
        RequestParams params = new RequestParams();
        // type is fixed at 1; the reply goes to the listener with a null bean class.
        params.addParams("type", 1);
        params.setUrl(NetWorkUrlConfig.getBaseUrl() + "/icode/v1/getBase64ImgCode");
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(null, responseListener));

    }

    /**
     * 获取语音验证码
     *
     * @param callNumber       手机号
     * @param code             验证码
     * @param responseListener 响应
     */
    public static void getVoiceCode(String callNumber, String code, CommonResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.addParams("callNumber", callNumber);
        // code is wrapped in a JsonObject with the single key code and sent as the string
        // ttsParam. userId is taken from Variables.user_id, not from an argument.
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("code", code);
        params.addParams("ttsParam", jsonObject.toJsonString());
        params.addParams("userId", Variables.user_id);
        params.setUrl(NetWorkUrlConfig.getBaseUrl() + "/voice/verification/code");
        CommonOkHttpClient.getInstance().postJson(params, new DisposeDataHandle(null, responseListener));

    }

    /**
     * 更新网页登录二维码状态
     *
     * @param qrCodeId
     * @param status
     * @param httpResultListener
     */
    public static void updateLoginWebStatus(String qrCodeId, int status, HttpResultListener<Object> httpResultListener) {
        // Built and sent in one chain. hostId is the signed-in user, and the full URL is assembled
        // here from the base URL. The reply reaches the caller's listener.
        NetRequest.builderRequestBuilder()
                .addParams("hostId", Variables.user_id)
                .addParams("qrCodeId", qrCodeId)
                .addParams("status", status)
                .setRequestUrl(NetWorkUrlConfig.getBaseUrl() + "/account/v1/updateQRCodeStatus")
                .setRequestListener(httpResultListener)
                .build().send();
    }
}

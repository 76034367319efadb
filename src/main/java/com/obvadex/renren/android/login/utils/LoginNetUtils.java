/*
 * Builds and sends the login, verification, privacy and profile requests. Each public method fills
 * a request bundle with its fields and hands it to commonRequest. commonRequest adds the common
 * parameters, joins the path onto the base URL and sends the request. It wraps the caller's
 * callback so the result is delivered on the application handler.
 */
package com.obvadex.renren.android.login.utils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonObject;

//登录、注册、验证码等网络请求
public class LoginNetUtils extends ServiceProvider {

    /**
     * 公共请求，结果回调到主线程
     */
    private static void commonRequest(JsonObject bundle, String apiUrl, INetResponse response) {
        // The shared parameters are added to the bundle before the request is built, so every call
        // carries them along with its own fields.
        appendCommonParam(bundle);
        //测试环境
        String url = ConstantUrls.m_test_apiUrl + apiUrl;
        // The network callback only forwards to the application handler. The caller's response
        // therefore runs later on that handler's thread, not on the network thread.
        INetRequest req = m_buildRequest(url, bundle, (req1, obj) -> {
            RenrenApplication.getApplicationHandler().post(() -> {
                // A null response is allowed; the request is still sent and its result is
                // discarded.
                if (response != null) {
                    response.response(req1,
                            obj);
                }
            });
        });
        m_sendRequest(req);
    }

    /**
     * Sends only the phone number.
     */
    public static void getVerifyLeftTimes(String phone_num, INetResponse response) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("phone_num", phone_num);
        commonRequest(bundle, "/client/getVerifyLeftTimes", response);
    }

    public static void getVerifyQuestion(String phone_num, int type, INetResponse response) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("phone_num", phone_num);
        bundle.put("type", type);
        commonRequest(bundle, "/client/getVerifyQuestion", response);
    }

    /**
     * The three id arrays are passed as already-serialized strings, and school_type is sent as
     * given.
     */
    public static void verifyQuestion(String phone_num, String friendArray, String headArray,
                                      String schoolArray, int school_type, INetResponse response) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("phone_num", phone_num);
        bundle.put("friend_id_array", friendArray);
        bundle.put("head_id_array", headArray);
        bundle.put("school_type", school_type);
        bundle.put("school_id_array", schoolArray);
        commonRequest(bundle, "/client/verifyQuestion", response);
    }


    /**
     * 游客态注册修改用户名接口
     *
     * @param userName
     * @param response
     */
    public static void editUserName(String userName, INetResponse response) {
        JsonObject bundle = m_buildRequestBundle(false);
        // 8 * 1024 is 8192, sent as a long. need_distinguish_result is sent as the string "1", not
        // as a number.
        bundle.put("type", 8 * 1024L);
        bundle.put("new_name", userName);
        bundle.put("need_distinguish_result", "1");
        commonRequest(bundle, "/user/updateInfo", response);
    }


    /**
     * 保存好友推荐选项枚举
     *
     * @param fissionStep
     * @param response
     */
    public static void setPrivacy(int fissionStep, INetResponse response) {
        JsonObject bundle = m_buildRequestBundle(false);
        // setPrivacy and setContactOpenStatus post to the same endpoint and differ only by this
        // type value, 32 here and 16 there.
        bundle.put("type", 32L);
        bundle.put("fissionStep", fissionStep);
        commonRequest(bundle, "/user/setPrivacy", response);
    }


    /**
     * 设置联系录开启状态
     *
     * @param contactOpenStatus
     * @param response
     */
    public static void setContactOpenStatus(int contactOpenStatus, INetResponse response) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("type", 16L);
        bundle.put("contact_open_status", contactOpenStatus);
        commonRequest(bundle, "/user/setPrivacy", response);
    }

    /**
     * 获取裂变值
     *
     * @param response
     */
    public static void getFissionStep(INetResponse response) {
        JsonObject bundle = m_buildRequestBundle(false);
        // 4503599627370496 is 2^52, which is beyond int range, so the L suffix is needed for the
        // literal to compile.
        bundle.put("type", 4503599627370496L);
        commonRequest(bundle, "/profile/getInfo", response);
    }

    /**
     * 获取通用短信验证码
     */
    public static void getCommonSmsVerifyCode(String phone_num, int sms_type,
                                              int is_voice, INetResponse response) {
        // VerifyMobilePresenter calls this with sms_type 3 and forwards its own is_voice value.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("phone_num", phone_num);
        bundle.put("sms_type", sms_type);
        bundle.put("is_voice", is_voice);
        commonRequest(bundle, "/user/getCommonSmsVerifyCode", response);
    }
}

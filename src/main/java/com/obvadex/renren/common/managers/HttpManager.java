/*
 * Builds and sends the app's login, account lookup, phone binding, verification code, password
 * reset, appeal and friend-assist requests through one lazily created manager. Each request method
 * starts from getCommonRequestPacket, which supplies api_key, a millisecond call_id, v and a
 * nested client_info map of device details. The method then adds its own arguments, sets a
 * ConstantUrl endpoint and hands the packet, the caller's loading id and the listener to
 * OkHttpUtils. Signed calls add sig after every other argument, because signArguments only
 * receives the arguments present at that moment. The four calls that carry a session_key pass it
 * as the signing secret; the other signed calls pass an empty string.
 */
package com.obvadex.renren.common.managers;

import android.os.Build;
import android.text.TextUtils;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.base.net.OkHttpUtils;
import com.obvadex.base.net.RequestPacket;
import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.common.config.ConstantUrl;
import com.obvadex.renren.common.utils.RenRenWangAppUtils;
import com.obvadex.renren.common.utils.RenRenWangSigUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求接口
 */
public class HttpManager {

    /**
     * Holds the single shared manager. It is set once by instance() and never cleared, so every
     * caller gets the same object.
     */
    private static HttpManager sInstance;

    /**
     * Private, so instance() is the only way to get a manager.
     */
    private HttpManager() {
    }

    /**
     * 获取单例方法
     *
     * @return HttpManager
     */
    public static HttpManager instance() {
        // The outer null check avoids taking the lock once the manager exists. The inner check
        // inside the synchronized block stops two threads that both saw null from each creating a
        // manager.
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取客户端信息
     *
     * @return Map<String, Object>
     */
    private Map<String, Object> getClientInfo() {
        // Any exception while reading device details is caught here, so the caller never sees it.
        // The caller gets an empty map instead, and the request still goes out, with client_info
        // carrying no device fields.
        try {
            RequestPacket tempPacket = new RequestPacket();
            // Appending "" turns the IMSI into text. If the helper returns null, the argument
            // becomes the four letters null instead of being left out.
            tempPacket.addArgument("imsi",
                    RenRenWangAppUtils.getInstance().getImsi(ObvaDexBaseModuleHelper.instance()
                    .getContext()) + "");
            tempPacket.addArgument("imei", RenRenWangAppUtils.getInstance()
                    .getImei(ObvaDexBaseModuleHelper.instance().getContext()));
            // Joins the API level and the release name with an underscore, e.g. API level 30 with
            // release "11" gives "30_11".
            tempPacket.addArgument("os", Build.VERSION.SDK_INT + "_" +
                    Build.VERSION.RELEASE);
            tempPacket.addArgument("screen",
                    RenRenWangAppUtils.getInstance().getScreen(ObvaDexBaseModuleHelper.instance()
                    .getContext()));
            tempPacket.addArgument("from", "\u6e20\u9053\u4fe1\u606f");
            // uniqid repeats the IMEI lookup, so it carries the same value as the imei argument.
            tempPacket.addArgument("uniqid",
                    RenRenWangAppUtils.getInstance().getImei(ObvaDexBaseModuleHelper.instance()
                    .getContext()));
            tempPacket.addArgument("version",
                    RenRenWangAppUtils.getInstance().getVersion(ObvaDexBaseModuleHelper.instance()
                    .getContext()));
            tempPacket.addArgument("mac",
                    RenRenWangAppUtils.getInstance().getLocalMacAddress(ObvaDexBaseModuleHelper
                    .instance().getContext()));
            //其他信息（运营商）仅供后台作为阅读使用.格式：运营商名字,属性；属性如下，1为1xx，2为wap，3为cmwap，4是net，5是cmnet
            tempPacket.addArgument("other",
                    RenRenWangAppUtils.getInstance().getSimOperator(ObvaDexBaseModuleHelper
                    .instance().getContext()) + ",");
            // terminal_type and os_type are fixed numeric codes, identical on every request
            // whatever the device.
            tempPacket.addArgument("terminal_type", 2);
            tempPacket.addArgument("os_type", 11);
            tempPacket.addArgument("model", Build.MODEL);
            // Returns the temporary packet's argument map, which the caller nests as client_info.
            // The packet itself is then discarded.
            return tempPacket.arguments;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception above, so callers can rely on a non-null map.
        return new HashMap<>();
    }

    /**
     * 获取通用请求包
     *
     * @return RequestPacket
     */
    private RequestPacket getCommonRequestPacket() {
        // Each request method starts here. Because a fresh packet is built per call, no arguments
        // leak from one request into the next.
        RequestPacket tempPacket = new RequestPacket();
        tempPacket.addArgument("api_key", "YOUR_API_KEY");
        // call_id is the current time in milliseconds as text, a 13-digit number. Two packets
        // built within the same millisecond therefore share the same call_id.
        tempPacket.addArgument("call_id", System.currentTimeMillis() + "");
        tempPacket.addArgument("v", "1.0");
        // client_info is rebuilt for every request, so the device lookups run once per call. It is
        // a nested map, and because it is already in the packet, it is among the arguments the
        // signer receives.
        tempPacket.addArgument("client_info", getClientInfo());
        return tempPacket;
    }

    /**
     * 登录接口
     *
     * @param listener 请求结果
     */
    public void login(String loadingID, String user, String pwd, String rkey, String verifycode,
                      String ick, int isVerify, int keepOrig, final ResponseListener listener) {
        // Optional arguments are added only under the conditions below, so the server sees
        // different argument sets depending on what the caller passes.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("user", user);
        tempPacket.addArgument("keep_orig", keepOrig);
        tempPacket.addArgument("password", pwd);
        // Only null skips rkey; an empty string is still sent.
        if (rkey != null) {
            tempPacket.addArgument("rkey", rkey);
        }
        // isverify is added only when the value is exactly 1; 0 or 2 leave it out.
        if (isVerify == 1) {
            tempPacket.addArgument("isverify", 1);
        }
        // TextUtils.isEmpty is true for both null and "", so the verifycode/ick pair goes out only
        // when a code was entered. ick is then sent as given, even if it is null.
        if (!TextUtils.isEmpty(verifycode)) {
            tempPacket.addArgument("verifycode", verifycode);
            tempPacket.addArgument("ick", ick);
        }
        tempPacket.addArgument("format", "JSON");
        tempPacket.addArgument("needRegisterAndLoginTime", 1);
        // Signed with an empty secret because no session exists yet. This must stay after every
        // other addArgument, since arguments added later would not be in the map the signer
        // received.
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        tempPacket.url = ConstantUrl.LOGIN;
        // login and most methods below switch this flag off. checkUser, isBindMobilemulti and
        // uploadPhoto leave the packet's default.
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 检查用户是否在人人网里从未登录过
     *
     * @param phoneEmail 手机号或邮箱
     * @param listener   请求结果
     */
    public void checkUser(String loadingID, String phoneEmail, int isResetPwd,
                          final ResponseListener listener) {
        // Sends no sig and keeps the packet's default success-key flag, so checkUser's argument
        // set is just the common fields plus these three.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("account", phoneEmail);
        tempPacket.addArgument("isResetPwd", isResetPwd);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.url = ConstantUrl.CHECK_PHONE_EMAIL;
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 查询手机是否已绑定
     *
     * @param sessionKey 登录时返回的sessionKey
     * @param listener   请求结果
     */
    public void isBindMobilemulti(String loadingID, String sessionKey,
                                  final ResponseListener listener) {
        RequestPacket tempPacket = getCommonRequestPacket();
        // The session key is sent as an argument and is also passed as the signing secret below,
        // so the signature depends on the current login session.
        tempPacket.addArgument("session_key", sessionKey);
        tempPacket.addArgument("needSafeMobile", 1);
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, sessionKey));
        tempPacket.url = ConstantUrl.IS_BINDMOBILEMULTI;
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 腾讯无痕校验通过后，根据校验信息，查找账号
     *
     * @param searchType 根据什么类型来查找 SEARCH_TYPE_USERNAME：用户名 SEARCH_TYPE_USER_ID：用户Id
     *                   SEARCH_TYPE_USERTAG：用户tag,用户ID前面会有个#号标识，记得要加
     *                   SEARCH_TYPE_EMAIL：电子邮箱 SEARCH_TYPE_QRNUM：二维码号
     * @param condition  根据条件的值的
     * @param ick        腾讯 安全验证的Key
     * @param verifyCode 腾讯 安全验证的code
     * @param listener   请求结果
     */
    public void searchAccountAdvanced(String loadingID, int searchType, String condition,
                                      String ick, String verifyCode,
                                      final ResponseListener listener) {
        // Paging is fixed to the first page of 20 results; callers cannot request later pages.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("search_type", searchType);
        tempPacket.addArgument("condition", condition);
        tempPacket.addArgument("hasNetwork", 1);
        tempPacket.addArgument("page", 1);
        tempPacket.addArgument("pageSize", 20);
        // verifycode and ick are added without checks, unlike in login, so null values reach the
        // packet as given.
        tempPacket.addArgument("verifycode", verifyCode);
        tempPacket.addArgument("ick", ick);
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        tempPacket.url = ConstantUrl.SEARCH_ACCOUNT_ADVANCED;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 搜索账号信息 腾讯无痕校验后，搜索好友信息的校验
     *
     * @param searchType 根据什么类型来查找 SEARCH_TYPE_USERNAME：用户名 SEARCH_TYPE_USER_ID：用户Id
     *                   SEARCH_TYPE_USERTAG：用户tag,用户ID前面会有个#号标识，记得要加
     *                   SEARCH_TYPE_EMAIL：电子邮箱 SEARCH_TYPE_QRNUM：二维码号
     * @param condition  根据条件的值的
     * @param ick        腾讯 安全验证的Key
     * @param account    登录账号或手机号
     * @param verifyCode 腾讯 安全验证的code
     * @param listener   请求结果
     */
    public void searchConfusedFriend(String loadingID, int searchType, String condition,
                                     String account, String ick,
                                     String verifyCode, final ResponseListener listener) {
        // Unlike searchAccountAdvanced, this call adds account and an empty selectedFriendsIds and
        // sends no pageSize.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("search_type", searchType);
        tempPacket.addArgument("condition", condition);
        tempPacket.addArgument("account", account);
        tempPacket.addArgument("hasNetwork", 1);
        tempPacket.addArgument("page", 1);
        tempPacket.addArgument("selectedFriendsIds", "");
        tempPacket.addArgument("ick", ick);
        tempPacket.addArgument("verifycode", verifyCode);
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        tempPacket.url = ConstantUrl.SEARCH_ACCOUNT_FRIEND;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 发送手机或邮箱验证码
     *
     * @param type       type=0 为手机 其他为邮箱
     * @param iuToken    token
     * @param listener   请求结果
     */
    public void sendMobileOrEmailVerificationCode(String loadingID, int type, String iuToken,
                                                  int mobileType, int emailType,
                                                  final ResponseListener listener) {
        // When both mobileType and emailType are non-zero, mobileType wins: mobileType 1 with
        // emailType 2 sends only currMobileType=1. When both are zero, neither argument is sent.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("iu_token", iuToken);
        tempPacket.addArgument("ajax-type", "json");
        //发验证码时携带上，currMobileType 、currEmailType选项中的对应的类型
        if (mobileType != 0) {
            //0 手机（默认）、 1 工作手机、 2 家庭手机、3其他手机
            tempPacket.addArgument("currMobileType", mobileType);
        } else if (emailType != 0) {
            //0 邮箱（默认）、 1 QQ、 2 网易、 3 新浪、4MSN
            tempPacket.addArgument("currEmailType", emailType);
        }

        // The signature is taken after the optional type argument, so it covers whichever one was
        // added. The URL is set afterwards because it is not one of the signed arguments.
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        // Only 0 selects the mobile endpoint; 1, 2 or -1 all select the email endpoint.
        if (type == 0) {
            tempPacket.url = ConstantUrl.SEND_MOBILE_VERIFICATION_CODE;
        } else {
            tempPacket.url = ConstantUrl.SEND_EMAIL_VERIFICATION_CODE;
        }
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 发送绑定手机的验证码
     *
     * @param sessionKey  登录时返回的sessionKey
     * @param phoneNumber 要绑定的手机号
     * @param listener    请求结果
     */
    public void sendBindingMobileCode(String loadingID, String sessionKey, String phoneNumber,
                                      final ResponseListener listener) {
        // Starts the binding flow by requesting a code for phoneNumber; newBindMobile completes
        // it. Both calls sign with the session key.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("session_key", sessionKey);
        tempPacket.addArgument("phone_number", phoneNumber);
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, sessionKey));
        tempPacket.url = ConstantUrl.NEW_VERIFY_MOBILE_BIND;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 完成绑定手机信息
     *
     * @param sessionKey 登录时返回的sessionKey
     * @param phone      要绑定的手机号
     * @param captcha    人人返回的验证码
     * @param listener   请求结果
     */
    public void newBindMobile(String loadingID, String sessionKey, String phone, String captcha,
                              final ResponseListener listener) {
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("session_key", sessionKey);
        tempPacket.addArgument("phone_number", phone);
        // The captcha travels with the same session_key and phone_number that were used when the
        // code was requested.
        tempPacket.addArgument("captcha", captcha);
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, sessionKey));
        tempPacket.url = ConstantUrl.NEW_BIND_MOBILE;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 根据二维码返回的 userid 验证当前用户是否还能成功找回密码
     *
     * @param user     登录账户
     * @param userId   用户id
     * @param listener 请求结果
     */
    public void verifyUser(String loadingID, String user, String userId,
                           final ResponseListener listener) {
        // Signed with an empty secret, as in the other calls made before a session exists.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("user", user);
        tempPacket.addArgument("userId", userId);
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        tempPacket.url = ConstantUrl.VERIF_USER;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }


    /**
     * 验证手机或者邮箱地址
     *
     * @param type       type=0 为手机 其他为邮箱
     * @param captcha    用户输入的手机验证码或邮箱验证码
     * @param iuToken    请求验证码接口时返回的参数
     * @param token      请求验证码接口时返回的参数
     * @param listener   请求结果
     */
    public void verificationMobileOrEmail(String loadingID, int type, String captcha, String iuToken,
                                          String token, int mobileType, int emailType,
                                          final ResponseListener listener) {
        // type decides two things at once: the name of the captcha argument and the endpoint, so
        // the two always match.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("iu_token", iuToken);
        tempPacket.addArgument("token", token);
        tempPacket.addArgument("ajax-type", "json");
        // type 0 sends mobile_captcha to the mobile endpoint; any other value sends email_captcha
        // to the email endpoint.
        if (type == 0) {
            tempPacket.addArgument("mobile_captcha", captcha);
            tempPacket.url = ConstantUrl.VERIFICATION_MOBILE_CODE;
        } else {
            tempPacket.addArgument("email_captcha", captcha);
            tempPacket.url = ConstantUrl.VERIFICATION_EMAIL_CODE;
        }
        //发验证码时携带上，currMobileType 、currEmailType选项中的对应的类型
        if (mobileType != 0) {
            //0 手机（默认）、 1 工作手机、 2 家庭手机、3其他手机
            tempPacket.addArgument("currMobileType", mobileType);
        } else if (emailType != 0) {
            //0 邮箱（默认）、 1 QQ、 2 网易、 3 新浪、4MSN
            tempPacket.addArgument("currEmailType", emailType);
        }
        // Signed after the captcha and the optional currMobileType/currEmailType argument,
        // applying the same precedence as sendMobileOrEmailVerificationCode.
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }


    /**
     * 根据手机或者邮箱，重新设置密码
     *
     * @param newPwd     要设置的新密码
     * @param newPwd2    新密码确认
     * @param iuToken    请求验证码接口时返回的参数
     * @param token      请求验证码接口时返回的参数
     * @param method     method=0 验证手机    method=1 验证邮箱
     * @param listener   请求结果
     */
    public void resetPwd(String loadingID, String newPwd, String newPwd2, String iuToken,
                         String token, int method, final ResponseListener listener) {
        // Both password copies are sent as given; nothing here compares them.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("new_pwd", newPwd);
        tempPacket.addArgument("new_pwd2", newPwd2);
        tempPacket.addArgument("iu_token", iuToken);
        tempPacket.addArgument("token", token);
        tempPacket.addArgument("ajax-type", "json");
        // method is passed through unchecked, so values other than 0 or 1 also reach the server.
        tempPacket.addArgument("method", method);
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        tempPacket.url = ConstantUrl.RESET_PWD;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 搜索学校
     */
    public void searchSchool(String loading, String schoolName, int schoolType,
                             final ResponseListener listener) {
        // The school fields are sent as one JSON-encoded argument rather than as separate
        // arguments.
        RequestPacket packet = getCommonRequestPacket();
        // type is fixed at 4 for this search.
        packet.addArgument("type", 4);
        Map<String, Object> map = new HashMap<>();
        map.put("school_name", schoolName);
        map.put("school_type", schoolType);
        // parse_type is added only for schoolType above 5: 6 adds it, 5 does not.
        if (schoolType > 5) {
            map.put("parse_type", 1);
        }

        // Gson encodes the map as a single string, e.g. name "A" with type 6 gives keys
        // school_name "A", school_type 6 and parse_type 1. The key order follows HashMap
        // iteration, which is not fixed. That string is what gets signed.
        Gson gson = new Gson();
        String str = gson.toJson(map);
        packet.addArgument("school", str);
        packet.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(packet.arguments, ""));
        packet.url = ConstantUrl.SEARCH_INFO;
        packet.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loading, packet, listener);
    }

    /**
     * 申诉登陆：当用户反馈为自己申请密码后，需要请求此接口
     */
    public void regress(String loadingID, String userCode,
                        final ResponseListener listener) {
        // Unsigned. Together with isRegressed and getRecallTotalNumber, this is one of three calls
        // that set setPost(false); all others keep the packet's default.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("userId", userCode);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.url = ConstantUrl.REGRESS;
        tempPacket.setNeedInsideSuccessKey(false);
        tempPacket.setPost(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }


    /**
     * 是否申诉成功
     */
    public void isRegressed(String loadingID, String userCode,
                            final ResponseListener listener) {
        // Uses the same arguments and settings as regress; only the endpoint differs.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("userId", userCode);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.url = ConstantUrl.ISREGRESSED;
        tempPacket.setNeedInsideSuccessKey(false);
        tempPacket.setPost(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }


    /**
     * 提交好友辅助验证
     */
    public void friendassist(
            String loadingID, String mobile, String iuToken, String friends,
            final ResponseListener listener) {
        // Unsigned: mobile, iu_token and the friends string go out as given.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("mobile", mobile);
        tempPacket.addArgument("iu_token", iuToken);
        tempPacket.addArgument("friends", friends);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.url = ConstantUrl.FRIENDASSIST;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 获取是否在刷脸列表
     */
    public void isFriend(String loadingID, String iuToken, String friends,
                         final ResponseListener listener) {
        // Unsigned. The friends string is passed through unchanged to the IS_FRIEND endpoint.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("iu_token", iuToken);
        tempPacket.addArgument("friends", friends);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.url = ConstantUrl.IS_FRIEND;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }


    /**
     * 获取好友辅助验证的数量
     */
    public void frienDverifyCount(
            String loadingID, String iuToken, final ResponseListener listener) {
        // Shares its argument set with stopfriendAssist; only the endpoint differs.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("iu_token", iuToken);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.url = ConstantUrl.FRIENDVERIFY_COUNT;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }


    /**
     * 停止好友辅助验证
     */
    public void stopfriendAssist(
            String loadingID, String iuToken, final ResponseListener listener) {
        // Unsigned, and sends only iu_token beyond the common fields.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("iu_token", iuToken);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.url = ConstantUrl.STOPFRIEND_ASSIST;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 批量召回获取数量
     */
    public void getRecallTotalNumber(
            String loadingID, final ResponseListener listener) {
        // Carries no caller data beyond the common fields and ajax-type.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.url = ConstantUrl.GET_RECALL_TOTAL_NUMBER;
        tempPacket.setNeedInsideSuccessKey(false);
        tempPacket.setPost(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 获取对应的用户的信息
     */
    public void getUserInfoByUid(
            String loadingID, String userId, final ResponseListener listener) {
        // Reads the session key from UserManager at call time instead of taking it as a parameter.
        // It is used both as the session_key argument and as the signing secret.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("userId", userId);
        tempPacket.addArgument("session_key", UserManager.getInstance().getSessionKey());
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, UserManager.getInstance().getSessionKey()));
        tempPacket.url = ConstantUrl.GET_USER_INFO_BY_ID;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 检查账号状态
     *
     * @param listener 请求结果
     */
    public void checkAccountStatus(String loadingID, String userCode,
                                   final ResponseListener listener) {
        // userCode is sent as userId, with no sig and no ajax-type.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("userId", userCode);
        tempPacket.url = ConstantUrl.CHECK_ACCOUNT_STATUS;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 上传图片
     *
     * @param path     图片路径
     * @param listener 请求结果
     */
    public void uploadPhoto(String loadingID, String path,
                            final ResponseListener listener) {
        // The common packet supplies only the shared arguments and the URL. The file path and the
        // fixed field name "comment" go to uploadImage, with no signature and the success-key flag
        // left at its default.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.url = ConstantUrl.UPLOAD_PHOTO;
        OkHttpUtils.instance().uploadImage(loadingID, path, "comment", tempPacket, listener);
    }

    /**
     * 提交申诉
     *
     * @param iuToken
     * @param userCode
     * @param emailcontent 用户注册或者申诉时填写的邮箱
     * @param phone        用户注册或者申诉时填写的电话
     * @param realname     用户注册或者申诉时填写的姓名
     * @param photo        用户注册或者申诉时填写的头像
     * @param appealId     申诉id，为空时不传
     */

    public void appealAccount(String loadingID, String iuToken, String userCode, String emailcontent,
                              String phone, String realname, String photo, String appealId,
                              int type, final ResponseListener listener) {
        // Exactly one of iu_token or user_id is sent, chosen by whether iuToken has text.
        RequestPacket tempPacket = getCommonRequestPacket();
        //iutoken 和user_id 两个字段看用一个 意思类似
        if (TextUtils.isEmpty(iuToken)) {
            // Used only when iuToken is null or empty; userCode is then sent even if it is empty
            // too.
            tempPacket.addArgument("user_id", userCode);
        } else {
            tempPacket.addArgument("iu_token", iuToken);
        }
        tempPacket.addArgument("type", type);
        tempPacket.addArgument("email", emailcontent);
        tempPacket.addArgument("mobile", phone);
        tempPacket.addArgument("name", realname);
        tempPacket.addArgument("photoUrl", photo);
        // appealid is left out when it is null or empty.
        if (!TextUtils.isEmpty(appealId)) {
            tempPacket.addArgument("appealid", appealId);
        }
        // Unsigned, like the other appeal and friend-assist calls.
        tempPacket.url = ConstantUrl.INPUT_APPEAL_ACCOUNT;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }


    /**
     * 通过好友辅助重置密码
     */
    public void resetPwdByFriend(String loadingID, String captcha, String iuToken,
                                 final ResponseListener listener) {
        // Unsigned: captcha and iu_token are sent as given.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("iu_token", iuToken);
        tempPacket.addArgument("captcha", captcha);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.url = ConstantUrl.RESET_PWD_BY_FRIEND;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 申诉补充新信息
     *
     * @param iuToken     登录时返回的iuToken
     * @param userCode    userCode
     * @param appealId    申诉id
     * @param account     账号
     * @param friendNames 好友姓名
     * @param listener    请求结果
     */
    public void accountAddNewInfo(
            String loadingID, String iuToken, String userCode, String appealId, String account,
            String friendNames, final ResponseListener listener) {
        RequestPacket tempPacket = getCommonRequestPacket();
        // Same choice as appealAccount: iu_token when it has text, otherwise user_id. Unlike
        // there, appealid is sent here even when it is empty.
        if (!TextUtils.isEmpty(iuToken)) {
            tempPacket.addArgument("iu_token", iuToken);
        } else {
            tempPacket.addArgument("user_id", userCode);
        }
        tempPacket.addArgument("appealid", appealId);
        tempPacket.addArgument("account", account);
        tempPacket.addArgument("friend_names", friendNames);
        tempPacket.url = ConstantUrl.ACCOUNT_ADD_NEW_INFO;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 发送详情页验证码
     */
    public void sendResetPwdByFriendVerificationCode(String loadingID,
                                                     String iuToken, String assistId,
                                                     final ResponseListener listener) {
        RequestPacket tempPacket = getCommonRequestPacket();
        // The web ticket goes in a cookie header, t=<ticket>; a null ticket yields t=null. Headers
        // are not part of the arguments, so the ticket is not covered by the signature.
        tempPacket.addHeader("cookie", "t=" + UserManager.getInstance().getWebTicket());
        tempPacket.addArgument("iu_token", iuToken);
        tempPacket.addArgument("assistId", assistId);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        tempPacket.url = ConstantUrl.SEND_RESET_PWD_BY_FRIEND_VERIFICATION_CODE;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 验证二维码时是否上传的是用户自己的二维码
     */
    public void verifiQrcodeIsMe(String loadingID, String assistId,
                                 final ResponseListener listener) {
        // Same cookie and signing pattern as the previous call, but sends only assistId and no
        // iu_token.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("assistId", assistId);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.addHeader("cookie", "t=" + UserManager.getInstance().getWebTicket());
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        tempPacket.url = ConstantUrl.QRCODE_IS_ASSISTED;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 提交好友二维码
     *
     * @param loadingID
     * @param assistId  二维码04：后边紧跟的那段数据
     * @param listener
     */
    public void verificationFriendQrCode(String loadingID,
                                         String assistId, final ResponseListener listener) {
        // Differs from verifiQrcodeIsMe only in its endpoint: the same argument, cookie and
        // empty-secret signature.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("assistId", assistId);
        tempPacket.addArgument("ajax-type", "json");
        tempPacket.addHeader("cookie", "t=" + UserManager.getInstance().getWebTicket());
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        tempPacket.url = ConstantUrl.VERIFICATION_FRIEND_QRCODE;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }

    /**
     * 获取图形验证码
     *
     * @param loadingID
     * @param t         一个随机参数，防止缓存。用户也可以利用改值来刷新验证码（可选）
     * @param listener
     */
    public void getImgVerificationCode(
            String loadingID, String t, final ResponseListener listener) {
        // t is sent as given with no default, and it is signed together with the common arguments.
        RequestPacket tempPacket = getCommonRequestPacket();
        tempPacket.addArgument("t", t);
        tempPacket.addArgument("sig", RenRenWangSigUtils.getInstance()
                .signArguments(tempPacket.arguments, ""));
        tempPacket.url = ConstantUrl.GET_IMG_VERIFICATION_CODE;
        tempPacket.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(loadingID, tempPacket, listener);
    }


}

/*
 * Builds every request URL once, when the class is first loaded, by appending a fixed path to one
 * of two roots. In release builds each root comes from setting(), which prefers a
 * renren.setting.<key> system property, then the SP value, and falls back to the default constant.
 * Test builds use fixed test hosts. Because the fields are static final, a root changed later in
 * SP or in IsRelase has no effect until the process restarts.
 */
package com.obvadex.renren.common.config;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.base.config.ObvadexBaseConstant;
import com.obvadex.base.utils.SPUtil;

/**
 * 接口地址。两个服务器的根地址是设置项：接口服务器取 SP 中的 ObvadexBaseConstant.BASE_URL，
 * 账号安全服务器取 SP 中的 SAFE_BASE_URL；系统属性 renren.setting.&lt;key&gt; 设置时优先于 SP；
 * 都未设置时用下面的默认地址。
 */
public class ConstantUrl {

    /** SP 中账号安全服务器根地址的 key */
    public static final String SAFE_BASE_URL_KEY = "SAFE_BASE_URL";

    public static final String BASE_URL = "https://api.m.social.example/api";
    public static final String SAFE_BASE_URL = "https://safe.social.example";

    /**
     * Example: with no property set and a null base-module context, this returns defValue without
     * reading SP; once a context exists, SPUtil.getString returns the stored value or defValue.
     */
    private static String setting(String key, String defValue) {
        String override = System.getProperty("renren.setting." + key);
        if (override != null) {
            return override;
        }
        if (ObvaDexBaseModuleHelper.instance().getContext() == null) {
            return defValue;
        }
        return SPUtil.getString(key, defValue);
    }

    private static String baseUrl() {
        if (IsRelase.isRelase) {
            // The SP key here is ObvadexBaseConstant.BASE_URL from the base module, not this
            // class's BASE_URL, which serves only as the default.
            return setting(ObvadexBaseConstant.BASE_URL, BASE_URL);
        } else {
            return "http://mc3.test.social.example/api";
        }
    }

    private static String baseFindPwdUrl() {
        if (IsRelase.isRelase) {
            return setting(SAFE_BASE_URL_KEY, SAFE_BASE_URL);
        } else {
            return "http://test-safe.social.example";
        }
    }

    // 接口服务器
    public static final String LOGIN = baseUrl() + "/client/login";
    /**
     * Each path starts with a slash and is appended as it is, so a configured root that ends in a
     * slash gives a doubled slash.
     */
    public static final String IS_BINDMOBILEMULTI = baseUrl() + "/user/isBindMobileMulti";
    public static final String NEW_VERIFY_MOBILE_BIND = baseUrl() + "/user/newVerifyMobileBind";
    public static final String NEW_BIND_MOBILE = baseUrl() + "/user/newBindMobile";
    public static final String VERIF_USER = baseUrl() + "/user/verifyUser";
    public static final String SEARCH_INFO = baseUrl() + "/user/searchInfo";
    public static final String GET_USER_INFO_BY_ID = baseUrl() + "/user/getUserInfoById";

    // 账号安全服务器
    public static final String CHECK_PHONE_EMAIL = baseFindPwdUrl() + "/account/check";
    /**
     * Account security endpoints use the second root, which is read under SAFE_BASE_URL_KEY.
     */
    public static final String CHECK_ACCOUNT_STATUS = baseFindPwdUrl() + "/account/status";
    public static final String SEARCH_ACCOUNT_ADVANCED = baseFindPwdUrl() + "/search/advanced";
    public static final String SEARCH_ACCOUNT_FRIEND = baseFindPwdUrl() + "/search/friend";
    public static final String SEND_MOBILE_VERIFICATION_CODE = baseFindPwdUrl() + "/verify/mobile/send";
    public static final String SEND_EMAIL_VERIFICATION_CODE = baseFindPwdUrl() + "/verify/email/send";
    public static final String VERIFICATION_MOBILE_CODE = baseFindPwdUrl() + "/verify/mobile/check";
    public static final String VERIFICATION_EMAIL_CODE = baseFindPwdUrl() + "/verify/email/check";
    public static final String GET_IMG_VERIFICATION_CODE = baseFindPwdUrl() + "/verify/img";
    public static final String RESET_PWD = baseFindPwdUrl() + "/password/reset";
    public static final String RESET_PWD_BY_FRIEND = baseFindPwdUrl() + "/password/resetByFriend";
    public static final String SEND_RESET_PWD_BY_FRIEND_VERIFICATION_CODE = baseFindPwdUrl() + "/password/resetByFriend/code";
    public static final String REGRESS = baseFindPwdUrl() + "/recall/regress";
    public static final String ISREGRESSED = baseFindPwdUrl() + "/recall/isregressed";
    public static final String GET_RECALL_TOTAL_NUMBER = baseFindPwdUrl() + "/recall/total";
    public static final String FRIENDASSIST = baseFindPwdUrl() + "/recall/friendassist";
    public static final String IS_FRIEND = baseFindPwdUrl() + "/recall/isfriend";
    public static final String FRIENDVERIFY_COUNT = baseFindPwdUrl() + "/recall/friendverifycount";
    public static final String STOPFRIEND_ASSIST = baseFindPwdUrl() + "/recall/stopfriendassist";
    public static final String QRCODE_IS_ASSISTED = baseFindPwdUrl() + "/recall/isassisted";
    public static final String VERIFICATION_FRIEND_QRCODE = baseFindPwdUrl() + "/recall/friendverify";
    public static final String UPLOAD_PHOTO = baseFindPwdUrl() + "/appeal/photo/upload";
    public static final String INPUT_APPEAL_ACCOUNT = baseFindPwdUrl() + "/appeal/account";
    public static final String ACCOUNT_ADD_NEW_INFO = baseFindPwdUrl() + "/appeal/addInfo";
}

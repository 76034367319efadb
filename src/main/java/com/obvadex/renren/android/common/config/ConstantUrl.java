/*
 * Builds endpoint URLs as static strings from two hosts, each chosen by the release flag: a
 * general API host and a separate host for the recall and appeal paths. Every constant is computed
 * once at class initialization, so later changes to the flag or the stored URL do not affect it.
 */
package com.obvadex.renren.android.common.config;

import com.obvadex.base.config.ObvadexBaseConstant;
import com.obvadex.base.utils.SPUtil;

public class ConstantUrl {

    private static String baseUrl() {
        if (IsRelase.isRelase) {
            // In release, a URL stored under ObvadexBaseConstant.BASE_URL is read through SPUtil,
            // with BASE_URL passed as the default; BASE_URL is a compile-time constant, so it is
            // usable here before its declaration.
            return SPUtil.getString(ObvadexBaseConstant.BASE_URL, BASE_URL);
        } else {
            return "http://mc3.test.social.example/api";
        }
    }

    private static String baseFindPwdUrl() {
        if (IsRelase.isRelase) {
            return "https://safe.social.example";
        } else {
            return "http://test-safe.social.example";
        }
    }

    private static String baseApiUrl() {
        return baseUrl();
    }

    public static final String BASE_URL = "https://api.m.social.example/api";
    public static final String SPARE_BASE_URL = BASE_URL;

    public static final String IS_FRIEND = baseFindPwdUrl() + "/recall/isfriend";
    public static final String UPLOAD_PHOTO = baseFindPwdUrl() + "/appeal/photo/upload";
    public static final String SEARCH_INFO = baseApiUrl() + "/user/searchInfo";
    public static final String VERIF_USER = baseApiUrl() + "/user/verifyUser";
    public static final String NEW_BIND_MOBILE = baseApiUrl() + "/user/newBindMobile";
    public static final String GET_USER_INFO_BY_ID = baseApiUrl() + "/user/getUserInfoById";
    public static final String QRCODE_IS_ASSISTED = baseFindPwdUrl() + "/recall/isassisted";
    public static final String VERIFICATION_FRIEND_QRCODE = baseFindPwdUrl() + "/recall/friendverify";
    public static final String UPDATE_USER_INFO = baseUrl() + "/user/updateInfo";  //修改个人信息

}

/*
 * Records in shared preferences whether the user must change an initial password. The flag is a
 * stored MD5 string under one key, and it counts as set whenever that string is non-empty.
 */
package com.obvadex.renren.android.login.utils;

import android.text.TextUtils;

import com.obvadex.renren.android.utils.SharedPrefHelper;

public final class LoginStatusHelper {
    public static final String HAS_LOGIN_WITH_VERIFY_CODE_KEY = "has_login_with_verify_code";

    //是否必须修改初始密码
    public static boolean isLoginWithInitialPwd() {
        // Storing an empty string reads as not set, the same as after clearLoginWithInitialPwdTag.
        return !TextUtils.isEmpty(getInitialPasswordMd5());
    }


    /**
     * Any non-empty md5pwd turns isLoginWithInitialPwd on until the tag is cleared.
     */
    public static void setLoginWithInitialPwdTag(final String md5pwd) {
        SharedPrefHelper.singlePutStr(HAS_LOGIN_WITH_VERIFY_CODE_KEY, md5pwd);
    }

    public static String getInitialPasswordMd5() {
        return SharedPrefHelper.getStr(HAS_LOGIN_WITH_VERIFY_CODE_KEY);
    }

    /**
     * LoginBSetRenrenAccountTask calls this after a login when the tag is set.
     */
    public static void clearLoginWithInitialPwdTag() {
        SharedPrefHelper.singleRemove(HAS_LOGIN_WITH_VERIFY_CODE_KEY);
    }

}

/*
 * Keeps the initial password's value in shared preferences under one key and reports whether it is
 * present. A non-empty stored value means the account signed in with an initial password; clearing
 * the key ends that state.
 */
package com.obvadex.renren.android.loginfree.register;

import android.text.TextUtils;

import com.obvadex.renren.android.utils.SharedPrefHelper;

public final class LoginStatusHelper {

    /** 保存初始密码所用的键 */
    public static final String HAS_LOGIN_WITH_VERIFY_CODE_KEY = "has_login_with_verify_code";

    /**
     * 判断是否是以初始密码登录的（本地保存有初始密码）。
     *
     * @return true 如果保存有初始密码，否则返回false。
     */
    public static boolean isLoginWithInitialPwd() {
        // A missing or empty value counts as no initial password.
        return !TextUtils.isEmpty(getInitialPasswordMd5());
    }

    /** 保存初始密码 */
    public static void setLoginWithInitialPwdTag(String password) {
        SharedPrefHelper.singlePutStr(HAS_LOGIN_WITH_VERIFY_CODE_KEY, password);
    }

    /** @return 返回存取的初始密码 */
    public static String getInitialPasswordMd5() {
        return SharedPrefHelper.getStr(HAS_LOGIN_WITH_VERIFY_CODE_KEY);
    }

    /** 清除保存的初始密码 */
    public static void clearLoginWithInitialPwdTag() {
        SharedPrefHelper.singleRemove(HAS_LOGIN_WITH_VERIFY_CODE_KEY);
    }
}

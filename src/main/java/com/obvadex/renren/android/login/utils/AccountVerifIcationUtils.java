package com.obvadex.renren.android.login.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks the form of the account names that the login screens accept: a mainland mobile number
 * (11 digits starting with 1 and 3-9) or an e-mail address.
 */
public class AccountVerifIcationUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }
}

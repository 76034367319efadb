/*
 * Passes each login query straight to LoginUtils, which answers it; init is a no-op and the class
 * holds no state.
 */
package com.obvadex.renren.android.common.services;

import android.content.Context;

import com.obvadex.renren.android.lib.base.services.LoginService;
import com.obvadex.renren.android.login.utils.LoginUtils;

public class LoginServiceImpl implements LoginService {
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isLogin() {
        return LoginUtils.isLogin();
    }

    @Override
    public void loginVisitor(Context context) {
        LoginUtils.loginVisitor(context);
    }

    @Override
    public void isShowDialog(Context context) {
        LoginUtils.isShowDialog(context);
    }
}

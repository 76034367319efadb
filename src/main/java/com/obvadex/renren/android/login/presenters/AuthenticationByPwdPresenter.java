/*
 * Logs in with an account and the password taken from an IAuthenticationByPwdView via
 * LoginApiManager.loginByPassword. A progress dialog is shown for the request and unbound in both
 * callbacks. A success code opens the main screen with the account, password and returned
 * VerifyPasswordBean. Any other code marks the password as wrong and shows the server message.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.IAuthenticationByPwdView;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;

/**
 * @description 密码登录
 */
public class AuthenticationByPwdPresenter extends BasePresenter<IAuthenticationByPwdView> {
    public AuthenticationByPwdPresenter(Context context, IAuthenticationByPwdView baseView, String TAG) {
        super(context, baseView, TAG);
    }

    /**
     * 登录
     */
    public void login(final String account) {

        // The view must be attached when login is called, since the password is read from it
        // without a null check. The value is captured for use inside the callback.
        final String pass = getBaseView().getPwd();
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "登陆中");
        commonProgressDialog.show();
        LoginApiManager.loginByPassword(account, pass, "", "", 0, 0, 0, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                commonProgressDialog.unBind();
                if (successOb == null) {
                    T.show("没有网络返回");
                    return;
                }
                VerifyPasswordBean passwordBean = null;
                // A response of another type throws ClassCastException here, which is caught and
                // leaves passwordBean null, so it is handled as a password error below.
                try {
                    passwordBean = (VerifyPasswordBean) successOb;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (passwordBean == null) {
                    getBaseView().pwdError();
                    return;
                }
                String error_msg = passwordBean.errorMsg;
                // ErrorCodeManager.isSucess decides success from both the code and the message;
                // only then are the credentials handed on.
                if (ErrorCodeManager.isSucess(passwordBean.errorCode, error_msg)) {
                    if (getBaseView() != null) {
                        getBaseView().startMainActivity(account, pass, passwordBean);
                    }
                } else {
                    if (getBaseView() != null) {
                        getBaseView().pwdError();
                    }
                    T.show(error_msg);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                commonProgressDialog.unBind();
                T.show("没有网络返回");
            }
        });
    }
}

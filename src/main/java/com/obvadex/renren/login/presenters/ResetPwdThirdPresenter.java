/*
 * Drives the last step of a password reset and the login checks that follow it, and hands each
 * server answer back to an IResetPwdThirdView. resetPwd posts the view's password with the phone
 * number and code. login encrypts a password with RSA, or falls back to MD5, before calling the
 * login endpoint. isRegressed and isBindPhone then query account state with a session key taken
 * from a login result. Each call runs asynchronously through HttpManager and reports through view
 * callbacks or toasts, so the view decides the order of the later calls. All methods but
 * isBindPhone show a progress dialog that their callbacks release.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.IsBindMobileMultiBean;
import com.obvadex.renren.login.beans.IsRegressedBean;
import com.obvadex.renren.login.beans.ResetPwdBean;
import com.obvadex.renren.login.beans.VerifyPasswordBean;
import com.obvadex.renren.login.utils.RSAUtils;

/**
 * Most callbacks check getBaseView() for null because the view may be detached by the time a
 * response arrives.
 */
public class ResetPwdThirdPresenter extends BasePresenter<IResetPwdThirdView> {
    public ResetPwdThirdPresenter(@NonNull Context context, IResetPwdThirdView iBaseView, String tagName) {
        super(context, iBaseView, tagName);
    }

    /**
     * Success needs both the outer code and data.code to be 0. A null bean, an outer error or null
     * data all give the same generic failure toast. A nonzero data.code shows the server's own
     * message. operation is passed to HttpManager unchanged.
     */
    public void resetPwd(
            final String moble,
            final String code,
            final int operation
    ) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        // oldPwd and password both come from the same getPwd() value. When the view is detached
        // they stay empty strings and the request is still sent.
        String oldPwd = "";
        if (getBaseView() != null) {
            oldPwd = getBaseView().getPwd();
        }

        String password = "";
        if (getBaseView() != null) {
            password = getBaseView().getPwd();
        }
        HttpManager.instance().resetPwd(tagName, oldPwd, password, moble, code, operation, new ResponseListener<ResetPwdBean>() {
            @Override
            public void onSuccess(String tag, ResetPwdBean resetPwdBean) {
                commonProgressDialog.dismiss();
                if (resetPwdBean == null || resetPwdBean.code != 0 || resetPwdBean.data == null) {
                    T.show("重置失败");
                } else {
                    // Only this branch moves the view on to the success screen, and it passes the
                    // whole response bean.
                    if (resetPwdBean.data.code == 0) {
                        T.show(resetPwdBean.data.message);
                        if (getBaseView() != null) {
                            getBaseView().startAccountSuccessActivity(resetPwdBean);
                        }
                    } else {
                        T.show(resetPwdBean.data.message);
                    }
                }
            }

            @Override
            public void onFailure(int code, String tag, String errorInfo) {
                // The dialog is dismissed on the failure path too, so it does not stay on screen
                // after a network error.
                commonProgressDialog.dismiss();
                T.show("重置失败");
            }
        });
    }

    /**
     * The password is RSA-encrypted when RSAUtils has a key and encryption succeeds; otherwise it
     * is MD5-hashed. RSAUtils.RSA_OR_MD5 records the choice as 1 or 2 in shared static state.
     * Example: getRkey() returns a key but encryptPassword throws, so pwd becomes the MD5 value,
     * the flag becomes 2, and rkey is cleared below.
     */
    public void login(final String loginName, String password, String captcha, String ick, final int accountSus) {
        String rkey = RSAUtils.getRkey();
        String n = RSAUtils.getN();
        String e = RSAUtils.getE();
        String pwd = password;

        if (rkey != null) {
            try {
                pwd = RSAUtils.encryptPassword(password, n, e);
                RSAUtils.RSA_OR_MD5 = 1;
            } catch (Exception e1) {
                e1.printStackTrace();
                pwd = RSAUtils.toMD5(password);
                RSAUtils.RSA_OR_MD5 = 2;
            }
        } else {
            pwd = RSAUtils.toMD5(password);
            RSAUtils.RSA_OR_MD5 = 2;
        }
        // Ties the key to the method actually used, so rkey is sent only with an RSA-encrypted
        // password.
        if (RSAUtils.RSA_OR_MD5 != 1) {
            rkey = null;
        }

        final String finalPwd = pwd;
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "登陆中");
        commonProgressDialog.show();
        // The literal 0 and accountSus are passed as they are. VerifyPasswordPresenter.login fills
        // the same two parameters with 1 and 0.
        HttpManager.instance().login(tagName, loginName, finalPwd, rkey, captcha, ick, 0, accountSus, new ResponseListener<VerifyPasswordBean>() {
            @Override
            public void onSuccess(String tag, VerifyPasswordBean verifyPasswordBean) {
                if (verifyPasswordBean == null) {
                    commonProgressDialog.unBind();
                    T.show("登录失败");
                    return;
                }
                if (getBaseView() != null) {
                    commonProgressDialog.unBind();
                    // Session key and web ticket are stored before error_code is checked, so they
                    // are updated whether or not the login succeeds. This happens only while the
                    // view is attached.
                    UserManager.getInstance().setSessionKey(verifyPasswordBean.session_key);
                    UserManager.getInstance().setWebTicket(verifyPasswordBean.web_ticket);
                    if (verifyPasswordBean.error_code == 0) {
                        // The secret key is normalized with formartEmptyString before saving.
                        // loginSuccess receives the encoded finalPwd, not the plain password.
                        SPUtil.putString("secret_key", StringUtils.instance().formartEmptyString(verifyPasswordBean.secret_key));
                        getBaseView().loginSuccess(verifyPasswordBean, loginName, finalPwd);
                    } else {
                        T.show(verifyPasswordBean.error_msg);
                    }
                }
            }

            @Override
            public void onFailure(int code, String tag, String errorInfo) {
                commonProgressDialog.unBind();
                // Network failures go to the base presenter's shared error display with the code
                // and tag.
                showErrorStatus(code, tag);
            }
        });
    }


    /**
     * Forwards the raw login bean, login name and password unchanged so the view can continue its
     * flow. A data.code of 0 becomes isDemo true; any other code becomes false. A null bean or
     * null data shows a failure toast and the view gets nothing.
     */
    public void isRegressed(String sessionKey, final VerifyPasswordBean verifyPasswordBeanraw, final String loginName, final String password) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        HttpManager.instance().isRegressed(tagName, sessionKey, new ResponseListener<IsRegressedBean>() {
            @Override
            public void onSuccess(String s, IsRegressedBean isRegressedBean) {
                commonProgressDialog.dismiss();
                if (isRegressedBean == null || isRegressedBean.data == null) {
                    T.show("重置失败");
                    return;
                }
                boolean isDemo = isRegressedBean.data.code == 0;
                getBaseView().isRegressed(isDemo, verifyPasswordBeanraw, loginName, password);
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                commonProgressDialog.dismiss();
                T.show("重置失败");
            }
        });
    }

    /**
     * Uses the session_key from the login result. On error_code 0 the view gets is_bind_mobile
     * together with the passed-through login data and the isCheckPh flag; otherwise the server
     * message is shown. No progress dialog is shown for this call.
     */
    public void isBindPhone(final VerifyPasswordBean verifyPasswordBeanraw, final String loginName, final String password, final boolean isCheckPh) {
        HttpManager.instance().isBindMobilemulti(tagName, verifyPasswordBeanraw.session_key, new ResponseListener<IsBindMobileMultiBean>() {
            @Override
            public void onSuccess(String s, IsBindMobileMultiBean verfyBean) {
                if (verfyBean.error_code == 0) {
                    getBaseView().isBindMobile(verifyPasswordBeanraw, verfyBean.is_bind_mobile, loginName, password, isCheckPh);
                } else {
                    T.show(verfyBean.error_msg);
                }
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                showErrorStatus(i, s);
            }
        });
    }
}

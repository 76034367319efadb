/*
 * Handles password verification at login. It encrypts the password, logs in, fetches the image
 * captcha with its cookie, and follows up with account-state and mobile-binding checks, reporting
 * each result to an IVerifyPasswordView. login and getCodeIck meet through the ick value.
 * getCodeIck takes it from the captcha response's first Set-Cookie header and hands it to the
 * view, which can pass it back with the typed captcha on the next login. RSA key material is read
 * from RSAUtils on every login and kept in fields; rkey is static and so shared by all instances.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.IsBindMobileMultiBean;
import com.obvadex.renren.login.beans.IsRegressedBean;
import com.obvadex.renren.login.beans.VerifyPasswordBean;
import com.obvadex.renren.login.utils.RSAUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VerifyPasswordPresenter extends BasePresenter<IVerifyPasswordView> {
    /**
     * Modulus and exponent from the most recent login call, reassigned on each call before use.
     */
    private String modulus;
    private String exponent;
    /**
     * Static, so it holds the last key read by any instance. It is set to null whenever the
     * password goes out as MD5.
     */
    private static String rkey;

    public VerifyPasswordPresenter(@NonNull Context context, IVerifyPasswordView iBaseView, String tagName) {
        super(context, iBaseView, tagName);
    }

    /**
     * Encrypts with RSA when a key is available. It falls back to MD5 when the key is missing or
     * encryption throws, and records 1 or 2 in RSAUtils.RSA_OR_MD5. rkey is sent only in the RSA
     * case. The literals 1 and 0 fill the two int parameters that ResetPwdThirdPresenter fills
     * with 0 and accountSus.
     */
    public void login(String loginName, String password, String captcha, String ick, final int accountSus) {
        rkey = RSAUtils.getRkey();
        modulus = RSAUtils.getN();
        exponent = RSAUtils.getE();
        String pwd = password;
        if (rkey != null) {
            try {
                pwd = RSAUtils.encryptPassword(password, modulus, exponent);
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
        if (RSAUtils.RSA_OR_MD5 != 1) {
            rkey = null;
        }
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "登陆中");
        commonProgressDialog.show();
        final String finalPwd = pwd;
        HttpManager.instance().login(tagName, loginName, finalPwd, rkey, captcha, ick, 1, 0,
                new ResponseListener<VerifyPasswordBean>() {
                    @Override
                    public void onSuccess(String tag, VerifyPasswordBean baseBean) {
                        // A null response only releases the dialog and shows no message, unlike
                        // the reset-flow login.
                        if (baseBean == null) {
                            commonProgressDialog.unBind();
                            return;
                        }
                        if (getBaseView() != null) {
                            commonProgressDialog.unBind();
                            if (baseBean.error_code == 0) {
                                // Session key, secret key and web ticket are saved only when
                                // error_code is 0. The web ticket is set after loginSuccess has
                                // already been called.
                                UserManager.getInstance().setSessionKey(baseBean.session_key);
                                SPUtil.putString("secret_key", baseBean.secret_key);
                                getBaseView().loginSuccess(baseBean, loginName, finalPwd);
                                UserManager.getInstance().setWebTicket(baseBean.web_ticket);
                            } else if (baseBean.error_code == 10002
                                    || baseBean.error_code == 10001) {
                                // Codes 10001 and 10002 first give the view the plain password,
                                // not finalPwd, through loginFail. Then loginFailCheckCode gets
                                // the code and message, in that order.
                                getBaseView().loginFail(password);
                                getBaseView().loginFailCheckCode(baseBean.error_code, baseBean.error_msg);
                            } else if(baseBean.error_code == 10006
                                || baseBean.error_code == 10009){
                                // Codes 10006 and 10009 go only to loginFailCheckCode, without
                                // loginFail.
                                getBaseView().loginFailCheckCode(baseBean.error_code, baseBean.error_msg);
                            } else {
                                T.show(baseBean.error_msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String tag, String errorInfo) {
                        commonProgressDialog.unBind();
                        showErrorStatus(code, tag);
                    }
                });
    }

    /**
     * 验证码
     */
    public void getCodeIck(String url) {
        // Fetches the captcha from url with a new OkHttpClient. enqueue runs the callback on an
        // OkHttp background thread, so setIck is called off the main thread. A failed request is
        // ignored and the view receives nothing.
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    List<String> cookies = response.headers().values("Set-Cookie");
                    if (cookies.size() > 0) {
                        String set_cookie = cookies.get(0);
                        // Takes the first cookie's part before any ';' and uses the text after its
                        // first '='. Example: 'k=abc; Path=/' gives cookie 'k=abc' and ick 'abc'.
                        // A value that itself contains '=' is cut at that sign. A cookie with no
                        // '=' gives a single element, and nothing is sent.
                        int end = set_cookie.indexOf(";");
                        String cookie = end >= 0 ? set_cookie.substring(0, end) : set_cookie;
                        String[] ick = cookie.split("=");
                        if (ick.length > 1) {
                            // The body is read only when a usable ick exists. The finally block
                            // closes the response on every path, including when reading or the
                            // view call throws.
                            byte[] bytes = response.body().bytes();
                            getBaseView().setIck(ick[1], bytes);
                        }
                    }
                } finally {
                    response.close();
                }
            }
        });

    }

    /**
     * Same check as ResetPwdThirdPresenter.isRegressed, but isBindMobile is also carried through
     * so the view gets both results in one callback.
     */
    public void isRegressed(final boolean isBindMobile, String sessionKey, final VerifyPasswordBean verifyPasswordBeanraw, final String loginName, final String password) {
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
                getBaseView().isRegressed(isDemo, verifyPasswordBeanraw, loginName, password, isBindMobile);
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                commonProgressDialog.dismiss();
                T.show("重置失败");
            }
        });
    }

    /**
     * On error_code 0 the view gets is_bind_mobile with the raw login bean and password; otherwise
     * the server message is shown. No progress dialog is shown for this call.
     */
    public void isBindMobilemulti(String sessionKey, final VerifyPasswordBean verifyPasswordBeanraw, final String password) {
        HttpManager.instance().isBindMobilemulti(tagName, sessionKey, new ResponseListener<IsBindMobileMultiBean>() {
            @Override
            public void onSuccess(String s, IsBindMobileMultiBean verfyBean) {
                if (verfyBean.error_code == 0) {
                    getBaseView().isBindMobileMulti(verfyBean.is_bind_mobile, verifyPasswordBeanraw, password);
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

/*
 * Runs the two unfreeze requests for a frozen account, one by SMS code and one by password. Each
 * shows a progress dialog and releases it in the response callback. Successful replies are parsed
 * into VerifyPasswordBean with Gson and handed to the view, while specific error codes open
 * follow-up screens. Password login also sets the shared static RSAUtils.RSA_OR_MD5 to record how
 * the password was encoded.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.obvadex.base.utils.T;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.IAccountFrozenView;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.login.utils.RSAUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class AccountFrozenPresenter extends BasePresenter<IAccountFrozenView> {

    public AccountFrozenPresenter(@NonNull Context context, IAccountFrozenView baseView, String source) {
        super(context, baseView, source);
    }

    //验证验证码正确性并解冻
    public void loginByVerifyCode(String account, String code) {
        // The dialog is released first in the callback, so it closes on every outcome, including a
        // null reply.
        CommonProgressDialog progressDialog = CommonProgressDialog.makeDialog(context, "解冻中...");
        progressDialog.show();
        LoginNetUtils.loginByVerifyCode(account, code, 1, 0, (msg, anObject) -> {
            progressDialog.unBind();
            JsonObject jsonObject = (JsonObject) anObject;
            // A null reply means nothing came back from the network, so a toast is shown and
            // processing stops.
            if (jsonObject == null) {
                T.show("没有网络返回");
                return;
            }
            // error_code is read before the success check because 10021 is tested in a separate
            // if, not as part of the success branch.
            int errorCode = (int) jsonObject.getNum("error_code");
            if (Methods.noError(msg, jsonObject)) {
                VerifyPasswordBean verifyPasswordBean = null;
                // A parse failure is only logged and leaves the bean null, so the view is not
                // called.
                try {
                    verifyPasswordBean = new Gson().fromJson(anObject.toJsonString(), VerifyPasswordBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The view may be detached by the time the reply arrives, hence the null check.
                if (verifyPasswordBean != null && getBaseView() != null) {
                    getBaseView().loginSuccess(verifyPasswordBean, account);
                }
            }

            // Code 10021 opens the registration flow with the parsed reply. If parsing fails,
            // nothing is shown.
            if (errorCode == 10021) {
                VerifyPasswordBean verifyPasswordBean = null;
                try {
                    verifyPasswordBean = new Gson().fromJson(anObject.toJsonString(), VerifyPasswordBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (verifyPasswordBean == null) {
                    return;
                }
                if (getBaseView() != null) {
                    getBaseView().startAccountReadyRegisterActivity(verifyPasswordBean);
                }
            }
        });
    }

    //账户异常无法登录后的一键解冻判断
    public void login(String account, String pwd, String code) {
        // When an RSA key is available, the password is RSA-encrypted with n and e; otherwise it
        // is MD5-hashed.
        String rkey = RSAUtils.getRkey();
        String n = RSAUtils.getN();
        String e = RSAUtils.getE();
        String passwordMd5 = "";
        if (rkey != null) {
            try {
                passwordMd5 = RSAUtils.encryptPassword(pwd, n, e);
                // The flag is set only after encryption succeeds. If encryptPassword throws,
                // RSA_OR_MD5 keeps whatever value it already had.
                RSAUtils.RSA_OR_MD5 = 1;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            passwordMd5 = RSAUtils.toMD5(pwd);
            RSAUtils.RSA_OR_MD5 = 2;
        }
        // rkey is sent only when the flag says RSA. For example, with a non-null rkey and a failed
        // encryption while the flag is still 2, rkey becomes null here.
        rkey = RSAUtils.RSA_OR_MD5 == 1 ? rkey : null;

        CommonProgressDialog progressDialog = CommonProgressDialog.makeDialog(context, "解冻中...");
        progressDialog.show();
        LoginNetUtils.login(account, passwordMd5, rkey, code, "", 0, 0, 1, "", "", 0, "", 0, (msg, anObject) -> {
            progressDialog.unBind();
            JsonObject jsonObject = (JsonObject) anObject;
            if (jsonObject == null) {
                T.show("没有网络返回");
                return;
            }
            // errorMsg is read up front for the toast in the final fallback branch.
            int errorCode = (int) jsonObject.getNum("error_code");
            String errorMsg = jsonObject.getString("error_msg");
            if (Methods.noError(msg, jsonObject)) {
                VerifyPasswordBean verifyPasswordBean = null;
                try {
                    verifyPasswordBean = new Gson().fromJson(anObject.toJsonString(), VerifyPasswordBean.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (verifyPasswordBean == null) {
                    return;
                }
                if (getBaseView() != null) {
                    getBaseView().loginSuccess(verifyPasswordBean, account);
                }
            } else {
                // Code 10101 means the account must bind a mobile number. Its bundle carries the
                // account, the plain password and the uid as a string. A missing uid defaults to
                // 0, so "0" is passed.
                if (errorCode == 10101) {
                    //该账号需要绑定手机号
                    JsonObject extraMsg = jsonObject.getJsonObject("extraMsg");
                    // Without extraMsg this branch does nothing, not even a toast.
                    if (extraMsg != null) {
                        long uid = extraMsg.getNum("uid", 0L);
                        Bundle bundle = new Bundle();
                        bundle.putString("account", account);
                        bundle.putString("uid", String.valueOf(uid));
                        bundle.putString("pwd", pwd);
                        if (getBaseView() != null) {
                            getBaseView().startBindMobileActivity(bundle);
                        }
                    }
                } else if (errorCode == 10008) {
                    //到安全手机验证页
                    JsonObject extraMsg = jsonObject.getJsonObject("extraMsg");
                    if (extraMsg != null) {
                        long uid = extraMsg.getNum("uid", 0L);
                        String oldMobile = extraMsg.getString("oldMobile");
                        Bundle bundle = new Bundle();
                        bundle.putString("account", account);
                        bundle.putString("oldMobile", oldMobile);
                        bundle.putString("uid", String.valueOf(uid));
                        bundle.putString("pwd", pwd);
                        if (getBaseView() != null) {
                            getBaseView().startMobileVerifyTipActivity(bundle);
                        }
                    }
                } else {
                    //弹出提示
                    T.show(errorMsg);
                }
            }
        });
    }
}

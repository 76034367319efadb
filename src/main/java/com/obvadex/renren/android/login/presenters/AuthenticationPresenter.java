/*
 * Drives identity verification for an IAuthenticationView: fetching the verification questions for
 * a phone, submitting the user's answers, and logging in with an SMS code. The two question calls
 * go through LoginNetUtils and check the reply with Methods.noError. They then re-parse the
 * JsonObject with Gson into a bean for the view. loginByVerifyCode uses LoginApiManager with a
 * progress dialog and sends the user either to the next verification step or back to mobile login.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.ResponseAuthenticationBean;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.bean.VerifyQuestionBean;
import com.obvadex.renren.android.login.iviews.IAuthenticationView;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class AuthenticationPresenter extends BasePresenter<IAuthenticationView> {
    public AuthenticationPresenter(Context context, IAuthenticationView baseView, String TAG) {
        super(context, baseView, TAG);
    }

    /**
     * 获取验证问题数据
     * @param phone phone
     */
    public void getVerifyQuestion(String phone, int type) {
        LoginNetUtils.getVerifyQuestion(phone,type,(req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            // Only an error-free reply is parsed. If the reply has an error, parsing throws or the
            // view is gone, the view gets no callback here, unlike in verifyQuestion.
            if (Methods.noError(req, jsonObject)) {
                ResponseAuthenticationBean received = null;
                try {
                    // The reply is turned back into a JSON string so Gson can map it onto
                    // ResponseAuthenticationBean.
                    received = new Gson().fromJson(obj.toJsonString(), ResponseAuthenticationBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (received != null && getBaseView() != null) {


                    getBaseView().initData2View(received);

                }
            }
        });
    }

    /**
     * 验证用户的输入
     */
    public void verifyQuestion(String phone, String friendData, String headData, String schoolData, int radioNum) {

        LoginNetUtils.verifyQuestion(phone,friendData,headData,schoolData,radioNum,(req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (Methods.noError(req, jsonObject)) {
                VerifyQuestionBean received = null;
                try {
                    received = new Gson().fromJson(obj.toJsonString(), VerifyQuestionBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A successful reply that fails to parse delivers nothing, while an error reply
                // passes null to initVerifyQuestionData2View.
                if (received != null && getBaseView() != null) {
                    getBaseView().initVerifyQuestionData2View(received);
                }
            } else if (getBaseView() != null) {
                getBaseView().initVerifyQuestionData2View(null);
            }
        });

    }

    /**
     * 验证码登录
     */
    public void loginByVerifyCode(final String account, final String verifyCode) {

        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "登录中");
        commonProgressDialog.show();
        LoginApiManager.loginByVerifyCode(account, verifyCode, "", "", 0, 0, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                commonProgressDialog.unBind();

                if (successOb == null) {
                    T.show("没有网络返回");
                    return;
                }
                VerifyPasswordBean passwordBean = null;
                try {
                    passwordBean = (VerifyPasswordBean) successOb;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A wrong response type, turned into null by the caught ClassCastException, and a
                // non-success code both send the user back to mobile login. Only a success code
                // moves on with the returned bean.
                if (passwordBean != null && ErrorCodeManager.isSucess(passwordBean.errorCode, passwordBean.errorMsg)) {
                    if (getBaseView() != null) {
                        getBaseView().startAuthenticationByNextActivity(passwordBean);
                    }
                } else {
                    if (getBaseView() != null) {
                        getBaseView().startMobileLoginActivity();
                    }
                }

            }

            @Override
            public void onFailure(Object failureObj) {
                // A transport failure only shows a toast and triggers no navigation.
                commonProgressDialog.unBind();
                T.show("没有网络返回");
            }
        });
    }

}

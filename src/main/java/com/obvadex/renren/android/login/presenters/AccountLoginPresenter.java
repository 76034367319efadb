/*
 * Drives the password login screen. checkAccount reads the account and password from the view and
 * rejects blanks with a toast. login then shows a progress dialog and calls
 * LoginApiManager.loginByPassword, and the returned error code picks which view callback runs;
 * some codes also read fields from the raw JSON. getCodeIck fetches a Base64 image code, draws it
 * into the given ImageView and stores ick, which stays empty until that call succeeds.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.AccountLoginView;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.utils.Base64;

public class AccountLoginPresenter extends BasePresenter<AccountLoginView> {
    /**
     * This holds the token from the latest image-code response and is sent unchanged with every
     * later login request.
     */
    private String ick = "";
    public AccountLoginPresenter(Context context, AccountLoginView baseView, String tagName) {
        super(context, baseView, tagName);

    }

    public void checkAccount(String code) {
        // The view may already be detached; in that case nothing is read and no toast is shown.
        if(getBaseView()==null){
            return;
        }
        String account   = getBaseView().getAccount();
        String password  = getBaseView().getPwd();

        // The account is checked before the password, so a single attempt shows at most one toast.
        if (TextUtils.isEmpty(account)){
            T.show("请输入账号");
            return ;
        }
        if (TextUtils.isEmpty(password)){
            T.show("请输入密码");
            return ;
        }
        // code is the image verification code and may be empty; login derives its flag from it.
        login(account,password,code);
    }

    public void login(String account, String pwd, String code) {

        // The dialog is unbound as the first step of both onSuccess and onFailure, so every
        // response path releases it.
        CommonProgressDialog  commonProgressDialog = CommonProgressDialog.makeDialog(context, "登录中");
        commonProgressDialog.show();
        // The fifth argument is 1 when an image code was typed and 0 otherwise; for example,
        // "ab12" gives 1 and an empty code gives 0.
        LoginApiManager.loginByPassword(account,
                pwd,
                code,
                ick,
                !TextUtils.isEmpty(code)?1:0,
                0,
                0,new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        commonProgressDialog.unBind();
                        // A null response object only produces a toast, and the view is never
                        // touched.
                        if(successOb==null){
                            T.show("没有网络返回");
                            return;
                        }
                        VerifyPasswordBean verifyPasswordBean = null ;
                        // A response of another type makes the cast fail; the trace is printed and
                        // the callback returns without any user feedback.
                        try {
                            verifyPasswordBean = (VerifyPasswordBean) successOb;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(verifyPasswordBean==null){
                            return;
                        }
                        int error_code = verifyPasswordBean.errorCode;
                        String error_msg = verifyPasswordBean.errorMsg;
                        // 表示登录成功
                        if (ErrorCodeManager.isSucess(error_code, error_msg)) {
                            // Success is judged from both the code and the message, and the view
                            // receives the bean plus the account captured when login was called.
                            if(getBaseView()!=null){
                                getBaseView().loginSuccess(verifyPasswordBean,account);
                            }
                        } else {
                            // 密码错误
                            if (error_code == 1129013) {
                                // The failed-login analytics event is logged only while a view is
                                // attached, just before the type 2 dialog.
                                if(getBaseView()!=null){
                                    BIUtils.onEvent(context, "rr_app_pwdlogin_failed");
                                    getBaseView().showErrorDialog("密码输入有误，是否找回密码？", 2);
                                }
                            }                            //图形验证码错误
                            else if (error_code == 1129015) {
                                // Besides the inline tip, the image code dialog is reopened so a
                                // new code can be entered.
                                if(getBaseView()!=null) {
                                    getBaseView().showErrorTip("图形验证码有误");
                                    getBaseView().showImageVerifyCodeDialog() ;
                                }
                            } else if (error_code == 1129018) {
                                // The server message is shown as a toast rather than an inline
                                // tip, and the image code dialog is reopened.
                                if(getBaseView()!=null) {
                                    T.show(verifyPasswordBean.errorMsg);
                                    getBaseView().showImageVerifyCodeDialog();
                                }
                            }  else if (error_code == 100012)
                            {
                                // no tip for this code
                            } else if (error_code == 1129021) {
                                // Account security type 0 carries no details.
                                if(getBaseView()!=null) {
                                    getBaseView().accountSecurity(0,"","");
                                }
                            } else if (error_code == 1129019) {
                                // no tip for this code
                            }
                            else if (error_code == 1129022) {//账号封禁中
                                // This reads data.releaseTime from the raw JSON. A present value
                                // becomes accountSecurity type 1; an empty one falls back to
                                // toasting the server message. Malformed JSON or a missing data
                                // object only prints the trace.
                                try {
                                    JSONObject jsonObject = JSON.parseObject(result);
                                    JSONObject dataJson = jsonObject.getJSONObject("data");
                                    String releaseTime = dataJson.getString("releaseTime");
                                    if (!TextUtils.isEmpty(releaseTime)) {
                                        if(getBaseView()!=null) {
                                            getBaseView().accountSecurity(1,releaseTime,"");
                                        }
                                    } else {
                                        T.show(error_msg);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            else if (error_code == 1129023) {
                                // Type 2 carries no details.
                                if(getBaseView()!=null) {
                                    getBaseView().accountSecurity(2,"","");
                                }
                            }
                            else if (error_code == 1129024) {
                                // This uses the same pattern as the release-time case, but reads
                                // data.account and passes it as the third argument with type 3.
                                try {
                                    JSONObject jsonObject = JSON.parseObject(result);
                                    JSONObject dataJson = jsonObject.getJSONObject("data");
                                    String accountRes = dataJson.getString("account");

                                    if (!TextUtils.isEmpty(accountRes)) {
                                        if(getBaseView()!=null) {
                                            getBaseView().accountSecurity(3,"",accountRes);
                                        }
                                    } else {
                                        T.show(error_msg);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            } else {
                                // Any code not listed above shows the server message as an inline
                                // tip.
                                if(getBaseView()!=null) {
                                    getBaseView().showErrorTip(error_msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {
                        // On a transport failure only a toast is shown; the view receives no
                        // callback.
                        commonProgressDialog.unBind();
                        T.show("登录失败，请检查网络后重试");
                    }
                });
    }

    /**
     * Requests a new image code. ick is stored before the image is decoded, so a decode failure
     * still replaces it. An empty response or onFailure leaves both the image and ick unchanged.
     */
    public void getCodeIck(ImageView ivAccountLoginImgVerifyCode){
        LoginApiManager.getBase64ImgCode(new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(result);
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        String imageBase64String = dataJson.getString("imageBase64String");
                        ick = dataJson.getString("ick");
                        byte[] Picture_bt = Base64.decode(imageBase64String);
                        // The whole byte array is decoded from offset 0. If the bytes are not an
                        // image, decodeByteArray returns null and the view is given a null bitmap.
                        ivAccountLoginImgVerifyCode.setImageBitmap(BitmapFactory.decodeByteArray(Picture_bt, 0, Picture_bt.length));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }
}

/*
 * Runs the code-verification step of the password reset. sendMobileVerificationCode requests a
 * code and, on success, stores the server token and starts a one-minute countdown that disables
 * the send button. verificationMobileOrEmail then submits the entered code with that token and
 * forwards the token from its reply to the third step. The stored token ties the two calls
 * together, so verification refuses to run until a send has succeeded. Errors go to the view's
 * error tip, except the missing-token prompt, which is a toast.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.ResetPwdSendVerificationCodeBean;

/**
 * 重置=》手机验证 的 presenter
 */
public class ResetPwdSecondPresenter extends BasePresenter<IResetPwdSecondView> {
    /**
     * True while the countdown runs; it only feeds the enable flag passed to the view.
     */
    private boolean isGetCode = false;
    /**
     * Token from the last successful send; a later failed send keeps the earlier one.
     */
    private String token;

    public ResetPwdSecondPresenter(@NonNull Context context, IResetPwdSecondView iView, String tagName) {
        super(context, iView, tagName);
    }

    /**
     * 发送验证码
     */
    public void sendMobileVerificationCode(String user_id, int type,int status,int activityStatus) {
        final CommonProgressDialog progressDialog = CommonProgressDialog.makeDialog(context,"发送中");
        progressDialog.show();
        HttpManager.instance().sendMobileOrEmailVerificationCode(tagName, type, user_id, status ,activityStatus,new ResponseListener<ResetPwdSendVerificationCodeBean>() {

            @Override
            public void onSuccess(String requestUrl, ResetPwdSendVerificationCodeBean data) {
                progressDialog.dismiss();
                if (data != null) {
                    // Success needs outer and inner codes of 0 and an inner object; only then is
                    // the token replaced and the timer started.
                    if (data.code == 0 && data.data != null && data.data.code == 0) {
                        token = data.data.token;
                        // 60 000 ms with 1 000 ms ticks. A new timer is created on every
                        // successful send, and the presenter keeps no reference to it.
                        GetVerificationCountDownTimer timer = new GetVerificationCountDownTimer(1000 * 60, 1000);
                        timer.start();
                    } else {
                        // A non-zero code with no inner object shows no tip at all, because there
                        // is no server message to show.
                        if (data.data != null && getBaseView() != null) {
                            getBaseView().initErrorTip(data.data.message);
                        }
                    }
                } else {
                    if (getBaseView() != null) {
                        getBaseView().initErrorTip("发送失败");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                progressDialog.dismiss();
                if (getBaseView() != null) {
                    getBaseView().initErrorTip("发送失败");
                }
            }
        });
    }

    /**
     * 验证验证码
     */
    public void verificationMobileOrEmail(String account, int type, String ick,int activityStatus,int action) {
        if (TextUtils.isEmpty(token)) {
            T.show("请先发送验证码");
            return;
        }
        final CommonProgressDialog progressDialog = CommonProgressDialog.makeDialog(context,"验证中");
        progressDialog.show();
        HttpManager.instance().verificationMobileOrEmail(tagName, type, ick, account, token,activityStatus,action, new ResponseListener<ResetPwdSendVerificationCodeBean>() {//验证验证码
            @Override
            public void onSuccess(String requestUrl, ResetPwdSendVerificationCodeBean data) {
                progressDialog.dismiss();
                if (data != null) {
                    if (data.code == 0 && data.data != null) {
                        if (data.data.code == 0) {
                            if (getBaseView() != null && data.data!=null){
                                // The token from this reply, not the stored one, goes to the next
                                // screen; the stored token is left as it was.
                                getBaseView().startResetPwdThirdActivity(data.data.token);
                            }
                        } else {
                            if (getBaseView() != null) {
                                getBaseView().initErrorTip(data.data.message);
                            }
                        }
                    } else {
                        if (getBaseView() != null) {
                            getBaseView().initErrorTip("验证失败");
                        }
                    }
                } else {
                    if (getBaseView() != null) {
                        getBaseView().initErrorTip("验证失败");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                progressDialog.dismiss();
                if (getBaseView() != null) {
                    getBaseView().initErrorTip("验证失败");
                }
            }
        });

    }

    /**
     * 1分钟倒计时
     * <p>
     * onTick 每个间隔回调
     * <p>
     * onFinish 倒计时结束回调
     */
    public class GetVerificationCountDownTimer extends CountDownTimer {
        /**
         * Kept so onTick can turn the remaining milliseconds into whole intervals.
         */
        private long countDownInterval;

        GetVerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.countDownInterval = countDownInterval;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isGetCode = true;
            // Passes !isGetCode, which is false here, as the enable flag, so the button stays off
            // while counting. The seconds use integer division: 59 400 ms left divided by 1 000
            // gives "59s", so the label never shows a fraction.
            if (getBaseView() != null) getBaseView().setGetVerificationCodeStatus(!isGetCode, "已发送\n" + millisUntilFinished  / countDownInterval + "s");
        }

        @Override
        public void onFinish() {
            isGetCode = false;
            // When the countdown ends, the flag is cleared, the button is re-enabled and its label
            // is reset for another send.
            if (getBaseView() != null) getBaseView().setGetVerificationCodeStatus(!isGetCode, "发送验证码");
        }
    }

}

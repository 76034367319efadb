/*
 * Handles phone binding: sendBindingMobileCode requests an SMS code, and newBindMobile submits
 * that code together with the country code id and number. A successful send starts a 60-second
 * countdown timer. On each tick the timer updates the view's send button through
 * setGetVerificationCodeStatus and the shared isGetCode flag. Binding results go back to the view
 * as bindMobileSuccess or codeError, or appear as toasts.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.DinDingMobileBean;

public class BinDingPhonePresenter extends BasePresenter<BinDingViews> {
    /**
     * Set to true on every tick and false when the countdown finishes. The view receives its
     * negation, so the button is disabled while the countdown runs.
     */
    boolean isGetCode;

    public BinDingPhonePresenter(@NonNull Context context, BinDingViews baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void sendBindingMobileCode(String contry_code_id, String mobile) {

        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "发送中");
        commonProgressDialog.show();
        HttpManager.instance().sendBindingMobileCode(tagName, contry_code_id, mobile, new ResponseListener<DinDingMobileBean>() {
            @Override
            public void onSuccess(String msg, DinDingMobileBean bean) {
                commonProgressDialog.dismiss();
                if (bean != null) {
                    if (bean.result == 1) {
                        // The countdown starts only when the server returns result 1. It lasts 60
                        // * 1000 = 60000 ms and ticks every 1000 ms, giving about 60 label
                        // updates. Any other result shows the server's error_msg as a toast.
                        GetVerificationCountDownTimer gCountDownTimer = new GetVerificationCountDownTimer(60 * 1000, 1000);
                        gCountDownTimer.start();
                    } else {
                        T.show(bean.error_msg);
                    }
                } else {
                    T.show("发送验证码失败");
                }
            }

            @Override
            public void onFailure(int code, String s, String s1) {
                commonProgressDialog.dismiss();
                getBaseView();
            }
        });
    }


    /**
     * Takes the code the user typed, the same country code id, and the mobile number used for
     * sendBindingMobileCode.
     */
    public void newBindMobile(String verification_code, String contry_code_id, String mobile) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "绑定中");
        commonProgressDialog.show();
        HttpManager.instance().newBindMobile(tagName, verification_code, contry_code_id, mobile, new ResponseListener<DinDingMobileBean>() {
            @Override
            public void onSuccess(String msg, DinDingMobileBean bean) {
                commonProgressDialog.dismiss();
                if (bean != null) {
                    if (bean.result == 1) {
                        getBaseView().bindMobileSuccess();
                    } else {
                        // Error code 10134 is sent to the view's codeError with the server
                        // message. Every other non-1 result is shown as a toast.
                        if (bean.error_code == 10134) {
                            getBaseView().codeError(bean.error_msg);
                        } else {
                            T.show(bean.error_msg);
                        }

                    }
                } else {
                    T.show("绑定失败");
                }
            }

            @Override
            public void onFailure(int code, String s, String s1) {
                commonProgressDialog.dismiss();
                getBaseView();
            }
        });
    }

    /**
     * Inner class, so it reads and writes the outer presenter's isGetCode and reaches the view
     * through getBaseView.
     */
    public class GetVerificationCountDownTimer extends CountDownTimer {
        private long countDownInterval;

        GetVerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.countDownInterval = countDownInterval;
        }

        @Override
        public void onFinish() {
            // Re-enables the button, since !false is true, and puts back the original send label.
            isGetCode = false;
            if (getBaseView() != null) {
                getBaseView().setGetVerificationCodeStatus(!isGetCode, "发送验证码");
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            isGetCode = true;
            if (getBaseView() != null) {
                // The seconds shown come from millisUntilFinished / countDownInterval with long
                // division. For example, 45300 ms with a 1000 ms interval gives 45, so the label
                // ends in 45s.
                getBaseView().setGetVerificationCodeStatus(!isGetCode, "已发送\n" + millisUntilFinished / countDownInterval + "s");
            }
        }
    }
}

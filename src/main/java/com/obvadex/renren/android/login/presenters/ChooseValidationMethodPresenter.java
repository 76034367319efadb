/*
 * Drives the screen where a user picks how to verify an account. It fetches the remaining
 * verification attempts for a mobile number and hands the parsed bean to the view. It also runs
 * two separate 30-second lockout countdowns, one for the question path and one for the password
 * path. On every tick, each countdown pushes an enabled flag and a seconds-left label to the view,
 * and when it ends it re-enables the view with an empty label.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;
import android.os.CountDownTimer;

import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.ResponseChooseValidationMethodBean;
import com.obvadex.renren.android.login.iviews.IChooseValidationMethodView;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class ChooseValidationMethodPresenter extends BasePresenter<IChooseValidationMethodView> {

    /**
     * Set true on each tick of the question countdown and false when that countdown finishes; the
     * view receives its negation as the enabled flag.
     */
    private boolean isVerifyQuestion;
    /**
     * Same role as isVerifyQuestion, driven by the password countdown and reported through
     * setGetVerificationCodeStatus2.
     */
    private boolean isVerifyPwd;

    public ChooseValidationMethodPresenter(Context context, IChooseValidationMethodView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * <p>
     * 描    述：获取验证服务剩余次数
     * </p>
     */
    public void getVerifyLeftTimes(String mobile) {
        // The callback returns silently on a server error, on a Gson parse failure (the exception
        // is only printed) and when the view is gone, so the view only ever gets a fully parsed
        // bean.
        LoginNetUtils.getVerifyLeftTimes(mobile, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (!Methods.noError(req, jsonObject)) {
                return;
            }
            ResponseChooseValidationMethodBean responseChooseValidationMethodBean = null;
            try {
                responseChooseValidationMethodBean = new Gson().fromJson(obj.toJsonString(), ResponseChooseValidationMethodBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responseChooseValidationMethodBean == null) {
                return;
            }
            if (getBaseView() != null) {
                getBaseView().initData2View(responseChooseValidationMethodBean);
            }
        });
    }

    /**
     * <p>
     * 描    述：回答验证问题 计时器
     * </p>
     */
    public void startVerifyQuestion() {
        // 30,000 ms in total with 1,000 ms ticks; no reference is kept, so each call starts a
        // separate timer that runs to its end.
        GetVerificationCountDownTimer timer = new GetVerificationCountDownTimer(30 * 1000, 1000);
        timer.start();
    }

    /**
     * Starts the password-path countdown with the same 30-second, one-second-tick timing as
     * startVerifyQuestion.
     */
    public void startVerifyPwd() {
        GetVerificationCountDownTimer2 timer = new GetVerificationCountDownTimer2(30 * 1000, 1000);
        timer.start();
    }


    /**
     * Countdown for the password path; it writes isVerifyPwd and reports through
     * setGetVerificationCodeStatus2.
     */
    public class GetVerificationCountDownTimer2 extends CountDownTimer {

        GetVerificationCountDownTimer2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isVerifyPwd = false;
            if (getBaseView() != null) {
                getBaseView().setGetVerificationCodeStatus2(!isVerifyPwd, "");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isVerifyPwd = true;

            if (getBaseView() != null) {
                // The seconds come from integer division, so 29,600 ms remaining shows as 29; the
                // flag passed on every tick is false.
                getBaseView().setGetVerificationCodeStatus2(!isVerifyPwd, "输入密码-" +
                        millisUntilFinished / 1000 + "秒后可再次尝试");
            }
        }
    }



    /**
     * Countdown for the question path; it writes isVerifyQuestion and reports through
     * setGetVerificationCodeStatus.
     */
    public class GetVerificationCountDownTimer extends CountDownTimer {

        GetVerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the flag before the view call means the view receives true (enabled)
            // together with an empty label.
            isVerifyQuestion = false;
            if (getBaseView() != null) {
                getBaseView().setGetVerificationCodeStatus(!isVerifyQuestion, "");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isVerifyQuestion = true;

            if (getBaseView() != null) {
                getBaseView().setGetVerificationCodeStatus(!isVerifyQuestion, "回答验证问题-" +
                        millisUntilFinished / 1000 + "秒后可再次尝试");
            }
        }
    }
}

/*
 * Drives the mobile verification screen: it requests an SMS or voice code, runs a one-second
 * countdown for resending, and submits an account and password login. Requests go through
 * LoginNetUtils or LoginApiManager, and every result is sent back to the bound IVerifyMobileView.
 * Each view call is guarded against a null view, so late responses after unbinding are dropped.
 * The countdown runs on a single-thread scheduler created in the constructor and shut down in
 * unBindPresenter. A new countdown starts only after a successful code request.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.IVerifyMobileView;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VerifyMobilePresenter extends BasePresenter<IVerifyMobileView> {

    /**
     * Length of one countdown in ticks; each tick is one second, so a countdown lasts 60 seconds
     * before the view is told it may resend.
     */
    private final int intervalTime = 60;
    /**
     * Seconds left in the current countdown. It is written by the scheduler thread and reset by
     * scheduleTime on the calling thread.
     */
    private int keepTime = 60;
    /**
     * Single-thread scheduler that owns the countdown task. It is created once per presenter and
     * cannot be reused after unBindPresenter shuts it down.
     */
    private ScheduledExecutorService service;

    public VerifyMobilePresenter(Context context, IVerifyMobileView baseView, String strTag) {
        super(context, baseView, strTag);
        initScheduledExecutor();
    }

    private void initScheduledExecutor() {
        service = Executors.newScheduledThreadPool(1);
    }

    @Override
    public void unBindPresenter() {
        // shutdownNow cancels any pending tick so the countdown stops touching the view. Any later
        // scheduleTime call would be rejected by the stopped executor.
        if (null != service) {
            service.shutdownNow();
        }
        super.unBindPresenter();
    }

    /**
     * Starts a countdown that ticks every 1000 ms after a 1000 ms delay. With keepTime at 60,
     * ticks 1 to 60 report 59 down to 0 with false. Tick 61 resets keepTime to 60, reports it with
     * true, and then throws. A scheduled task that throws is never run again, so the countdown
     * ends there.
     */
    private void scheduleTime() {
        keepTime = intervalTime;
        service.scheduleWithFixedDelay(() -> {
            if (keepTime > 0) {
                keepTime--;
                if (getBaseView() != null) {
                    // This view callback runs on the scheduler's worker thread, not on the main
                    // thread.
                    getBaseView().updateVerifyTime(keepTime,
                            false);
                }
            } else {
                // Resetting before the throw leaves keepTime at 60, ready for the next
                // scheduleTime call.
                keepTime = intervalTime;

                if (getBaseView() != null) {
                    getBaseView().updateVerifyTime(keepTime,
                            true);
                }
                // 抛出异常以终止定时任务
                throw new RuntimeException("计时完毕");
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);


    }

    /**
     * Shows a progress dialog and requests a code with sms type 3; isVoice is forwarded unchanged
     * as is_voice. LoginNetUtils posts the callback to the application handler, so this lambda
     * runs on the main thread.
     */
    public void sendCommonSmsVerifyCode(String mobileNum, int isVoice) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "发送中");
        commonProgressDialog.show();

        LoginNetUtils.getCommonSmsVerifyCode(mobileNum, 3, isVoice, (req, obj) -> {
            // The dialog is released before any checks, so it closes on every response path.
            commonProgressDialog.unBind();
            JsonObject jo = (JsonObject) obj;
            if (Methods.noError(req, jo)) {
                int result = (int) jo.getNum("result");
                // Success needs result 1 and a bound view. In any other case, including a result
                // of 1 with no view, the failure toast is shown. When Methods.noError rejects the
                // response, no toast appears here.
                if (result == 1 && getBaseView() != null) {
                    Methods.showToast("发送成功", false);
                    getBaseView().sendSmsCodeSuccess(true);
                    scheduleTime();
                    BIUtils.onEvent(context, "rr_app_verify_count");
                } else {
                    Methods.showToast("发送失败", false);
                }
            }
        });
    }


    /**
     * Login is blocked when a view is bound and its SMS code is empty. When no view is bound the
     * check is skipped, and the request still goes out.
     */
    public void login(String accountNumber, String password) {
        String smsCode = getBaseView() == null ? "" : getBaseView().getSmsCode();
        if (getBaseView() != null) {
            if (TextUtils.isEmpty(smsCode)) {
                T.show("请输入短信验证码");
                return;
            }
        }

        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        LoginApiManager.loginByPassword(accountNumber, password, "", "",
                0, 0, 0, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        commonProgressDialog.unBind();
                        // A null payload is treated the same as a network failure.
                        if (successOb == null) {
                            T.show("没有网络返回");
                            return;
                        }

                        // If the cast fails, verifyPasswordBean stays null and the callback
                        // returns silently after the stack trace.
                        VerifyPasswordBean verifyPasswordBean = null;
                        try {
                            verifyPasswordBean = (VerifyPasswordBean) successOb;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (verifyPasswordBean == null) {
                            return;
                        }
                        // 返回码
                        int error_code = verifyPasswordBean.errorCode;
                        String error_msg = verifyPasswordBean.errorMsg;

                        // Error codes are checked in order. Success goes to loginSuccess. Two
                        // codes show fixed tips. Codes 1129021, 1129022, 1129023 and 1129024 call
                        // accountSecurity with modes 0, 1, 2 and 3. Two codes are ignored. Any
                        // other code shows the server message.
                        if (ErrorCodeManager.isSucess(error_code, error_msg)) {
                            if (getBaseView() != null) {
                                getBaseView().loginSuccess(verifyPasswordBean, accountNumber);
                            }
                        } else if (error_code == 1120013) {//手机或密码错误
                            if (getBaseView() != null) {
                                getBaseView().showErrorTip("密码输入有误");
                            }
                        } else if (error_code == 1129013) {//账号不存在
                            if (getBaseView() != null) {
                                getBaseView().showErrorTip("账号输入有误");
                            }
                        } else if (error_code == 1129021) {//手机解绑审核中
                            if (getBaseView() != null) {
                                getBaseView().accountSecurity(0, "", "");
                            }
                        } else if (error_code == 1129025 || error_code == 1129019) {
                            //1129025、1129019 此处不处理
                        } else if (error_code == 1129022) {//账号封禁状态
                            try {
                                // If the body has no data object, or it fails to parse, the
                                // exception is caught, and only a stack trace is printed with no
                                // tip.
                                JSONObject jsonObject = JSON.parseObject(result);
                                String time = jsonObject.getJSONObject("data").getString("releaseTime");
                                if (!TextUtils.isEmpty(time)) {
                                    if (getBaseView() != null) {
                                        getBaseView().accountSecurity(1, time, "");
                                    }
                                } else {
                                    T.show(error_msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (error_code == 1129023) {
                            if (getBaseView() != null) {
                                getBaseView().accountSecurity(2, "", "");
                            }
                        } else if (error_code == 1129024) {//已注册
                            try {
                                JSONObject jsonObject = JSON.parseObject(result);
                                String account = jsonObject.getJSONObject("data").getString("account");
                                if (!TextUtils.isEmpty(account)) {
                                    if (getBaseView() != null) {
                                        getBaseView().accountSecurity(3, "", account);
                                    }
                                } else {
                                    T.show(error_msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else { // 其他返回码
                            if (getBaseView() != null) {
                                getBaseView().showErrorTip(error_msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {
                        // On failure the dialog is released and a fixed toast is shown; the view
                        // is not called.
                        commonProgressDialog.unBind();
                        T.show("没有网络返回");
                    }
                });

    }
}

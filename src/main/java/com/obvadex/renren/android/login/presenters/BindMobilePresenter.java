/*
 * Binds a phone number to the account in three steps. getSmsCode validates the number and requests
 * an SMS code, and on success scheduleTime runs a 60-second countdown reported through
 * updateVerifyTime. verifyMobileAndCode then validates the number and code before bindMobile sends
 * them. When the server returns error code 1129028, bindMobile shows a ChangeBindMobileDialog
 * built from the response data and, on confirmation, retries with isChange set to "1". Validation
 * errors reach the view through showErrorTip.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.iviews.IBindMobileView;
import com.obvadex.renren.android.login.utils.AccountVerifIcationUtils;
import com.obvadex.renren.android.login.views.ChangeBindMobileDialog;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.google.gson.internal.LinkedTreeMap;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * use 绑定手机
 */
public class BindMobilePresenter extends BasePresenter<IBindMobileView> {
    //定时器任务
    private ScheduledExecutorService service;
    /**
     * intervalTime is the countdown length in one-second ticks. keepTime is the remaining count,
     * shared between scheduleTime and the scheduler thread.
     */
    private final int intervalTime = 60;
    private int keepTime = 60;

    public BindMobilePresenter(Context context, IBindMobileView baseView, String TAG) {
        super(context, baseView, TAG);
        // One scheduler thread is created per presenter and runs every countdown task.
        service = Executors.newScheduledThreadPool(1);
    }

    /**
     * 启动定时器
     */
    private void scheduleTime() {
        keepTime = intervalTime;
        // Each tick runs one second after the previous one finishes. Starting from 60, the first
        // 60 ticks report 59 down to 0 with false. The next tick finds 0, resets keepTime to 60,
        // reports 60 with true and throws. A ScheduledExecutorService does not run a task again
        // after it throws, so this ends the countdown.
        service.scheduleWithFixedDelay(() -> {
            if (keepTime > 0) {
                keepTime--;
                if (getBaseView() != null) {
                    getBaseView().updateVerifyTime(keepTime, false);
                }
                return;
            }
            keepTime = intervalTime;
            if (getBaseView() != null) {
                getBaseView().updateVerifyTime(keepTime, true);
            }

            // 抛出异常以结束该定时任务
            throw new RuntimeException("计时完毕");

        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }


    /**
     * 获取验证码
     */
    public void getSmsCode() {
        // 1.获取手机号
        String phone = getBaseView().getPhone();
        if (TextUtils.isEmpty(phone)) {
            showErrorTip("请输入正确手机号");
            return;
        }
        // An input of 11 characters or fewer skips this branch. A longer one must contain +86, and
        // only the part after +86 is checked, whatever precedes it. For example, +86 followed by
        // 11 digits splits into an empty first element and the 11 digits. A trailing +86 leaves
        // one element because Java's split drops trailing empty strings, and a second +86 gives
        // three; both are rejected.
        if (phone.length() > 11) {//如果手机号长度大于11位，则说明手机号前带+86，需要处理
            //对手机号长度进行处理
            if (!phone.contains("+86")) {
                showErrorTip("不支持大陆地区之外的手机");
                return;
            }
            String[] split = phone.split("\\+86");
            if (split == null || split.length == 0) {//分割后为空则不对
                showErrorTip("请输入正确手机号");
                return;
            } else if (split.length == 2) {//如果是+86开头，则分割为两项
                boolean mobile = AccountVerifIcationUtils.isMobile(split[1]);
                if (!mobile) {
                    showErrorTip("请输入正确手机号");
                    return;
                }
            } else {
                showErrorTip("请输入正确手机号");
                return;
            }
        } else {
            boolean mobile = AccountVerifIcationUtils.isMobile(phone);
            if (!mobile) {
                showErrorTip("请输入正确手机号");
                return;
            }
        }

        // 2.发送验证码
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "发送中");
        commonProgressDialog.show();
        // The input is sent as typed, including any +86 prefix; validation only decides whether to
        // send.
        LoginApiManager.getSmsVerifyCodeLogOn(phone,false, new CommonResponseListener() {

            @Override
            public void onSuccess(Object successOb, String result) {

                commonProgressDialog.dismiss();

                // A null body closes the dialog without a toast. An OK result logs the BI event,
                // clears the error tip, tells the view and only then starts the countdown.
                if (successOb != null) {
                    CommonHttpResult httpResult = (CommonHttpResult) successOb;
                    if (httpResult.resultIsOk()) {
                        BIUtils.onEvent(context, "rr_app_verify_count");
                        getBaseView().hideErrorTip();
                        getBaseView().sendSmsCodeSuccess(true);
                        Methods.showToast("发送成功", false);
                        //60s倒计时
                        scheduleTime();
                    } else {
                        Methods.showToast("发送失败", false);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                commonProgressDialog.dismiss();
                Methods.showToast("发送失败", false);
            }
        });
    }

    /**
     * 校验手机号和验证码
     */
    public void verifyMobileAndCode() {
        //1.校验手机号
        String phone = getBaseView().getPhone();
        String smsCode = getBaseView().getSmsCode();
        if (TextUtils.isEmpty(phone)) {
            showErrorTip("请输入正确手机号");
            return;
        }

        // Repeats the getSmsCode phone checks, so a number accepted for sending is accepted here
        // too. The SMS code is checked only after the number passes.
        if (phone.length() > 11) {//如果手机号长度大于11位，则说明手机号前带+86，需要处理
            //对手机号长度进行处理
            if (!phone.contains("+86")) {
                showErrorTip("不支持大陆地区之外的手机");
                return;
            }
            String[] split = phone.split("\\+86");
            if (split == null || split.length == 0) {//分割后为空则不对
                showErrorTip("请输入正确手机号");
                return;
            } else if (split.length == 2) {//如果是+86开头，则分割为两项
                boolean mobile = AccountVerifIcationUtils.isMobile(split[1]);
                if (!mobile) {
                    showErrorTip("请输入正确手机号");
                    return;
                }
            } else {
                showErrorTip("请输入正确手机号");
                return;
            }
        } else {
            boolean mobile = AccountVerifIcationUtils.isMobile(phone);
            if (!mobile) {
                showErrorTip("请输入正确手机号");
                return;
            }
        }
        if (TextUtils.isEmpty(smsCode)) {
            if (getBaseView() != null) {
                showErrorTip("请输入验证码");
            }
            return;
        }
        // A first attempt always sends an empty isChange; "1" is sent only from the dialog retry
        // in bindMobile.
        bindMobile("", phone, smsCode);
    }

    /**
     * 绑定手机号
     * @param isChange 用户确认换绑时为 "1"，否则为 ""
     * @param phone 手机号
     * @param smsCode 验证码
     */
    private void bindMobile(String isChange, String phone, String smsCode) {
        // Runs without a progress dialog. Success calls bindMobileSuccess, and any other result
        // shows the server message except for error code 1129028.
        LoginApiManager.bindMobile(isChange, phone, smsCode, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    CommonHttpResult httpResult = (CommonHttpResult) successOb;
                    if (httpResult.resultIsOk()) {
                        getBaseView().bindMobileSuccess();
                    } else {
                        if (httpResult.errorCode == 1129028) {
                            // For this code the data field is read as a Gson LinkedTreeMap holding
                            // userName, headUrl, homeProvince and homeCity. Empty address parts
                            // become "", so province "A" with no city gives "A " and city "B" with
                            // no province gives " B".
                            String name = (String) ((LinkedTreeMap) httpResult.data).get("userName");
                            String headurl = (String) ((LinkedTreeMap) httpResult.data).get("headUrl");
                            String province = (String) ((LinkedTreeMap) httpResult.data).get("homeProvince");
                            String city = (String) ((LinkedTreeMap) httpResult.data).get("homeCity");
                            String address = (TextUtils.isEmpty(province) ? "" : province) + " " + (TextUtils.isEmpty(city) ? "" : city);
                            ChangeBindMobileDialog changeBindMobileDialog = new ChangeBindMobileDialog(context, headurl, name, address);
                            changeBindMobileDialog.show();
                            // Only a click type of 100 retries, reusing the same phone and code
                            // with isChange "1"; other types do nothing here.
                            changeBindMobileDialog.setOnItemClickListener(type -> {
                                if (type == 100) {
                                    //重新操作
                                    bindMobile("1", phone, smsCode);
                                }
                            });
                        } else {
                            com.obvadex.base.utils.T.show(httpResult.errorMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                Methods.showToast("绑定失败", false);
            }
        });
    }

    /**
     * Validation messages reach the view only while it is attached.
     */
    private void showErrorTip(String errormsg) {
        if (getBaseView() != null) {
            getBaseView().showErrorTip(errormsg);
        }
    }

}

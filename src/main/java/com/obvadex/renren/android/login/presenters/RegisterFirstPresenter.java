/*
 * Drives the first registration screen: it sends a phone number and SMS code to the registration
 * endpoint and, once the account exists, can set the user's nickname. Both methods read from and
 * report to the bound view through getBaseView(). That view can be null after the screen goes
 * away, so each success callback checks it before calling back. A successful nickname change is
 * also copied into the instant-messaging profile, so chat shows the same name.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.IRegisterFirstView;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Methods;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

public class RegisterFirstPresenter extends BasePresenter<IRegisterFirstView> {
    public RegisterFirstPresenter(Context context, IRegisterFirstView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void register(String phoneNum, String verifyCode, int fromType) {

        // fromType 0 gives fast_register 0, and any other value, for example 2, gives 1.
        int fast_register = 0;
        if (fromType == 0) {
            fast_register = 0;
        } else {
            fast_register = 1;
        }
        // Falls back to an empty name when no view is bound.
        String name = "";
        if (getBaseView() != null) {
            name = getBaseView().getName();
        }
        // The blank strings and the "0" flags are sent as fixed values; only the phone, code, name
        // and fast_register vary with input.
        LoginApiManager.registerByVerifyCode(phoneNum, verifyCode, "", "", "", name, "0", fast_register, "0", new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb == null) {
                    T.show("没有网络返回");
                    return;
                }
                // A response of another type makes the cast throw; the catch only prints it, so
                // the view hears nothing.
                try {
                    VerifyPasswordBean verifyPasswordBean = (VerifyPasswordBean) successOb;
                    // Any response that ErrorCodeManager does not accept ends here without a view
                    // callback.
                    if (!ErrorCodeManager.isSucess(verifyPasswordBean.errorCode, verifyPasswordBean.errorMsg)) {
                        return;
                    }
                    if (verifyPasswordBean == null) {

                        return;
                    }
                    if (getBaseView() == null) {
                        return;
                    }
                    getBaseView().registerSuccess(verifyPasswordBean);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    public void updateNickName(final String nickName) {
        // The first argument is always sent empty; only nickName varies with input.
        PersonaNetManager.updateUserName("", nickName, true, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() == null) {
                    return;
                }
                if (successOb == null) {
                    Methods.showToast("修改昵称出错", false);
                    return;
                }
                CommonHttpResult httpResult = (CommonHttpResult) successOb;
                if (httpResult.resultIsOk()) {
                    getBaseView().editNickNameSuccess();
                    // The view is told first, then a profile object with only the nickname set is
                    // pushed to the IM side.
                    V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                    v2TIMUserFullInfo.setNickname(nickName);
                    PersonaNetManager.setImUserInfo(v2TIMUserFullInfo);
                } else {
                    Methods.showToast(httpResult.errorMsg, false);
                }

            }

            @Override
            public void onFailure(Object failureObj) {
                // Unlike onSuccess, this toast shows even when no view is bound.
                Methods.showToast("修改昵称出错", false);
            }
        });
    }
}

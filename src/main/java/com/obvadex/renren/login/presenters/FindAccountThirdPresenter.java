/*
 * Fetches an image verification code for the account-recovery screens. getImgCode maps a type
 * number to a scene name, requests the image without a progress dialog, and passes a code-0
 * response to initIMgCode2View. Other responses and failures appear as toasts.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.login.beans.GetImgVerifiCationCodeBean;

public class FindAccountThirdPresenter extends BasePresenter<IFindAccountThirdView> {
    public FindAccountThirdPresenter(@NonNull Context context, IFindAccountThirdView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * 获取验证码
     * @param type
     *  0： client_users_search_account_advanced，找回账号高级找回，
     *   1： client_users_search_confused_friend，找回账号混淆朋友找回，
     */
    public void getImgCode(int type) {
        // Only types 0 and 1 map to a scene. Any other type leaves verScene as "" and the request
        // is still sent.
        String verScene = "";
        if (type == 0) {
            verScene = "client_users_search_account_advanced";
        } else if (type == 1) {
            verScene = "client_users_search_confused_friend";
        }
        HttpManager.instance().getImgVerificationCode(tagName, verScene, new ResponseListener<GetImgVerifiCationCodeBean>() {
            @Override
            public void onSuccess(String s, GetImgVerifiCationCodeBean getImgVerifiCationCodeBean) {
                // Only a non-null bean with code 0 reaches the view.
                if (getImgVerifiCationCodeBean != null && getImgVerifiCationCodeBean.code == 0) {

                    if (getBaseView() != null) {
                        getBaseView().initIMgCode2View(getImgVerifiCationCodeBean);
                    }
                } else {
                    // A rejected bean shows its message. With no bean, the s argument of onSuccess
                    // is toasted instead.
                    if (getImgVerifiCationCodeBean != null) {
                        T.show(getImgVerifiCationCodeBean.message);
                    } else {
                        T.show(s);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                // Network failure toasts the second argument, s.
                T.show(s);
            }
        });
    }
}

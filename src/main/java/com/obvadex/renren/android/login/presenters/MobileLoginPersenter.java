/*
 * Validates the mobile login form and, when it passes, asks the view to open the verification-code
 * screen for the given type.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.iviews.MobileLoginView;
import com.obvadex.renren.android.login.utils.AccountVerifIcationUtils;
import com.obvadex.renren.android.utils.Methods;

public class MobileLoginPersenter extends BasePresenter<MobileLoginView> {
    public MobileLoginPersenter(Context context, MobileLoginView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * Checks run in a fixed order, each stopping with its own toast: phone format, then the
     * protocol checkbox, then network, so an invalid number is reported even when offline; type is
     * forwarded unchanged, with false as the second argument.
     */
    public void startGetVerifyCodeActivity(int type) {
        if (getBaseView() == null) {
            return;
        }
        String mobile = getBaseView().getMobile();
        if (!AccountVerifIcationUtils.isMobile(mobile)) {
            T.show("请输入正确手机号");
            return;
        }
        if (!getBaseView().isCheckRenRenUserProtocol()) {
            T.show("请勾选人人用户协议");
            return;
        }
        if (NetWorkUtils.instance().isHaveConnected(context)) {
            getBaseView().startGetVerifyActivity(type, false);
        } else {
            Methods.showToast("无法连接到服务器，请检查网络", false);
        }

    }

}

/*
 * Backs the screen shown after an account is found: regress shows a progress dialog and sends the
 * return code through HttpManager, tagged with this presenter's tagName. When the request
 * succeeds, the view's returnUserSuccess is called.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.BaseResetPwdBean;

/**
 * 找回账号成功页面，调用回归接口
 */

public class AccountSuccessPresenter extends BasePresenter<IAccountSuccessView> {


    public AccountSuccessPresenter(@NonNull Context context, IAccountSuccessView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * 回归
     *
     * @param regressCode 回归码
     */
    public void regress(String regressCode) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "回归中");
        commonProgressDialog.show();
        // Both callbacks dismiss the dialog. The response bean is never read, so any success
        // callback counts as a completed return.
        HttpManager.instance().regress(tagName, regressCode, new ResponseListener<BaseResetPwdBean>() {
            @Override
            public void onSuccess(String s, BaseResetPwdBean baseResetPwdBean) {
                commonProgressDialog.dismiss();
                getBaseView().returnUserSuccess();
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                // A failure only closes the dialog. The view is not told and no message is shown.
                commonProgressDialog.dismiss();
            }
        });
    }
}

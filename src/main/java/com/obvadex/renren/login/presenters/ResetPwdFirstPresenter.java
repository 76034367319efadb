/*
 * Runs the first reset step. It looks up account information under a progress dialog and, only
 * when both the outer and inner codes are 0, hands the inner data to the view. Every other outcome
 * ends in a toast.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.ResetPwdAccountInfoBean;

public class ResetPwdFirstPresenter extends BasePresenter<IResetPwdFirstView> {

    public ResetPwdFirstPresenter(@NonNull Context context, IResetPwdFirstView iView, String tagName) {
        super(context, iView, tagName);
    }

    public void getAccountInfo(String account) {
        final CommonProgressDialog progressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        progressDialog.show();
        // Passes 1 where LoginPresenter passes 0, and parses the reply as account info.
        HttpManager.instance().checkUser(tagName, account,1,new ResponseListener<ResetPwdAccountInfoBean>() {
            @Override
            public void onSuccess(String requestUrl, ResetPwdAccountInfoBean data) {
                progressDialog.dismiss();
                // Three failure shapes are told apart. No body, a non-zero outer code or a missing
                // inner object shows a fixed message, while a non-zero inner code shows the
                // server's own message.
                if (data == null || data.code != 0) {
                    T.show("获取信息失败");
                } else if (data.data != null) {
                    if (data.data.code == 0) {
                        if (getBaseView()!= null) getBaseView().initData2View(data.data);
                    } else {
                        T.show(data.data.message);
                    }
                } else {
                    T.show("获取信息失败");
                }
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                T.show("获取信息失败");
                progressDialog.dismiss();
            }
        });
    }
}

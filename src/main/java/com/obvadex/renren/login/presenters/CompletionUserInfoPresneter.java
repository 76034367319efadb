/*
 * Checks user details entered during account return. verifyUser sends the return code and a
 * user-info string through HttpManager under a progress dialog. The view's requestSuccess or
 * requestFail is called depending on the server's verifyResult.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.CompletionUserInfoBean;

public class CompletionUserInfoPresneter extends BasePresenter<ICompletionUserInfoView> {

    public CompletionUserInfoPresneter(@NonNull Context context, ICompletionUserInfoView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * 验证是否是正确的用户信息
     *
     * @param regress_code 回归码
     * @param userInfo     用户信息
     */
    public void verifyUser(String regress_code, String userInfo) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        // userInfo is passed through as one opaque string; this presenter does not parse or
        // validate it.
        HttpManager.instance().verifyUser(tagName, regress_code, userInfo, new ResponseListener<CompletionUserInfoBean>() {
            @Override
            public void onSuccess(String msg, CompletionUserInfoBean completionUserInfoBean) {
                commonProgressDialog.dismiss();
                if (completionUserInfoBean == null) {
                    T.show("请求出错");
                } else {
                    // Only verifyResult 1 counts as verified. Any other value goes to requestFail
                    // with the same regress_code, so the view can retry with it.
                    if (completionUserInfoBean.verifyResult == 1) {
                        getBaseView().requestSuccess(completionUserInfoBean);
                    } else {
                        getBaseView().requestFail(regress_code);
                    }
                }
            }

            @Override
            public void onFailure(int code, String s, String s1) {
                // A network failure only closes the dialog. Neither requestSuccess nor requestFail
                // is called.
                commonProgressDialog.dismiss();
            }
        });
    }

}

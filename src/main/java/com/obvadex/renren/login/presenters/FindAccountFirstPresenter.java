/*
 * Runs the first account-recovery step. getUserInfoByUid reads the id from the view, looks the
 * user up, and reports verificationSuccess or verificationFail. checkAccountStatus asks whether an
 * account already has an appeal and passes the answer back with the id it checked. Both calls show
 * a progress dialog that each callback dismisses.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.CheckAccountAppealedBean;
import com.obvadex.renren.login.beans.UserInfoBean;

public class FindAccountFirstPresenter extends BasePresenter<IFindAccountFirstView> {

    public FindAccountFirstPresenter(@NonNull Context context, IFindAccountFirstView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * 根据 userId 验证账号
     */
    public void getUserInfoByUid() {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        // If there is no view, the id stays empty and the lookup is still sent with "".
        String userId = "";
        if (getBaseView() != null) {
            userId = getBaseView().getId();
        }
        HttpManager.instance().getUserInfoByUid(tagName, userId, new ResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(String msg, UserInfoBean bean) {
                commonProgressDialog.dismiss();
                // A null bean or a user_id of 0 means no such account and goes to
                // verificationFail. A network failure calls neither view method.
                if (bean == null || bean.user_id == 0) {
                    if (getBaseView() != null) {
                        getBaseView().verificationFail();
                    }
                } else {
                    if (getBaseView() != null) {
                        getBaseView().verificationSuccess(bean);
                    }
                }
            }

            @Override
            public void onFailure(int code, String s, String s1) {
                commonProgressDialog.dismiss();
            }
        });
    }

    /**
     * 检测账号是否已申诉
     */
    public void checkAccountStatus(String userId) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        // userId is captured by the callback so the view can learn which account the result
        // belongs to.
        HttpManager.instance().checkAccountStatus(tagName, userId, new ResponseListener<CheckAccountAppealedBean>() {
            @Override
            public void onSuccess(String msg, CheckAccountAppealedBean checkAccountAppealedBean) {
                commonProgressDialog.dismiss();
                if (checkAccountAppealedBean != null) {
                    // Code 0 forwards the bean and the checked id. Code 6 toasts the server
                    // message. Any other code shows nothing, and a null bean shows the
                    // account-not-found toast.
                    if (checkAccountAppealedBean.code == 0) {
                        getBaseView().checkAccountStatus(checkAccountAppealedBean, userId);
                    } else if (checkAccountAppealedBean.code == 6) {
                        T.show(checkAccountAppealedBean.message);
                    }
                } else {
                    T.show("账号不存在,请输入其他id");
                }
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                commonProgressDialog.dismiss();
            }
        });

    }


}

/*
 * Runs the second account-recovery step with an id supplied by the caller. getUserInfoByUid fills
 * the view with the found user or toasts that the account does not exist. checkAccountStatus
 * reports whether the account already has an appeal. Each call shows its own progress dialog and
 * closes it in both callbacks.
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

public class FindAccountSecondPresenter extends BasePresenter<IFindAccountSecondView> {
    public FindAccountSecondPresenter(@NonNull Context context, IFindAccountSecondView baseView, String tagName) {
        super(context, baseView, tagName);
    }


    public void getUserInfoByUid(String id) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        HttpManager.instance().getUserInfoByUid(tagName, id, new ResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(String msg, UserInfoBean bean) {
                commonProgressDialog.dismiss();
                // A user_id of 0 is handled like a null bean. The view is only called when
                // getBaseView() is non-null.
                if (bean == null || bean.user_id == 0) {
                    T.show("账号不存在,请输入其他id");
                } else {
                    if (getBaseView() != null) {
                        getBaseView().initData2View(bean);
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
     *
     * @param id
     */
    public void checkAccountStatus(String id) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        HttpManager.instance().checkAccountStatus(tagName, id, new ResponseListener<CheckAccountAppealedBean>() {
            @Override
            public void onSuccess(String msg, CheckAccountAppealedBean checkAccountAppealedBean) {
                commonProgressDialog.dismiss();
                if (checkAccountAppealedBean != null) {
                    // Only code 0 reaches the view, with the bean alone and not the id. Code 6
                    // shows the server message, and other codes show nothing.
                    if (checkAccountAppealedBean.code == 0) {
                        getBaseView().checkAccountStatus(checkAccountAppealedBean);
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

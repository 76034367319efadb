/*
 * Drives the first login screen: it looks up whether an entered account exists and loads a recall
 * total into shared user storage. Each request carries tagName and reaches the view only while
 * getBaseView() is non-null, so a detached screen gets no callbacks. inPutAccount shows a blocking
 * progress dialog for the lookup, while getRecallTotalNumber runs without one.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.LoginBean;
import com.obvadex.renren.login.beans.TotalRecallBean;

public class LoginPresenter extends BasePresenter<ILoginViews> {
    public LoginPresenter(@NonNull Context context, ILoginViews iViews, String tagName) {
        super(context, iViews, tagName);
    }

    /**
     * 判断当前登录用户是否存在
     */
    public void inPutAccount(String accout) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "查询中");
        commonProgressDialog.show();
        // Passes 0 as the third argument; ResetPwdFirstPresenter makes the same checkUser call
        // with 1 and parses the reply into a different bean.
        HttpManager.instance().checkUser(tagName, accout, 0, new ResponseListener<LoginBean>() {

            @Override
            public void onSuccess(String requestUrl, LoginBean data) {
                // The dialog is released before the early return, so a null body never leaves it
                // showing; the view is simply not told.
                commonProgressDialog.unBind();
                if (data == null) {
                    return;
                }
                if (getBaseView() != null) {
                    getBaseView().checkUserResult(data.data);
                }
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                commonProgressDialog.unBind();
                // Errors go through the inherited helper with the code and URL, so no view method
                // is called on this path.
                showErrorStatus(errorCode, requestUrl);
            }
        });
    }

    /**
     * 获取回归总人数
     */
    public void getRecallTotalNumber() {
        HttpManager.instance().getRecallTotalNumber(tagName, new ResponseListener<TotalRecallBean>() {
            @Override
            public void onSuccess(String requestUrl, TotalRecallBean data) {
                // Any failure level stores 0: a null body, a non-zero outer code, a missing inner
                // object or a non-zero inner code. For example, outer 0 with inner 5 still stores
                // 0.
                if (data == null || data.code != 0 || data.data == null || data.data.code != 0) {
                    UserManager.getInstance().putTotalRecallNumber(0);
                } else {
                    UserManager.getInstance().putTotalRecallNumber(data.data.count);
                }
                if (getBaseView() != null) {
                    getBaseView().initTotalRecalNumber2View();
                }
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                // On network failure nothing is stored, so the view re-reads whatever total
                // UserManager already holds.
                if (getBaseView() != null) {
                    getBaseView().initTotalRecalNumber2View();
                }
            }
        });
    }
}

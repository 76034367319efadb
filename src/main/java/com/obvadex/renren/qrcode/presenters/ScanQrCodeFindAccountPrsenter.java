/*
 * Presenter for the find-account screen that issues two HttpManager requests, each tagged with
 * tagName, and reports results to its IScanQrCodeFindAccountView. verificationFriend forwards the
 * verification body on success. getUserInfoByUid shows a loading dialog while its request runs and
 * passes a user to the view only when one was found. Neither method calls the view on failure.
 */
package com.obvadex.renren.qrcode.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.UserInfoBean;
import com.obvadex.renren.login.beans.VerificationBean;

public class ScanQrCodeFindAccountPrsenter extends BasePresenter<IScanQrCodeFindAccountView> {
    public ScanQrCodeFindAccountPrsenter(@NonNull Context context, IScanQrCodeFindAccountView view, String tagName) {
        super(context, view, tagName);
    }

    /**
     * Failures are not reported to the view, so a caller waiting for verificationSuccess gets no
     * callback when the request fails.
     */
    public void verificationFriend(String uid){
        HttpManager.instance().verificationFriendQrCode(tagName, uid, new ResponseListener<VerificationBean>() {
            @Override
            public void onSuccess(String resultDescription, VerificationBean resultBody) {
                getBaseView().verificationSuccess(resultBody);
            }

            @Override
            public void onFailure(int errorCode, String resultDescription, String serviceCode) {

            }
        });
    }

    /**
     * 根据二维码获取用户信息
     * @param scanResult
     */
    public void getUserInfoByUid(String scanResult) {
        // The dialog is dismissed in both onSuccess and onFailure, so every completed request
        // closes it.
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context,"加载中");
        commonProgressDialog.show();
        HttpManager.instance().getUserInfoByUid(tagName, scanResult, new ResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(String resultDescription, UserInfoBean resultBody) {
                commonProgressDialog.dismiss();
                // A missing body or a user_id of 0 counts as no account. For example, a body with
                // user_id 0 shows a toast and returns, and initData2View is never called.
                if (null == resultBody || resultBody.user_id ==0){
                    T.show("账号不存在");
                    return;
                }
                // The view may already be detached when the response arrives, so it is checked
                // before use.
                if(null != getBaseView()){
                    getBaseView().initData2View(resultBody);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultDescription, String serviceCode) {
                commonProgressDialog.dismiss();

            }
        });
    }
}

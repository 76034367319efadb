/*
 * Drives the account-appeal screen through three requests: uploading an ID photo, submitting the
 * appeal form, and looking up a user by id. Each call opens its own progress dialog, sends through
 * HttpManager under tagName, and closes the dialog in both callbacks. Results go to the
 * AppealCommitIdView callbacks, and rejected results become toasts through T.show. The calls share
 * no state, so any of them can run in any order.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.AppealAccountBean;
import com.obvadex.renren.login.beans.UploadPhotoBean;
import com.obvadex.renren.login.beans.UserInfoBean;
import com.google.gson.Gson;

public class AppealCommitIdCardPresenter extends BasePresenter<AppealCommitIdView> {

    public AppealCommitIdCardPresenter(@NonNull Context context, AppealCommitIdView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * 提交照片
     *
     * @param photo 证件照片
     */
    public void submitCard(String photo) {
        // A new dialog is made on every call, and each callback closes only the dialog it
        // captured.
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        HttpManager.instance().uploadPhoto(tagName, photo, new ResponseListener<UploadPhotoBean>() {
            @Override
            public void onSuccess(String msg, UploadPhotoBean bean) {
                commonProgressDialog.dismiss();
                // The upload counts as good only when the bean has code 1, while appealAccount
                // treats code 0 as success. A null bean or any other code shows the upload-error
                // toast instead.
                if (bean != null && bean.code == 1) {
                    // The view receives the whole response bean serialized back to a JSON string
                    // with a new Gson instance, not the bean object.
                    getBaseView().uploadPhotoSuccess(new Gson().toJson(bean));
                } else {
                    T.show("上传身份证有误");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String responseString) {
                commonProgressDialog.dismiss();

            }
        });
    }

    /**
     * 提交账号申诉
     */
    public void appealAccount(String account, String email, String subject, String fields, String other, String mobile, String password, int type) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        // All eight form values and the int type are passed through unchanged. No field is checked
        // here, so empty or null values reach the request as they are.
        HttpManager.instance().appealAccount(tagName, account, email, subject, fields, other, mobile, password, type, new ResponseListener<AppealAccountBean>() {
            @Override
            public void onSuccess(String msg, AppealAccountBean bean) {
                commonProgressDialog.dismiss();
                // A non-null bean with code 0 is handed to appealAccountSuccess.
                if (bean != null && bean.code == 0) {
                    if (bean.code == 0) {
                        getBaseView().appealAccountSuccess(bean);
                    } else if (bean.code == 1) {
                        T.show("用户不存在 ");
                    } else if (bean.code == 2) {
                        T.show("无效的用户名");
                    } else if (bean.code == 3) {
                        T.show("无效的邮箱");
                    }
                } else if (bean != null) {
                    T.show(bean.message);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String responseString) {
                commonProgressDialog.dismiss();

            }
        });

    }

    /**
     * 根据 userId 获取用户信息
     * @param uid
     */
    public void getUserInfoByUid(String uid) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        HttpManager.instance().getUserInfoByUid(tagName, uid, new ResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(String msg, UserInfoBean bean) {
                commonProgressDialog.dismiss();
                // A user_id of 0 is treated the same as a null bean, meaning the account does not
                // exist.
                if (bean == null || bean.user_id == 0) {
                    T.show("账号不存在");
                } else {

                    // Only this callback guards against getBaseView() returning null before it
                    // calls the view.
                    if (getBaseView() != null) {
                        getBaseView().initData2View(bean);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String responseString) {
                commonProgressDialog.dismiss();
            }
        });
    }
}

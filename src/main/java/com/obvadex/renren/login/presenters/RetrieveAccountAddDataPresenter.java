/*
 * Submits extra contact details for an account being recovered, and looks up a user by id,
 * reporting results to a RetrieveAccountAddDataView. Both requests show a progress dialog, run
 * through HttpManager, and dismiss the dialog in both the success and failure callbacks.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.UploadPhotoBean;
import com.obvadex.renren.login.beans.UserInfoBean;

public class RetrieveAccountAddDataPresenter extends BasePresenter<RetrieveAccountAddDataView> {
    public RetrieveAccountAddDataPresenter(@NonNull Context context, RetrieveAccountAddDataView iBaseView, String tagName) {
        super(context, iBaseView, tagName);
    }

    /**
     * Sends the contact name, phone, email and message under session_key. Only a non-null response
     * with code 0 triggers accountAddSuccess; anything else shows a failure toast.
     */
    public void accountAddNewInfo(String session_key, String contact_name, String contact_phone, String contact_email, String message) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        HttpManager.instance().accountAddNewInfo(tagName, session_key, contact_name, contact_phone, contact_email, message, new ResponseListener<UploadPhotoBean>() {
            @Override
            public void onSuccess(String tag, UploadPhotoBean accountBean) {
                commonProgressDialog.dismiss();
                if (accountBean != null && accountBean.code == 0) {
                    getBaseView().accountAddSuccess();
                } else {
                    T.show("添加辅助信息失败");
                }
            }

            @Override
            public void onFailure(int code, String tag, String errorInfo) {
                // A network failure only closes the dialog. No toast or view callback follows, so
                // the screen stays as it was.
                commonProgressDialog.dismiss();
            }
        });
    }

    /**
     * A null bean or a user_id of 0 is treated as an unknown account and shown as a toast instead
     * of reaching the view.
     */
    public void getUserInfoByUid(String uid) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证中");
        commonProgressDialog.show();
        HttpManager.instance().getUserInfoByUid(tagName, uid, new ResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(String tag, UserInfoBean userInfoBean) {
                commonProgressDialog.dismiss();
                if (userInfoBean == null || userInfoBean.user_id == 0) {
                    T.show("账号不存在,请输入其他id");
                } else {
                    if (getBaseView() != null) {
                        getBaseView().initData2View(userInfoBean);
                    }
                }
            }

            @Override
            public void onFailure(int code, String tag, String errorInfo) {
                commonProgressDialog.dismiss();
            }
        });
    }
}

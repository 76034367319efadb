/*
 * Backs the find-account view with two network calls whose results go back through the view
 * interface. verificationFriend sends an assist id and forwards the returned VerificationBean.
 * getUserInfoByUid parses a user id, shows a progress dialog, fetches the profile, and hands its
 * user-info part to the view. Both requests carry the tag inherited from BasePresenter.
 */
package com.obvadex.renren.android.qrcode.presenters;

import android.content.Context;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.VerificationBean;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;

public class ScanQrCodeFindAccountPrsenter extends BasePresenter<IScanQrCodeFindAccountView> {
    public ScanQrCodeFindAccountPrsenter(Context context, IScanQrCodeFindAccountView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * Only a successful response reaches the view; on failure nothing is reported to it.
     */
    public void verificationFriend(String assistId) {
        HttpManager.instance().verificationFriendQrCode(tag, assistId, new ResponseListener<VerificationBean>() {
            @Override
            public void onSuccess(String response, VerificationBean data) {
                getBaseView().verificationSuccess(data);
            }

            @Override
            public void onFailure(int code, String e, String response) {

            }
        });
    }

    /**
     * Example: "10086" parses to 10086 and loads that user. "abc" throws, is logged, and leaves
     * uid at 0, so the method returns without a dialog or request. "0" returns the same way.
     */
    public void getUserInfoByUid(String id) {
        long uid = 0;
        try {
            uid = Long.parseLong(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uid == 0) {
            return;
        }
        // The dialog is dismissed in both callbacks, so every request that opens it also closes
        // it.
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "加载中");
        commonProgressDialog.show();
        PersonaNetManager.getUserInfo(uid, PersonalUserInfoBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String successStr) {
                commonProgressDialog.dismiss();
                // Dismissal comes before this check so the dialog closes even when no view is
                // attached any more.
                if (getBaseView() == null) {
                    return;
                }
                // A result that is not a PersonalUserInfoBean is ignored once the dialog has
                // closed.
                if (successOb instanceof PersonalUserInfoBean) {
                    PersonalUserInfoBean userInfoBean = (PersonalUserInfoBean) successOb;
                    //赋值
                    getBaseView().initData2View(userInfoBean.data.userInfo);
                }
            }

            @Override
            public void onFailure(Object failureOb) {
                commonProgressDialog.dismiss();

            }
        });
    }
}

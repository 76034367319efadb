/*
 * Backs the share step of a friend-assisted reset. friendVerifyCount loads the share data through
 * the same frienDverifyCount request that ResetPwdFriendsAppealsPresenter uses, parsed here as a
 * different bean. stopfriendAssist ends a help request by its assistId. Both show a progress
 * dialog, close it on every outcome, and give no feedback on failure or a missing body.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.ResetPwdShareBean;
import com.obvadex.renren.login.beans.TopFriendAssistBean;

public class ResetPwdShrePresenter extends BasePresenter<ResetPwdShareView> {
    public ResetPwdShrePresenter(@NonNull Context context, ResetPwdShareView iViews, String tagName) {
        super(context, iViews, tagName);
    }

    /**
     * 获取分享的信息
     *
     * @param accout
     */
    public void friendVerifyCount(String accout) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context,"回归中");
        commonProgressDialog.show();
        HttpManager.instance().frienDverifyCount(tagName, accout, new ResponseListener<ResetPwdShareBean>() {

            @Override
            public void onSuccess(String requestUrl, ResetPwdShareBean data) {
                commonProgressDialog.dismiss();
                if (data == null || data.data == null) {
                    return;
                }
                // Only inner codeX 0 reaches the view, which gets the whole bean rather than its
                // inner data; other codes are dropped without a message.
                if (data.data.codeX == 0 && getBaseView() != null) {
                    getBaseView().requestSuccess(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                commonProgressDialog.dismiss();
            }
        });
    }

    /**
     * 停止求助
     *
     * @param assistId
     */
    public void stopfriendAssist(String assistId) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context,"回归中");
        commonProgressDialog.show();
        HttpManager.instance().stopfriendAssist(tagName, assistId, new ResponseListener<TopFriendAssistBean>() {

            @Override
            public void onSuccess(String requestUrl, TopFriendAssistBean data) {
                commonProgressDialog.dismiss();
                if (data == null || data.data == null) {
                    return;
                }
                // Success is reported only on inner code 0; any other code gets no feedback.
                if (data.data.code == 0) {
                    getBaseView().stopSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                commonProgressDialog.dismiss();
            }
        });
    }
}

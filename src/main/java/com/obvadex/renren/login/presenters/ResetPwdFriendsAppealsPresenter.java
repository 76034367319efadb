/*
 * Runs the friend-appeal branch of the password reset. getFinishVerificationFriendList loads the
 * appeal data and records its assistId. sendVerificationCode sends that assistId with the user id
 * to request a code. resetPwdByFriend submits the code held by the view and, on inner code 0,
 * passes the returned token to the next screen. Results are shown by toasts.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.BaseResetPwdBean;
import com.obvadex.renren.login.beans.FriendResetPwdBean;
import com.obvadex.renren.login.beans.ResetPwdFriendAppealBean;

public class ResetPwdFriendsAppealsPresenter extends BasePresenter<IResetPwdFriendsAppealsView> {

    /**
     * Set only by a successful list load while a view is attached, and read by
     * sendVerificationCode; it is public, so callers can read it too.
     */
    public String assistId;

    public ResetPwdFriendsAppealsPresenter(@NonNull Context context, IResetPwdFriendsAppealsView iView, String tagName) {
        super(context, iView, tagName);
    }

    /**
     * 获取好友列表
     *
     * @param account
     */
    public void getFinishVerificationFriendList(String account) {
        final CommonProgressDialog progressDialog = CommonProgressDialog.makeDialog(context,"加载中");
        progressDialog.show();
        HttpManager.instance().frienDverifyCount(tagName, account, new ResponseListener<ResetPwdFriendAppealBean>() {
            @Override
            public void onSuccess(String requestUrl, ResetPwdFriendAppealBean data) {
                progressDialog.dismiss();
                if (data == null || data.code != 0 || data.data == null) {
                    T.show("获取信息失败");
                } else {
                    if (getBaseView() != null) {
                        // Stored inside the view check, so a load that finishes after the view is
                        // gone leaves assistId unchanged.
                        assistId = String.valueOf(data.data.assistId);
                        getBaseView().initData2View(data.data);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                progressDialog.dismiss();
                T.show("获取信息失败");
            }
        });
    }

    /**
     * 重置密码
     *
     * @param user_id
     */
    public void resetPwdByFriend(String user_id) {
        // Reads the code from the view first. With no view the code counts as empty, so the
        // request is skipped with a prompt instead of being sent.
        String ick;
        if (getBaseView() != null) ick = getBaseView().getVerificationCode();
        else ick = "";
        if (TextUtils.isEmpty(ick)) {
            T.show("请输入验证码");
            return;
        }
        HttpManager.instance().resetPwdByFriend(tagName, ick, user_id, new ResponseListener<FriendResetPwdBean>() {
                    @Override
                    public void onSuccess(String requestUrl, FriendResetPwdBean data) {
                        if (data == null || data.data == null) {
                            T.show("重置失败");
                        } else {
                            // Only inner code 0 moves on. Any other inner code shows the server
                            // message, and a missing body or inner object shows a fixed text.
                            if (data.data.code == 0) {
                                if (getBaseView() != null) {
                                    getBaseView().startResetPwdSecondActivity(data.data.token);
                                }
                            } else T.show(data.data.message);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                        T.show("重置失败");
                    }
                }
        );
    }

    /**
     * 发送验证码
     */
    public void sendVerificationCode(String uid) {
        // The success toast is shown only when the response code is zero, and a failure shows an
        // error toast.
        final CommonProgressDialog progressDialog = CommonProgressDialog.makeDialog(context,"加载中");
        progressDialog.show();
        // assistId comes from the last successful list load; if none has succeeded yet, it is
        // still null when passed.
        HttpManager.instance().sendResetPwdByFriendVerificationCode(tagName, uid, assistId, new ResponseListener<BaseResetPwdBean>() {
            @Override
            public void onSuccess(String requestUrl, BaseResetPwdBean data) {
                if (data == null || data.code != 0) {
                    T.show("发送失败");
                } else {
                    T.show("发送成功");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                progressDialog.dismiss();
                T.show("发送失败");
            }
        });
    }
}

/*
 * Handles a friend's help request in the password reset flow: friendassist submits the request
 * with a message, and isFriend checks the status between two user ids. Both parse the same bean
 * and branch on its inner codeX: 0 and 2 go to the view, and any other value is toasted with
 * messageX. Responses with no body or no inner object are ignored.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.T;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.ResetPwdAddFriendBean;

public class ResetPwdAddFriendPresenter extends BasePresenter<ResetPwdAddFriendView> {
    public ResetPwdAddFriendPresenter(@NonNull Context context, ResetPwdAddFriendView iViews, String tagName) {
        super(context, iViews, tagName);
    }

    /**
     * 回归账号
     *
     * @param user_id
     * @param content
     */
    public void friendassist(String pid, String user_id, String content) {
        final CommonProgressDialog dialog = CommonProgressDialog.makeDialog(context,"发起中");
        dialog.show();
        HttpManager.instance().friendassist(tagName, pid, user_id, content, new ResponseListener<ResetPwdAddFriendBean>() {
            @Override
            public void onSuccess(String requestUrl, ResetPwdAddFriendBean data) {
                dialog.dismiss();
                if (data!=null && data.data!=null){
                    // Code 0 calls submitSuccess(), while 2 calls sumitSuccess(2); these are two
                    // separate view methods with similar names.
                    if (data.data.codeX==0){
                        if (getBaseView()!=null) getBaseView().submitSuccess();
                    }else if (data.data.codeX==2){
                        if (getBaseView()!=null) getBaseView().sumitSuccess(2);
                    }else {
                        T.show(data.data.messageX);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {
                // A network failure only closes the dialog; the user gets no message.
                dialog.dismiss();
            }
        });
    }

    /**
     *   是否收到邀请
     * */
    public void isFriend(String uid, String tid) {
        HttpManager.instance().isFriend(tagName, uid, tid, new ResponseListener<ResetPwdAddFriendBean>() {
            @Override
            public void onSuccess(String requestUrl, ResetPwdAddFriendBean data) {
                if (data!=null && data.data!=null){
                    // Unlike friendassist, both 0 and 2 go to sumitSuccess with the code passed
                    // through, so the view decides by its argument.
                    if (data.data.codeX==2){
                        if (getBaseView()!=null) getBaseView().sumitSuccess(2);
                    }else if (data.data.codeX==0){
                        if (getBaseView()!=null) getBaseView().sumitSuccess(0);
                    }else {
                        T.show(data.data.messageX);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String requestUrl, String errorMessage) {

            }
        });
    }
}

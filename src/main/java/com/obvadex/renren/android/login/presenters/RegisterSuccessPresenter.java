/*
 * Uploads a new avatar picture and then makes it the account's profile photo. Two network calls
 * run in sequence: the file upload returns a remote URL, and only a non-empty URL is passed on to
 * the profile head-update request. When that second call succeeds, the URL is kept in the shared
 * Variables.head_url, the view is told, and the IM profile's face URL is set to match. The
 * progress dialog covers only the upload and is dismissed before the profile update starts.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.camera.beans.UpLoadFileResultBean;
import com.obvadex.renren.android.login.iviews.IRegisterSuccessView;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

public class RegisterSuccessPresenter extends BasePresenter<IRegisterSuccessView> {
    public RegisterSuccessPresenter(Context context, IRegisterSuccessView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void upDataAvatar(final String urlPath) {
        // The dialog is final so the upload callback can dismiss it, and it is shown before the
        // request so it covers the whole upload.
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "上传中...");
        commonProgressDialog.show();
        FeedApiManager.uploadFile("im-image", urlPath, new HttpResultListener<UpLoadFileResultBean>() {

            @Override
            public void onComplete(String response, final CommonHttpResult<UpLoadFileResultBean> httpResult) {

                // Dismissed before any check, so the dialog closes on every outcome, including a
                // failed upload.
                commonProgressDialog.dismiss();
                if (httpResult.resultIsOk() && httpResult.data != null) {
                    // An ok result with an empty URL counts as a failure, since there is nothing
                    // to set as the head image.
                    if (TextUtils.isEmpty(httpResult.data.url)) {
                        T.show("头像上传失败");
                        return;
                    }
                    // The same uploaded URL is passed in all four URL arguments of the head
                    // update.
                    PersonaNetManager.updateUserHead(httpResult.data.url, httpResult.data.url, httpResult.data.url, httpResult.data.url, CommonHttpResult.class, new CommonResponseListener() {
                        @Override
                        public void onSuccess(Object successOb, String result) {
                            if (getBaseView() == null) {
                                return;
                            }
                            // A success object of any other type is ignored with no message.
                            if (successOb instanceof CommonHttpResult) {
                                CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                                if (commonHttpResult.resultIsOk()) {
                                    // Stored in a shared static field, so other code can read the
                                    // new head URL without another request.
                                    Variables.head_url = httpResult.data.url;
                                    Methods.showToast("上传成功", false);
                                    if (getBaseView() != null) {
                                        // The view gets the urlPath the caller passed in, not the
                                        // uploaded server URL.
                                        getBaseView().upDataAvatarSuccess(urlPath);
                                    }
                                    V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                                    v2TIMUserFullInfo.setFaceUrl(httpResult.data.url);
                                    PersonaNetManager.setImUserInfo(v2TIMUserFullInfo);
                                } else {
                                    Methods.showToast(commonHttpResult.errorMsg, false);
                                }
                            }

                        }

                        @Override
                        public void onFailure(Object failureObj) {

                        }
                    });
                } else {
                    T.show("头像上传失败");
                }
            }
        });
    }
}

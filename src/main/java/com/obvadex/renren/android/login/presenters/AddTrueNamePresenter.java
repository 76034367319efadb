/*
 * Submits the name typed into an IAddTrueNameView through PersonaNetManager.updateUserName while a
 * progress dialog covers the request. When the server accepts it, the presenter calls
 * editTrueNameSuccess on the view and pushes the same name as the IM nickname; otherwise a toast
 * reports the failure.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.iviews.IAddTrueNameView;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Methods;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

/**
 * use 设置真实姓名
 */
public class AddTrueNamePresenter extends BasePresenter<IAddTrueNameView> {
    public AddTrueNamePresenter(Context context, IAddTrueNameView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * 添加或修改真实姓名的请求
     */
    public void addOrUpdateTrueName() {

        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "提交中...");
        commonProgressDialog.show();
        // The name is read once before the request, falling back to an empty string when no view
        // is attached. The same value is later reused for the IM profile.
        String nickName;
        if (getBaseView() != null) {
            nickName = getBaseView().getTrueName();
        } else {
            nickName = "";
        }

        PersonaNetManager.updateUserName(nickName, "", false, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                // With no view attached the callback does nothing further.
                if (getBaseView() == null) return;
                if (successOb != null) {
                    CommonHttpResult httpResult = (CommonHttpResult) successOb;
                    if (httpResult.resultIsOk()) {
                        getBaseView().editTrueNameSuccess();

                        // IM修改昵称后上传云端服务器
                        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                        info.setNickname(nickName);
                        PersonaNetManager.setImUserInfo(info);
                    } else {
                        Methods.showToast(httpResult.errorMsg, false);
                    }
                } else {
                    Methods.showToast("修改真实姓名出错", false);
                }

                commonProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Object failureObj) {
                commonProgressDialog.dismiss();
                Methods.showToast("修改真实姓名出错", false);
            }
        });
    }

}

/*
 * Loads one user's profile and hands its data object to the edit-profile view. The request goes
 * through PersonaNetManager with PersonalUserInfoBean as the response type. A successful callback
 * casts the result to that type and branches on its errorCode.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;

import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.profile.personal.view.IPersonalEditUserInfoView;
import com.obvadex.renren.android.utils.Methods;

public class PersonalEditUserInfoPresenter extends BasePresenter<IPersonalEditUserInfoView> {

    public PersonalEditUserInfoPresenter(Context context, IPersonalEditUserInfoView personalEditUserInfoView, String tagName) {
        super(context, personalEditUserInfoView, tagName);
    }

    public void requestUserInfo(long uid) {
        PersonaNetManager.getUserInfo(uid, PersonalUserInfoBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                // A null parsed result, a detached view, or errorCode 0 with null data all end
                // silently. The view gets no callback in any of these cases.
                if (successOb != null) {
                    PersonalUserInfoBean personalUserInfoBean = (PersonalUserInfoBean) successOb;
                    if (getBaseView() != null) {
                        if (personalUserInfoBean.errorCode == 0) {
                            if (personalUserInfoBean.data != null) {
                                getBaseView().setUserData(personalUserInfoBean.data);

                            }

                        } else if (personalUserInfoBean.errorCode == 1098004) {
                            Methods.showToast(personalUserInfoBean.errorMsg, true);
                        } else {
                            Methods.showToast(personalUserInfoBean.errorMsg, true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }
}

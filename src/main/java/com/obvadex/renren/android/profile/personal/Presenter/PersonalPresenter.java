/*
 * Drives the personal profile page: loads a user's profile and follows or unfollows that user on
 * behalf of the logged-in account. Unlike the other presenters it does not extend BasePresenter.
 * It keeps the view in its own field, which no shown code clears, and null-checks it in each
 * callback. The logged-in user's id comes from the global Variables, which getUserInfo also writes
 * back to when the loaded profile is the current user's own.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.profile.personal.interfaces.IPersonalView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class PersonalPresenter {
    /**
     * Checked against null before every view call. It is only assigned in the constructor.
     */
    private IPersonalView iPersonalView;


    public PersonalPresenter(IPersonalView personalView) {
        iPersonalView = personalView;
    }

    /**
     * Whatever the outcome, the view receives loadComplete() exactly once per response: after any
     * successful parse branch, even a null result, and on failure.
     */
    public void getUserInfo(long uid) {
        PersonaNetManager.getUserInfo(uid, PersonalUserInfoBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    PersonalUserInfoBean personalUserInfoBean = (PersonalUserInfoBean) successOb;
                    if (iPersonalView != null) {
                        if (personalUserInfoBean.errorCode == 0) {
                            if (personalUserInfoBean.data != null) {
                                iPersonalView.getUserInfoSuccess(personalUserInfoBean.data);
                                //更新登录的个人信息
                                if (personalUserInfoBean.data.userInfo != null) {
                                    if (personalUserInfoBean.data.userInfo.id == Variables.user_id) {
                                        Variables.user_name = personalUserInfoBean.data.userInfo.nickname;
                                        Variables.head_url = personalUserInfoBean.data.userInfo.mainUrl;
                                    }
                                }

                            }

                        } else if (personalUserInfoBean.errorCode == 1098004) {
                            Methods.showToast(personalUserInfoBean.errorMsg, true);
                            iPersonalView.userDoesNotExist();
                        } else {
                            Methods.showToast(personalUserInfoBean.errorMsg, true);
                        }
                    }

                }
                if (iPersonalView != null) {
                    iPersonalView.loadComplete();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (iPersonalView != null) {
                    iPersonalView.loadComplete();
                }
            }
        });

    }
    /**
     * Wraps the single id in a one-element array, because the API takes a batch of ids followed by
     * Variables.user_id. A rejected result shows the server errorMsg. A transport failure is
     * silent, and the view is only told on success.
     */
    public void addFollow(long uid) {
        long[] uids = {uid};
        PersonaNetManager.addFollow(Variables.user_id, uids, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (iPersonalView != null) {
                    if (successOb != null) {
                        CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                        if (commonHttpResult.resultIsOk()) {
                            iPersonalView.followSuccess();
                        } else {
                            Methods.showToast(commonHttpResult.errorMsg, true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }
    /**
     * Mirrors addFollow through deleteFollow. deleteFollowSuccess() is called only when
     * resultIsOk() holds.
     */
    public void deleteFollow(long uid) {
        long[] uids = {uid};
        PersonaNetManager.deleteFollow(Variables.user_id, uids, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (iPersonalView != null) {
                    if (successOb != null) {
                        CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                        if (commonHttpResult.resultIsOk()) {
                            iPersonalView.deleteFollowSuccess();
                        } else {
                            Methods.showToast(commonHttpResult.errorMsg, true);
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

/*
 * Presenter for the step where the user picks a reason. Its static getUserById matches the logout
 * presenter's: it posts the current user id, signed, to the user lookup endpoint and hands the
 * reply to the listener as a CommonSettingBean.
 */
package com.obvadex.renren.android.setting.presenters;

import android.content.Context;

import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.setting.bean.CommonSettingBean;
import com.obvadex.renren.android.utils.Variables;

public class UserSelectReasonLogoutPresenter extends BasePresenter<UserSelectReasonLogoutView> {
    public UserSelectReasonLogoutPresenter(Context context, UserSelectReasonLogoutView baseView, String tagName) {
        super(context, baseView, tagName);
    }
    /**
     * Nothing is returned; the listener is the only way the caller gets the user's config data.
     */
    public static void getUserById(CommonResponseListener commonResponseListener) {
        RequestParams requestParams = CommonNetManager.mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", Variables.user_id);
        // The signature is computed after userId is added, so it covers the full param set.
        requestParams.addParams("sig", CommonNetManager.mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/security/v1/getUserById");
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(CommonSettingBean.class, commonResponseListener));
    }

}

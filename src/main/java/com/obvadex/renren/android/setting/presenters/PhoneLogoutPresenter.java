/*
 * Sends the two requests used to cancel an account by phone. sendVerifyCode asks the server to
 * send a code for the current user, and cancelAccount submits the password, code and reason. Both
 * methods are static: they start from the common params, add the current user id as hostId, sign
 * the params last and post them as JSON. The reply is handed to the listener as a
 * CommonHttpResult.
 */
package com.obvadex.renren.android.setting.presenters;

import android.content.Context;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.utils.Variables;

public class PhoneLogoutPresenter extends BasePresenter<PhonelogoutView> {
    public PhoneLogoutPresenter(Context context, PhonelogoutView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * Needs no input except the listener, because the user comes from the shared user id.
     */
    public static void sendVerifyCode(CommonResponseListener commonResponseListener) {
        RequestParams requestParams = CommonNetManager.mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId", Variables.user_id);
        requestParams.addParams("sig", CommonNetManager.mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/userbase/v1/sendVerifyCode");
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(CommonHttpResult.class, commonResponseListener));
    }

    public static void cancelAccount(String password, String verifyCode, String reason, CommonResponseListener commonResponseListener) {
        RequestParams requestParams = CommonNetManager.mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId", Variables.user_id);
        requestParams.addParams("password", password);
        requestParams.addParams("verifyCode", verifyCode);
        requestParams.addParams("reason", reason);
        // The from value is always the literal app, whatever the caller passes.
        requestParams.addParams("from", "app");
        // Signing comes after every other param, so getSig sees hostId, password, verifyCode,
        // reason and from.
        requestParams.addParams("sig", CommonNetManager.mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/userbase/v1/cancelAccount");
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(CommonHttpResult.class, commonResponseListener));
    }
}

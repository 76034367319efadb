/*
 * Sends the request that cancels an account with a password. The static cancelAccount adds the
 * current user id, the password, reason and code, and a fixed from value to the common params. It
 * signs them and posts them to the cancel endpoint, then hands the reply to the listener as a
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

public class PwdLogoutPresenter extends BasePresenter<PwdLogoutView> {
    public PwdLogoutPresenter(Context context, PwdLogoutView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public static void cancelAccount(String password, String verifyCode, String reason, CommonResponseListener commonResponseListener) {
        RequestParams requestParams = CommonNetManager.mNetWorkService.getCommonRequestParams();
        requestParams.addParams("hostId", Variables.user_id);
        requestParams.addParams("password", password);
        // These are the same params and endpoint as the phone variant's cancelAccount, but here
        // reason is added before verifyCode.
        requestParams.addParams("reason", reason);
        requestParams.addParams("verifyCode", verifyCode);
        requestParams.addParams("from", "app");
        // sig is still added after all other params, so getSig sees the complete set.
        requestParams.addParams("sig", CommonNetManager.mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/userbase/v1/cancelAccount");
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(CommonHttpResult.class, commonResponseListener));

    }

}

/*
 * Presenter for the logout screen. Its single static request, getUserById, adds the current user
 * id to the common params, signs them and posts them as JSON to the user lookup endpoint. The
 * reply is handed to the caller's listener as a CommonSettingBean.
 */
package com.obvadex.renren.android.setting.presenters;

import android.app.Activity;

import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.setting.bean.CommonSettingBean;
import com.obvadex.renren.android.utils.Variables;

public class LogOutPresenter extends BasePresenter<LogOutView> {

    public LogOutPresenter(Activity activity, LogOutView logOutView, String tag) {
        super(activity, logOutView, tag);
    }

    /**
     * Static, so callers need no presenter instance; the result reaches them only through the
     * listener.
     */
    public static void getUserById(CommonResponseListener commonResponseListener) {
        RequestParams requestParams = CommonNetManager.mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", Variables.user_id);
        // getSig receives the params built so far, so sig is added after userId and before the URL
        // is set.
        requestParams.addParams("sig", CommonNetManager.mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConfig.getBaseUrl() + "/security/v1/getUserById");
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(CommonSettingBean.class, commonResponseListener));
    }
}

/*
 * Gives the network layer its signing, client-info and common-parameter values by delegating to
 * CommonManager and LoginNetUtils. Note that isLogin here reads SettingManager, not LoginUtils as
 * the login service does.
 */
package com.obvadex.renren.android.common.services;

import android.content.Context;

import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.net.CommonManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.services.NetWorkService;
import com.obvadex.renren.android.setting.utils.SettingManager;

public class NetWorkServiceImpl implements NetWorkService {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getSig(RequestParams commonParams) {
        // The signature is computed entirely by CommonManager from the given parameters.
        return CommonManager.getSig(commonParams);
    }

    @Override
    public String getOldClientInfo() {
        return LoginNetUtils.getOldClientInfo();
    }

    @Override
    public RequestParams getCommonRequestParams() {
        // Returns whatever CommonManager.m_CommonParams supplies; no copy is made here.
        return CommonManager.m_CommonParams();
    }

    @Override
    public boolean isLogin() {
        return SettingManager.getInstance().isLogin();
    }
}

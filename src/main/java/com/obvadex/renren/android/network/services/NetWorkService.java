package com.obvadex.renren.android.network.services;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvadex.renren.android.network.requests.RequestParams;

/**
 * What the REST managers need from the app (found through ARouter at "/localnetworkinfo/service"):
 * the common parameters of a signed request, their signature and the client description.
 */
public interface NetWorkService extends IProvider {

    RequestParams getCommonRequestParams();

    String getSig(RequestParams commonParams);

    String getOldClientInfo();

    boolean isLogin();
}

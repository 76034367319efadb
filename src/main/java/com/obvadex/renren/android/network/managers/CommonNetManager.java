/*
 * Fetches an instant-messaging user signature from the server. The common request parameters are
 * signed, the signature is attached, and the result is posted as JSON through the shared OkHttp
 * client. The response is handed to a DisposeDataHandle built from the caller's class and
 * listener.
 */
package com.obvadex.renren.android.network.managers;

import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForIM;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.network.services.NetWorkService;

public class CommonNetManager {
    /**
     * Resolved once, at class load, through ARouter (or its generated provider index); every call shares it.
     */
    public static NetWorkService mNetWorkService = ServiceUtils.service(NetWorkService.class);

    public static void getTxSign(Class clazz, CommonResponseListener commonResponseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // The signature is computed before the "sig" entry exists, so it covers only the common
        // parameters present at that point.
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getUserSig);
        // The caller gets the outcome through commonResponseListener via DisposeDataHandle, and
        // clazz goes to the same handle.
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }
}

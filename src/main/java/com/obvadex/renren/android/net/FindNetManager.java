/*
 * Sends two signed JSON POST requests, one for the community banner list and one for the sport
 * module's unread like count. Each method takes the common parameters from the inherited
 * mNetWorkService, adds its own fields, signs them, sets the URL and posts through the
 * CommonOkHttpClient singleton. The reply is parsed into the class the caller passes and handed to
 * the caller's listener.
 */
package com.obvadex.renren.android.net;

import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForBanner;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForSport;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.utils.Variables;

public class FindNetManager extends CommonNetManager {

    /**
     * 获取社区banner
     */
    public static void getBannerFromNacos(Class clz, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("version", "1.0.0");
        // getSig sees only the parameters added so far, so any field that must be signed has to be
        // added before this line.
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBanner.getBannerFromNacos);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(clz, responseListener));

    }



    /**
     * 获得运动模块未读取赞数
     */
    public static void getUnreadCount(Class clz, CommonResponseListener responseListener) {
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        // Reads the shared Variables.user_id at the moment of the call, so the request carries
        // whichever user is set then.
        requestParams.addParams("userId", Variables.user_id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForSport.getUnreadCount);
        CommonOkHttpClient.getInstance().postJson(requestParams,
                new DisposeDataHandle(clz, responseListener));

    }
}

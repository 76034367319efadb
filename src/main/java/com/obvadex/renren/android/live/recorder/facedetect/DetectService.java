/*
 * Reports live rooms to be shielded by building the shared request bundle, adding the anchor id,
 * action code and room ids, and handing a request for the test API base URL plus a fixed path to
 * the HTTP provider wrapper. The server's reply reaches the caller only through the supplied
 * response callback.
 */
package com.obvadex.renren.android.live.recorder.facedetect;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonObject;

public class DetectService {
    private static String  shieldStr="/livevideo/shieldLiveList";

    /**
     * 上报需要屏蔽的直播间
     *
     * @param actorId 主播id
     * @param action  操作类型
     * @param roomIds 直播间id
     */
    public static void shieldLiveList(int actorId, int action, String roomIds, INetResponse response) {
        Log.v("zhang-upload", "shieldLiveList");
        JsonObject jsonObject = ServiceProvider.m_buildRequestBundle(false);
        jsonObject.put("actorId", actorId);
        jsonObject.put("action", action);
        jsonObject.put("roomIds", roomIds);
        // The method returns once the request is queued; it does not wait for the reply.
        INetRequest request = ServiceProvider.m_buildRequest(ConstantUrls.m_test_apiUrl + shieldStr, jsonObject, response);
        HttpProviderWrapper.getInstance().addRequest(request);
    }
}

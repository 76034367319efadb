/*
 * Builds JSON bodies for the two barrage calls and sends them through
 * ServiceProvider.getLiveVideoServe, returning its request. The exclusive flag is passed through
 * unchanged.
 */
package com.obvadex.renren.android.live.comment.Danmu;

import android.text.TextUtils;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DanmuServiceProvider {

    /**
     * The body holds only bulletScreenId 1.
     */
    public static INetRequest getBulletScreenTicketCount(INetResponse response, boolean exclusive) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bulletScreenId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServiceProvider.getLiveVideoServe(jsonObject, exclusive,
                "barrage.getBulletScreenTicketCount",
                "/barrage/getBulletScreenTicketCount", response);
    }

    /**
     * extra is added only when it is non-empty. A JSONException is printed, and the request is
     * still sent with the fields put before it.
     */
    public static INetRequest addBulletScreen(long playerId,
                                              String gid_str,
                                              String content,
                                              String extra,
                                              INetResponse response, boolean exclusive) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bulletScreenId", 1);
            jsonObject.put("playerId", playerId);
            jsonObject.put("gid_str", gid_str);
            jsonObject.put("content", content);
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.put("extra", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServiceProvider.getLiveVideoServe(jsonObject, exclusive,
                "barrage.addBulletScreen",
                "/barrage/addBulletScreen", response);
    }

}

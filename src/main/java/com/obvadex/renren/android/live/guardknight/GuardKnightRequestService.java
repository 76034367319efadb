/*
 * Builds JSON parameter objects for three guard-relationship queries and sends each through
 * ServiceProvider.getLiveVideoServe with its own method name and path. wardId carries the streamer
 * (player) id and guardId carries the viewer (user) id. bFromCache and the response callback are
 * passed through unchanged. getGuardInfo sends both ids, getGuardList sends only the ward, and
 * getWardList sends only the guard.
 */
package com.obvadex.renren.android.live.guardknight;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GuardKnightRequestService {

    public static void getGuardInfo(long playerId, long userId, boolean bFromCache, INetResponse response) {
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("wardId", playerId);
            jsons.put("guardId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceProvider.getLiveVideoServe(jsons, bFromCache, "guard.getGuardInfo",
                "/guard/getGuardInfo", response);
    }


    public static void getGuardList(long playerId, boolean bFromCache, INetResponse response) {
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("wardId", playerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceProvider.getLiveVideoServe(jsons, bFromCache, "guard.getGuardList",
                "/guard/getGuardList", response);

    }

    public static void getWardList(long userId, boolean bFromCache, INetResponse response) {
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("guardId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceProvider.getLiveVideoServe(jsons, bFromCache, "guard.getWardList",
                "/guard/getWardList", response);
    }
}

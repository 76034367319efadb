/*
 * Builds JSON request bodies for the live-room wish feature and sends each one through
 * ServiceProvider.getLiveVideoServe with its own method name and path. Each result goes to the
 * caller's INetResponse, and the static calls share no state.
 */
package com.obvadex.renren.android.live.operateActivity.christmas.ServiceProvider;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DiyDataProvider {
    /**
     * Asks for up to 10 wishes of a room. The index is sent as "id", and DiyWishDataGet passes the
     * id of the last wish it queued.
     */
    public static void getNewWish(long userId, long roomId,int index, INetResponse response){
        JSONObject json = new JSONObject();
        try {
            json.put("playerId", userId);
            json.put("roomId", roomId);
            json.put("id", index);
            json.put("limit", 10);
        } catch (JSONException e1) {
            // A JSONException is only logged, and the request still goes out with whatever keys
            // were put before it.
            e1.printStackTrace();
        }
        ServiceProvider.getLiveVideoServe(json, false, "livevideo.getWishListByRoom", "/livevideo/getWishListByRoom", response);
    }

    /**
     * The type picks the action: DiyWishDataGet sends 1 to accept a wish and 2 to cancel it.
     */
    public static void handleWish(int id,long userId, long roomId,int type, INetResponse response){
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("playerId", userId);
            json.put("roomId", roomId);
            json.put("type", type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ServiceProvider.getLiveVideoServe(json, false, "livevideo.handleWish", "/livevideo/handleWish", response);
    }


    /**
     * userId goes out as "playerId" and playerId as "actorId".
     */
    public static void getWishListByPlayer(long userId, long roomId,long playerId, int offset,int limit, INetResponse response){
        JSONObject json = new JSONObject();
        try {
            json.put("playerId", userId);
            json.put("roomId", roomId);
            json.put("actorId", playerId);
            json.put("offset", offset);
            json.put("limit", limit);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ServiceProvider.getLiveVideoServe(json, false, "livevideo.getWishListByPlayer", "/livevideo/getWishListByPlayer", response);
    }

}

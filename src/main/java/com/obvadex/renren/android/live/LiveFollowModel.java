/*
 * Holds one followed host's room id, user id, name and head image URL, parsed by getModel. It is
 * Serializable so lists of it can travel in a Bundle.
 */
package com.obvadex.renren.android.live;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class LiveFollowModel implements Serializable{
    public long roomId;
    public int userId;
    public String userName;
    public String headUrl;

    public static LiveFollowModel getModel(JsonObject jo){
        if (jo == null){
            // A null object yields null rather than an empty model.
            return null;
        }
        LiveFollowModel model = new LiveFollowModel();
        model.roomId = jo.getNum("liveRoomId");
        // playerId is read as a number and narrowed to int.
        model.userId = (int)jo.getNum("playerId");
        model.userName= jo.getString("name");
        model.headUrl = jo.getString("headUrl");
        return model;
    }
}

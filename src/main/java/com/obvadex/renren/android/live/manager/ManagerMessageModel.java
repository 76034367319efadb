/*
 * Holds the in-room broadcast sent after a manager change; parseJson fills it from a JSON object.
 */
package com.obvadex.renren.android.live.manager;

import com.obvadex.renren.utils.json.JsonObject;

/**
 * 管理员设置后房间内收到的广播
 */

public class ManagerMessageModel {

    public long player_helper;
    public long roomId;
    public long helperId;
    public String message;

    public ManagerMessageModel() {
        // Defaults used when parseJson is never called or receives null.
        this.player_helper = 1;
        this.roomId = 0;
        this.helperId = 0;
        this.message = "";
    }

    public void parseJson(JsonObject jsonObject) {
        // Null leaves the defaults in place; numeric keys missing from a present object become -1.
        if (jsonObject != null) {
            player_helper = jsonObject.getNum("player_helper", -1L);
            roomId = jsonObject.getNum("roomId", -1L);
            helperId = jsonObject.getNum("helperId", -1L);
            message = jsonObject.getString("message");
        }
    }
}

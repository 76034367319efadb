/*
 * Sends a reduceTimeCount request for a room through ServiceProvider, with a JSON body holding the
 * room id and a fixed type.
 */
package com.obvadex.renren.android.privatechat;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatService {

    public static void reduceTimeCount(final long roomId, boolean mute,  final INetResponse response) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceProvider.getLiveVideoServe(jsonObject, mute,"whisper.reduceTimeCount","/whisper/reduceTimeCount",response);
    }
}

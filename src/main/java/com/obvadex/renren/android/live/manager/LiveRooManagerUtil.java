/*
 * Offers a single static entry point, showMessage, which takes a JSON message together with the
 * activity it concerns.
 */
package com.obvadex.renren.android.live.manager;

import android.app.Activity;

import com.obvadex.renren.utils.json.JsonObject;

/**
 * 直播间房管功能
 */
public class LiveRooManagerUtil {

    public static void showMessage(JsonObject json, Activity activity) {
    }

}

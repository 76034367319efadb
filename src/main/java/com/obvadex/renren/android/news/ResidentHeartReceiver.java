/*
 * Broadcast receiver that reports at most one successful news-count call per calendar day while
 * the app is in the background. Each broadcast is ignored unless resident statistics are enabled,
 * the last recorded success was on another day, and a user id and session key exist. On a response
 * carrying "message_count", the current time is saved as the resident time, which makes later
 * broadcasts that day skip the call.
 */
package com.obvadex.renren.android.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ResidentHeartReceiver extends BroadcastReceiver {

    private final String TAG = "ResidentHeartReceiver";
    /**
     * Records the time only when the response is a JsonObject with "message_count"; a failed or
     * malformed reply leaves the stored time alone, so the next broadcast tries again.
     */
    private INetResponse response = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue jsonValue) {
            if (jsonValue != null && jsonValue instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (jsonObject != null && jsonObject.containsKey("message_count")) {
                    Methods.logInfo(TAG, "调用成功");
                    SettingManager.getInstance().setResidentTime(System.currentTimeMillis());
                }
            }
        }
    };


    @Override
    public void onReceive(Context context, Intent intent) {
        Methods.logInfo(TAG, ">>onReceive() fromId = " + AppConfig.getFromId());
        if (!Methods.needResidentStatistics()) {
            return;
        }
        // Compares now with the last successful call's time; a success earlier today stops here.
        if (!Methods.sameDay(System.currentTimeMillis(), SettingManager.getInstance().getResidentTime())) {
            if (Variables.user_id > 0 && !TextUtils.isEmpty(ServiceProvider.m_sessionKey)) {
                if(RenrenApplication.isAppBackground()){
                    ServiceProvider.getNewsCount(response, false);
                }

            }
        }
    }
}

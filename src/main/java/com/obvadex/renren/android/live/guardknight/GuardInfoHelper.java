/*
 * Fetches the logged-in user's guard-knight info for a live room's streamer and stores it on the
 * given audience model. Only when a user is logged in does it sync the model's userId to the
 * current user and send a request that bypasses the cache. A successful, non-null JSON response is
 * logged and parsed into the same model.
 */
package com.obvadex.renren.android.live.guardknight;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;

public class GuardInfoHelper {
    private static final String TAG = "GuardInfoHelper";

    public static void updateGuardInfo(final LiveRoomAudienceModel masterModel, LiveRoomInfo liveRoomInfo) {
        INetResponseWrapperForLive response = new INetResponseWrapperForLive() {
            @Override
            public void onSuccess(INetRequest req, JsonObject json) {
                // A null body is dropped, which leaves the model's earlier guard data in place.
                if (json == null) {
                    return;
                }
                Log.v(TAG, json.toJsonString());
                masterModel.parseGuardKnightInfo(json);
            }
        };
        if (SettingManager.getInstance().isLogin()) {
            // The model's userId is overwritten with the current user's id, so the request and the
            // later parse both refer to that user.
            if (masterModel.userId != Variables.user_id) {
                masterModel.userId = Variables.user_id;
            }
            GuardKnightRequestService.getGuardInfo(liveRoomInfo.playerId, masterModel.userId, false, response);
        }
    }
}

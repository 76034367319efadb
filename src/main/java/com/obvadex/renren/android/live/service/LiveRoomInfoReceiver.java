/*
 * Listens for the LIVE_ROOM_INFO_CHANGED broadcast and passes the LiveRoomState carried under
 * LIVE_ROOM_STATE_KEY to the callback given at construction.
 */
package com.obvadex.renren.android.live.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.live.LiveRoomState;

/**
 * 接收直播间状态变化的广播
 * 并回调 IUpdateLiveRoomInfo
 */
public class LiveRoomInfoReceiver extends BroadcastReceiver {
    public static final String TAG = "LiveRoomInfoReceiver";
    public static final String LIVE_ROOM_INFO_CHANGED = "com.obvadex.renren.android.live_room_info_changed";
    public static final String LIVE_ROOM_STATE_KEY = "live_room_state";

    private IUpdateLiveRoomInfo updateLiveRoomInfo;
    public interface IUpdateLiveRoomInfo {
        void update(LiveRoomState liveRoomState);
    }
    public LiveRoomInfoReceiver(LiveRoomInfoReceiver.IUpdateLiveRoomInfo updateLiveRoomInfo) {
        this.updateLiveRoomInfo = updateLiveRoomInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, another action, a missing state or a null callback all end without a
        // callback.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equals(LIVE_ROOM_INFO_CHANGED)) {
            // The state is read as a Serializable extra and cast, so the sender must put a
            // LiveRoomState under this key.
            LiveRoomState liveRoomState = (LiveRoomState) intent.getExtras().getSerializable(LIVE_ROOM_STATE_KEY);
            if (liveRoomState != null) {
                if (updateLiveRoomInfo != null) {
                    updateLiveRoomInfo.update(liveRoomState);
                }
            }
        }
    }


}

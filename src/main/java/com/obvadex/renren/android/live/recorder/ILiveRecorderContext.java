/*
 * Gives a recorder its configuration, the live room info and the surface view to draw on.
 */
package com.obvadex.renren.android.live.recorder;

import android.view.SurfaceView;

import com.obvadex.renren.android.live.LiveRoomInfo;

public interface ILiveRecorderContext {
        LiveRecorderConfig getConfig();
        LiveRoomInfo getRoomInfo();
        SurfaceView getDisplayView();
}

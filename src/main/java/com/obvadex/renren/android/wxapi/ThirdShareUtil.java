package com.obvadex.renren.android.wxapi;

import android.content.Intent;

import com.obvadex.renren.android.utils.Methods;

/**
 * Tells the live-room share dialog (LiveVideoShareDialog, broadcast "action_live_video_share")
 * how a share of a live video to a third party ended: "shareTo" is the target the dialog sent
 * ("wx", "pyq", "wb_web", "qz"), "share_success" 1 or 0.
 */
public class ThirdShareUtil {

    public static final String ACTION_LIVE_VIDEO_SHARE = "action_live_video_share";

    public static void sendBroadCastForLiveVideo(ShareModel model) {
        send(model, 1);
    }

    public static void sendCancelBroadCastForLiveVideo(ShareModel model) {
        send(model, 0);
    }

    private static void send(ShareModel model, int success) {
        if (model == null || !"live_video".equals(model.getType())) {
            return;
        }
        Intent intent = new Intent(ACTION_LIVE_VIDEO_SHARE);
        intent.putExtra("shareTo", model.shareToString);
        intent.putExtra("share_success", success);
        intent.setPackage(Methods.getApplicationContext().getPackageName());
        Methods.getApplicationContext().sendBroadcast(intent);
    }
}

package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.obvadex.renren.android.utils.Variables;

/**
 * The one floating live window of the app (LiveFloatingScreenView). Variables.showLiveFloatId holds
 * the room it shows, so every screen that resumes shows it again.
 */
public enum LiveFloatingScreen {
    INSTANCE;

    /** Request code of the overlay permission screen; BaseActivity.onActivityResult answers it. */
    public static final int OVERLAY_PERMISSION_REQ_CODE = 1234;

    private final LiveFloatingScreenView mView = new LiveFloatingScreenView();
    private boolean isGoHome;

    /** Shows the room in the window, asking for the overlay permission first where it is needed; no room, nothing. */
    public void showFloatingScreen(Activity activity, int roomId) {
        if (roomId <= 0) {
            return;
        }
        Variables.showLiveFloatId = roomId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            return;
        }
        mView.setActivity(activity);
        mView.startLive(roomId);
    }

    /** Shows the hidden window again, with the room it had. */
    public void showFloatingScreen() {
        mView.startLive();
    }

    /** Hides the window and pauses its player; showFloatingScreen() brings it back. */
    public void hideFloatingScreen() {
        mView.stopLive();
    }

    public boolean fSViewIsShow() {
        return mView.isShowing();
    }

    public boolean getIsGoHome() {
        return isGoHome;
    }

    public void setIsGoHome(boolean isGoHome) {
        this.isGoHome = isGoHome;
    }
}

package com.obvadex.renren.android.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hides the floating live window when the user presses Home (ACTION_CLOSE_SYSTEM_DIALOGS with
 * reason "homekey"), and marks it so that the next resumed screen shows it again.
 */
public class LiveFloatScreenHomeListener extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))
                && LiveFloatingScreen.INSTANCE.fSViewIsShow()) {
            LiveFloatingScreen.INSTANCE.setIsGoHome(true);
            LiveFloatingScreen.INSTANCE.hideFloatingScreen();
        }
    }
}

/*
 * Handles a broadcast. If the desktop activity has not started, it records that the cash red
 * packets notification was clicked and launches WelcomeScreen. Otherwise it opens the event web
 * page in a web view.
 */
package com.obvadex.renren.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.webview.BaseWebViewFragment;

public class CashRedPacketsH5Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
            SettingManager.getInstance().setCashRedPacketsNotifyClicked(true);
            Intent mainIntent = new Intent(RenrenApplication.getContext(), WelcomeScreen.class);
            // The start uses the application context, which has no task of its own, so NEW_TASK is
            // needed. CLEAR_TASK replaces whatever task already exists.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            RenrenApplication.getContext().startActivity(mainIntent);
        } else {
            BaseWebViewFragment.show(RenrenApplication.getContext(), null, "http://events.example/common/recuritAnchor/getUserStatus", true);
        }
    }
}

/*
 * Singleton that timestamps debug messages and shows them in a LogPanelView, creating the panel on
 * the first printed message. Logging happens only in debug builds while isAvailable is on; the
 * flag's starting value is read from SettingManager. Calls made off the UI thread are posted to
 * the application handler, so the panel is only touched on the UI thread.
 */
package com.obvadex.renren.android.ui.view;

import android.text.TextUtils;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;

import java.text.SimpleDateFormat;
import java.util.Date;

public enum LogMonitor {
    INSTANCE;


    private LogPanelView mLogPanelView;
    /**
     * SimpleDateFormat is not thread-safe, so log formats under a lock on it. The output looks
     * like 14:03:07.250.
     */
    private SimpleDateFormat mDateFormat;

    private boolean isAvailable = false;

    LogMonitor() {
        isAvailable = SettingManager.getInstance().isShowLogMonitor();
        mDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    }

    private void init() {
        mLogPanelView = new LogPanelView();
        mLogPanelView.createAndShow();
    }

    private void print(String msg) {
        if (mLogPanelView == null) {
            init();
        }
        mLogPanelView.log(msg);
    }

    private void dismiss() {
        if (AppConfig.isDebug() && isAvailable) {
            if (Methods.isUIThread()) {
                if (mLogPanelView != null) {
                    mLogPanelView.dismissAndRelease();
                }
            } else {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLogPanelView != null) {
                            mLogPanelView.dismissAndRelease();
                        }
                    }
                });
            }
        }
    }

    public void log(final String msg) {
        if (AppConfig.isDebug() && isAvailable) {

            if (TextUtils.isEmpty(msg)) {
                return;
            }
            // The timestamp is taken on the calling thread before any post, so it records when log
            // was called rather than when the panel prints the message.
            final String time;
            synchronized (mDateFormat) {
                time = mDateFormat.format(new Date()) + " ";
            }
            if (Methods.isUIThread()) {
                print(time + msg);
            } else {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        print(time + msg);
                    }
                });
            }
        }
    }

    /**
     * dismiss runs before the flag changes because dismiss checks isAvailable; with the order
     * swapped it would do nothing.
     */
    public void setIsAvailable(boolean isAvailable) {
        if (!isAvailable) {
            dismiss();
        }
        this.isAvailable = isAvailable;
    }

}

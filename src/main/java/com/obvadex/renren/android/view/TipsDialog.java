package com.obvadex.renren.android.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one wait dialog with a message ("saving …") shown over a screen while a request runs.
 */
public class TipsDialog {

    private static TipsDialog sInstance;
    private ProgressDialog mDialog;

    public static synchronized TipsDialog getInstance() {
        if (sInstance == null) {
            sInstance = new TipsDialog();
        }
        return sInstance;
    }

    /** Shows the wait dialog with the message over the activity (replacing a shown one). */
    public void showProcess(Activity activity, String message) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = new ProgressDialog(activity);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.setMessage(message);
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the window of the dialog is gone already
            }
            mDialog = null;
        }
    }
}

/*
 * Holds static login-related UI helpers and cannot be instantiated. One helper shows a dialog
 * prompting the user to bind a phone, with give-up and bind buttons that both dismiss it. The
 * other enables or disables a comment view according to the contact-upload setting.
 */
package com.obvadex.renren.android.login.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;

public class BindPhoneUtils {

    private BindPhoneUtils() {

    }

    /**
     * A null activity does nothing. The dialog's text and button labels are read from the
     * application context's resources, not from the activity.
     */
    public static void showBindPhonePopover(final Activity activity) {
        if (activity != null) {
            final RenrenConceptDialog bindPhotoDialog = new RenrenConceptDialog.Builder
                    (activity).setMessage(RenrenApplication.getContext().getResources().getString(R.string.bind_photo_tost)).setMessageGravity(Gravity.CENTER_HORIZONTAL).create();
            bindPhotoDialog.setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_give_up), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bindPhotoDialog != null) {
                        bindPhotoDialog.dismiss();
                    }
                }
            });

            bindPhotoDialog.setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_bind_phone), new View.OnClickListener
                    () {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("bind_from_type", 2);
                    if (bindPhotoDialog != null) {
                        bindPhotoDialog.dismiss();
                    }
                }
            });

            // Showing a dialog on a finishing activity is skipped, so no dialog is attached to a
            // window that is being torn down.
            if (activity != null && (!activity.isFinishing())) {
                bindPhotoDialog.show();
            }
        }
    }

    /**
     * 设置评论框的状态
     *
     */
    public static void setCommentViewState(View editText) {
        // The view is enabled only while SettingManager reports contact upload as on, and disabled
        // otherwise.
        if (SettingManager.getInstance().isContactUpload()) {
            editText.setEnabled(true);
        } else {
            editText.setEnabled(false);
        }
    }
}

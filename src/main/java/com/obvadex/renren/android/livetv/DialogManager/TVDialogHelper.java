/*
 * Keeps one end-of-broadcast dialog and one leave-confirmation dialog per helper, creating each on
 * its first show and reusing it afterwards. Showing the over dialog first dismisses both dialogs.
 * Showing the leave dialog dismisses only the leave dialog, so an open over dialog stays. The live
 * flag decides how the back key behaves: for non-live content the helper installs key listeners,
 * while live dialogs keep the default Dialog back handling.
 */
package com.obvadex.renren.android.livetv.DialogManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

public class TVDialogHelper {

    /**
     * Null until the first showOverDialog call, then kept and reused.
     */
    private TVLiveOverDialog mOverDialog = null;
    private TVLiveLeaveDialog mQuitDialog = null;


    public TVDialogHelper() {

    }


    /**
     * The dialog is built only once, so the cover URL, response and live flag passed on later
     * calls are ignored and the first call's values stay in effect.
     */
    public void showOverDialog(Context context,String coverImgUrl,boolean live,final TVLiveOverDialog.TVLiveOverResponse tvLiveOverResponse) {
        dismissQuitDialog();
        dismissOverDialog();

        if (mOverDialog == null) {
            mOverDialog = new TVLiveOverDialog.Builder(context).create(coverImgUrl);
            mOverDialog.setLiveVideoOverResponse(tvLiveOverResponse);
            mOverDialog.setCanceledOnTouchOutside(false);

            if (!live) {
                // For non-live playback, back closes through the response callback and is
                // consumed, so it does not also cancel the dialog.
                mOverDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            tvLiveOverResponse.close();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        mOverDialog.show();
    }

    /**
     * Null listeners are skipped, which leaves that button with no plain click callback.
     */
    public void showLeaveDialog(Activity context, View.OnClickListener positiveListener, View.OnClickListener negativeListener, boolean live) {
        dismissQuitDialog();

        if (mQuitDialog == null) {
            mQuitDialog = new TVLiveLeaveDialog.Builder(context).create();
            mQuitDialog.setCanceledOnTouchOutside(false);
            if (positiveListener != null) {
                mQuitDialog.setPositiveBtnClickListener(positiveListener);
            }
            if (negativeListener != null) {
                mQuitDialog.setNegativeBtnClickListener(negativeListener);
            }

            if (!live) {
                // Back is swallowed entirely for non-live playback, so only the two buttons react.
                mQuitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        mQuitDialog.show();
    }


    public void dismissOverDialog() {
        if (mOverDialog != null && mOverDialog.isShowing()) {
            mOverDialog.dismiss();
        }
    }

    public void dismissQuitDialog() {
        if (mQuitDialog != null && mQuitDialog.isShowing()) {
            mQuitDialog.dismiss();
        }
    }


}

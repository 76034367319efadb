/*
 * Builds and shows RenrenConceptDialog message dialogs with optional confirm and cancel buttons.
 * There are two families, and in each the short overload passes cancelable = true to its full
 * form. Both full forms stop the dialog closing on a touch outside it. When cancelable is false
 * they also swallow the Back key. The second family creates the dialog first and styles it
 * directly, setting the message colour, a message size of 15 and the cancel button's visibility
 * separately from whether a negative button is attached. Each call ends by showing the dialog.
 */
package com.obvadex.renren.android.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.obvadex.renren.android.ui.RenrenConceptDialog;

public class DialogUtils {

    public static void showDialog(Activity activity, String msg, boolean isShowOkButton,
                                  String okBtnText,
                                  View.OnClickListener okListener,
                                  boolean isShowCancleButton,
                                  String cancelText,
                                  View.OnClickListener cancelListener) {
        // Defaults to cancelable, so the Back key still closes the dialog.
        showDialog(activity, msg, isShowOkButton, okBtnText, okListener, isShowCancleButton, cancelText, cancelListener, true);
    }

    public static void showDialog(Activity activity, String msg, boolean isShowOkButton,
                                  String okBtnText,
                                  View.OnClickListener okListener,
                                  boolean isShowCancleButton,
                                  String cancelText,
                                  View.OnClickListener cancelListener,
                                  boolean cancelable) {
        // Buttons are added to the builder before create(), so they are part of the dialog when it
        // is built. When a show flag is false, that button's text and listener are ignored.
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(activity);
        builder.setMessage(msg);
        if (isShowOkButton) {
            builder.setPositiveButton(okBtnText, okListener);
        }
        if (isShowCancleButton) {
            builder.setNegativeButton(cancelText, cancelListener);
        }

        RenrenConceptDialog renrenConceptDialog = builder.create();
        // Dismissal by tapping outside is turned off in every variant, so the Back key is the
        // remaining way to cancel, and it is blocked too when cancelable is false.
        renrenConceptDialog.setCanceledOnTouchOutside(false);
        if (!cancelable) {
            // Returning true for the Back key consumes it, so the dialog's default cancel never
            // runs. Every other key returns false and is handled normally.
            renrenConceptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        renrenConceptDialog.show();
    }


    public static void showDialog(Activity activity, String msg, boolean isShowOkButton, String okBtnText,
                                  View.OnClickListener okListener, boolean isShowCancelBtn, boolean isShowCancleButton,
                                  String cancelText, View.OnClickListener cancelListener) {
        // Order matters between the two booleans. isShowCancelBtn sets the cancel button's
        // visibility, while isShowCancleButton decides whether a negative button text and listener
        // are attached.
        showDialog(activity, msg, isShowOkButton, okBtnText, okListener, isShowCancelBtn, isShowCancleButton, cancelText, cancelListener, true);

    }

    public static void showDialog(Activity activity, final String msg, final boolean isShowOkButton,
                                  final String okBtnText,
                                  final View.OnClickListener okListener, final boolean isShowCancelBtn,
                                  final boolean isShowCancleButton,
                                  final String cancelText, final View.OnClickListener cancelListener,
                                  final boolean cancelable) {
        // Unlike the first full form, this creates the dialog at once and configures it through
        // the dialog's own setters rather than the builder.
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(activity);
        final RenrenConceptDialog renrenConceptDialog = builder.create();
        //给弹框加入自定义属性
        renrenConceptDialog.setMessageColor(Color.parseColor("#505050"));
        renrenConceptDialog.setMessageSize(15);
        renrenConceptDialog.setMessage(msg);
        if (isShowOkButton) {
            renrenConceptDialog.setPositiveButton(okBtnText, okListener);
        }
        //取消按钮也改为自定义属性
        renrenConceptDialog.setCancleBtnVisibility(isShowCancelBtn);
        if (isShowCancleButton) {
            renrenConceptDialog.setNegativeButton(cancelText, cancelListener);
        }
        renrenConceptDialog.setCanceledOnTouchOutside(false);
        if (!cancelable) {
            renrenConceptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        renrenConceptDialog.show();
    }
}

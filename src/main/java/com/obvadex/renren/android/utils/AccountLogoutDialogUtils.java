/*
 * Shows one two-button choice dialog with a fixed account-security title through a process-wide
 * singleton that is created lazily. The work is posted to the application handler, so the dialog
 * is built later on that handler's thread rather than in the caller. A finishing activity is
 * skipped, and so is a repeat call while a dialog for the same context is still showing, so
 * dialogs don't stack.
 */
package com.obvadex.renren.android.utils;

import android.app.Activity;
import android.content.Context;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;

public class AccountLogoutDialogUtils {

    private static AccountLogoutDialogUtils mAccountLogoutDialogUtils  = null;
    private IOSChooseDialog mMIosChooseDialog;
    private Context mDialogContext;

    private AccountLogoutDialogUtils (){

    }

    public static AccountLogoutDialogUtils getInstance(){
        // Creation is under the class lock, so concurrent first calls share one instance.
        synchronized (AccountLogoutDialogUtils.class){
            if(mAccountLogoutDialogUtils == null){
                mAccountLogoutDialogUtils = new AccountLogoutDialogUtils();
            }
        }
        return mAccountLogoutDialogUtils;
    }

    public void showIOSChooseDialog(Context context, String msgText, String btnText1, String btnText2, IOSChooseDialog.OnItemClickListener onItemClickListener) {
        RenrenApplication.getApplicationHandler().post(() -> {
            // The context must be an Activity because of this cast.
            if (((Activity) context).isFinishing()) {
                return;
            }
            // A dialog showing for a different context is not closed; the field is simply replaced
            // by the new one.
            if (mMIosChooseDialog != null && mMIosChooseDialog.isShowing() && mDialogContext == context) {
                return;
            }
            mMIosChooseDialog = new IOSChooseDialog(context, "账号安全提示", msgText, btnText1, btnText2);
            mDialogContext = context;
            // The user must pick a button; back and outside touches do not close it.
            mMIosChooseDialog.setCancelable(false);
            mMIosChooseDialog.setCanceledOnTouchOutside(false);
            mMIosChooseDialog.setOnItemClickListener(onItemClickListener);
            if (!mMIosChooseDialog.isShowing()) {
                mMIosChooseDialog.show();
            }
        });
    }
}

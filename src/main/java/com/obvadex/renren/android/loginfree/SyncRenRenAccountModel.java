/*
 * Reads the default account from an account content provider, stores it in the global Variables
 * and logs in with it. The expected order is loadRenRenMobileAccount and then startSyncLogin, with
 * login results going to the LoginStatusListener. setRenRenAccountManager later writes the same
 * credentials into the account manager on a background thread and then broadcasts the login
 * action. Cancelling the progress dialog calls stop on the shared HTTP provider.
 */
package com.obvadex.renren.android.loginfree;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.meltavex.renren_account_manager.sdk.RenrenAccountManager;

public class SyncRenRenAccountModel {

    public static final String TAG = "SyncRenRenAccountModel";

    public static final int LOGIN_SUCCESS = R.id.login_helper_success;

    public static final int LOGIN_FAILED  = R.id.login_helper_failed;

    private RenrenAccountManager mAM;
    private LoginStatusListener mLoginStatusListener;
    private SettingManager mSettingManager;

    private ProgressDialog dialog;
    private Context mContext;

    private final Uri mRenrenSsoUri = Uri.parse("content://com.obvadex.renren.account/account");
    /**
     * The cursor is read by position, so indexes 0 to 3 must stay uid, name, account and pwd in
     * this order.
     */
    private final String[] mRenrenSsoAccountProj = {
            "uid",
            "name",
            "account",
            "pwd",
    };

    public SyncRenRenAccountModel(Context context,LoginStatusListener loginStatusListener) {
        // Only the application context is kept, so the model holds no reference to the caller's
        // activity; the dialog is built with this context too.
        this.mContext = context.getApplicationContext();
        this.mLoginStatusListener = loginStatusListener;
        init();
    }

    private void init() {
        mAM = new RenrenAccountManager(mContext, null);
        mSettingManager = SettingManager.getInstance();
        dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpProviderWrapper.getInstance().stop();
            }
        });
        dialog.setMessage(RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_progress_login));
    }

    /**
     * 从账号提供者中加载默认账号
     */
    public boolean loadRenRenMobileAccount() {
        String uid = null;
        String name = null;
        String account = null;
        String pwd = null;
        Cursor cursor = null;
        try {
            // Only rows with isdefault equal to "1" are requested, and only the first row is used.
            cursor = mContext.getContentResolver().query(mRenrenSsoUri,
                    mRenrenSsoAccountProj,
                    "isdefault=?", new String[] {
                            "1"
                    },
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    uid = cursor.getString(0);
                    name = cursor.getString(1);
                    account = cursor.getString(2);
                    pwd = this.decode(cursor.getString(3));
                    // A non-numeric uid throws here, before any Variables field changes; the catch
                    // logs the error and the method returns false.
                    Variables.user_id = Long.parseLong(uid);
                    Variables.user_name = name;
                    Variables.account = account;
                    Variables.password = pwd;
                    // Closed early on success; the finally block sees isClosed and skips a second
                    // close.
                    cursor.close();
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "  SYNCAccount error = " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Returns false when the provider is missing, has no default row, or any step throws.
        return false;
    }

    /**
     * 使用读取到的账号登录
     */
    public void startSyncLogin() {
        // Does nothing unless both account and password are non-empty, so Variables must already
        // be filled, for example by a successful loadRenRenMobileAccount.
        if (Variables.account != null && Variables.account.length() > 0
                && Variables.password != null && Variables.password.length() > 0) {
            ServiceProvider.m_login(
                    Variables.account, Variables.password, 1, null, mContext, mLoginStatusListener);
        }
    }

    /**
     * 同步RRAM中的账号信息
     */
    public void setRenRenAccountManager() {
        new SetRenrenAccountManagerrTask().execute();
    }

    private class SetRenrenAccountManagerrTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs in doInBackground, off the UI thread, with the credentials currently held in
            // Variables.
            mAM.setDefaultAccount(new RenrenAccountManager.AccountInfo(Variables.account, Variables.password));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread only after the account write has finished.
            if(LoginStatusHelper.isLoginWithInitialPwd()){
                LoginStatusHelper.clearLoginWithInitialPwdTag();
            }
            // Only the first login time is recorded; a nonzero startTime is kept as it is.
            if (Variables.startTime == 0) {
                Variables.startTime = System.currentTimeMillis();
            }
            Intent intent = new Intent();
            // The action string comes from resources, and the "name" extra carries the account,
            // not the display name.
            intent.setAction(mContext.getResources().getString(R.string.action_log_in));
            intent.putExtra("name", Variables.account);
            mContext.sendBroadcast(intent);
        }
    }

    private String decode(String data) {
        if(data == null)
            return null;
        char [] chars = data.toCharArray();
        StringBuilder builder = new StringBuilder();
        for(int i=0; i<chars.length; ++i){
            // Each char is XORed with 0x63, and XOR is its own inverse, so applying this twice
            // returns the input. A null input returns null.
            builder.append((char)(chars[i] ^ 0x63));
        }
        return builder.toString();
    }

}

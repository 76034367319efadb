/*
 * Finishes a login once the credentials are known. It saves Variables.account and
 * Variables.password as the default account through RenrenAccountManager and reports success to
 * ThirdPushManager. onPostExecute then updates the shared login state, broadcasts the login action
 * and calls back the caller.
 */
package com.obvadex.renren.android.loginB;

import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.talk.ThirdPushManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.meltavex.renren_account_manager.sdk.RenrenAccountManager;

public class LoginBSetRenrenAccountTask extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private ILoginBSetRenrenAccountTask mILoginBSetRenrenAccountTask;

    /**
     * Callback run at the end of onPostExecute, after the login broadcast and the state updates,
     * so a caller can continue its own flow.
     */
    public interface ILoginBSetRenrenAccountTask {
        void onPostExecute();
    }

    public LoginBSetRenrenAccountTask(Context context, ILoginBSetRenrenAccountTask task) {
        mContext = context;
        mILoginBSetRenrenAccountTask = task;
    }
    @Override
    protected Void doInBackground(Void... params) {
        RenrenAccountManager accountManager = new RenrenAccountManager(mContext,null);
        accountManager.setDefaultAccount(new RenrenAccountManager.AccountInfo(Variables.account, Variables.password));
        ThirdPushManager.getInstance().doLoginSuccess();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The initial-password tag is cleared once a login completes through this task.
        if (LoginStatusHelper.isLoginWithInitialPwd()) {
            LoginStatusHelper.clearLoginWithInitialPwdTag();
        }
        // Only the first completed login sets the start time; a non-zero value is kept across
        // later logins.
        if (Variables.startTime == 0L) {
            Variables.startTime = System.currentTimeMillis();
        }
        Intent intent = new Intent();
        intent.setAction(mContext.getResources().getString(R.string.action_log_in));
        intent.putExtra("name", Variables.account);
        mContext.sendBroadcast(intent);
        SettingManager.getInstance().setLoginState(true);
        Methods.updateData(mContext);

        if (mILoginBSetRenrenAccountTask != null) {
            mILoginBSetRenrenAccountTask.onPostExecute();
        }

        super.onPostExecute(result);
    }
}

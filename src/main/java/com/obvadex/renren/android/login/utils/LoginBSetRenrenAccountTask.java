/*
 * Finishes a login once the push manager's login hook has run. In onPostExecute, it clears any
 * initial-password tag, broadcasts the login action with the current account name, and marks the
 * login state in settings. Only after these steps does it notify the optional callback.
 */
package com.obvadex.renren.android.login.utils;

import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.talk.ThirdPushManager;
import com.obvadex.renren.android.utils.Variables;

public class LoginBSetRenrenAccountTask extends AsyncTask<Void, Void, Void> {

    private ILoginBSetRenrenAccountTask mILoginBSetRenrenAccountTask;
    private Context mContext;

    public LoginBSetRenrenAccountTask(Context context, ILoginBSetRenrenAccountTask iLoginBSetRenrenAccountTask) {
        this.mContext = context;
        this.mILoginBSetRenrenAccountTask = iLoginBSetRenrenAccountTask;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The push manager's login-success hook runs in doInBackground, so it completes before
        // onPostExecute begins.
        ThirdPushManager.getInstance().doLoginSuccess();
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        // A login completed through this task clears the stored initial-password marker. After
        // that, LoginStatusHelper.isLoginWithInitialPwd returns false.
        if (LoginStatusHelper.isLoginWithInitialPwd()) {
            LoginStatusHelper.clearLoginWithInitialPwdTag();
        }

        Intent loginBroadCast = new Intent();
        loginBroadCast.setAction(mContext.getResources().getString(R.string.action_log_in));
        loginBroadCast.putExtra("name", Variables.account);
        mContext.sendBroadcast(loginBroadCast);
        SettingManager.getInstance().setLoginState(true);
        // The callback runs after the broadcast and the login-state update, so the listener sees
        // the logged-in state. A null listener is allowed.
        if (mILoginBSetRenrenAccountTask != null) {
            mILoginBSetRenrenAccountTask.onPostExecute();
        }
        super.onPostExecute(aVoid);
    }

    /**
     * Single hook called after the post-login steps finish.
     */
    public interface ILoginBSetRenrenAccountTask {
        void onPostExecute();
    }
}

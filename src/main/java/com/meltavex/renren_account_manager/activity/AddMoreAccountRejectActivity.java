package com.meltavex.renren_account_manager.activity;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.meltavex.renren_account_manager.R;

/**
 * 系统账户里已有人人账户时，再添加账户会打开这里：提示只允许一个账户，关闭时把错误交回 AccountManager
 */
public class AddMoreAccountRejectActivity extends Activity {

    private AccountAuthenticatorResponse mResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ram_add_more_account_reject_activity);
        mResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.ram_only_one_account_allow_title)
                .setMessage(R.string.ram_only_one_account_allow_msg)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    @Override
    public void finish() {
        if (mResponse != null) {
            mResponse.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    getString(R.string.ram_only_one_account_allow_msg));
            mResponse = null;
        }
        super.finish();
    }
}

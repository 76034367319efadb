/*
 * Checks the account authenticator's addAccount decision. With no account of the type present, it
 * returns an intent for the login action, flagged as coming from the account manager in mode 1,
 * and it sets the static isInputLoginInfo. Once one account of that type exists, the next call
 * returns an intent for the rejection activity instead.
 */
package com.meltavex.renren_account_manager.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.meltavex.renren_account_manager.activity.AddMoreAccountRejectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RenrenAccountAuthenticatorTest {

    private static final String TYPE = "com.meltavex.renren_account_manager";

    @Test
    public void firstAccountGoesToTheLoginScreenAndASecondOneIsRejected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RenrenAccountAuthenticator authenticator = new RenrenAccountAuthenticator(app);

        // The response, authTokenType, features and options are all null, so only the account type
        // and the existing accounts drive the result.
        Bundle first = authenticator.addAccount(null, TYPE, null, null, null);
        Intent login = first.getParcelable(AccountManager.KEY_INTENT);
        assertEquals("com.meltavex.renren_account_manager.RENREN_MOBILE_LOGIN_FOR_AM_ACTION", login.getAction());
        assertTrue(login.getBooleanExtra("key_from_am_boolean", false));
        assertEquals(1, login.getIntExtra("key_am_mode_int", 0));
        assertTrue(RenrenAccountAuthenticator.isInputLoginInfo);

        // Adds the account directly through AccountManager so that the second addAccount call sees
        // one existing account of TYPE.
        AccountManager.get(app).addAccountExplicitly(new Account("user@example.com", TYPE), "secret", null);

        Bundle second = authenticator.addAccount(null, TYPE, null, null, null);
        Intent reject = second.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AddMoreAccountRejectActivity.class.getName(), reject.getComponent().getClassName());
    }
}

/*
 * Plays the role of another app asking this client for a sign-in through SSO_WelcomeScreen and
 * SSO_Login, then checks which session comes back. The first test first signs one account in
 * through the legacy screens, logs it out, signs a second account in through the account screen,
 * and expects the session key to belong to the second account. The second test changes the
 * password on the server after sign-in and expects the wrong-password toast. The third fetches the
 * login RSA key and has the server's login handler accept a password encrypted with it. Servers
 * start once for the class, and every test ends signed out.
 */
package com.obvadex.renren.android.sso;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.click;
import static com.obvadex.renren.android.JobTestSupport.next;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static com.obvadex.renren.android.JobTestSupport.text;
import static com.obvadex.renren.android.JobTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.login.activitys.AccountLoginActivity;
import com.obvadex.renren.android.login.activitys.EnterAppActivity;
import com.obvadex.renren.android.setting.activitys.SettingActivity;
import com.obvadex.renren.login.activitys.LoginActivity;
import com.obvadex.renren.login.activitys.VerifyPasswordActivity;
import com.obvadex.renren.login.utils.RSAUtils;
import com.obvadex.stub.LocalServers;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another app asks the signed-in client for a sign-in and gets a session of that user. */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginJobTest {

    /**
     * Starts the servers once, before any test in the class.
     */
    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    /**
     * Signs out after each test so the next one starts without a session.
     */
    @After
    public void signOut() {
        JobTestSupport.signOut();
    }

    /** Signed in after another user's legacy sign-in (LoginActivity) and the program's logout. */
    @Test
    public void anotherAppGetsASessionOfTheSignedInUser() throws Exception {
        LocalServers.safe().addAccount(301401, "先来", "ssopass1401", "13900001401", null).regressed = true;
        LocalServers.safe().addAccount(301402, "授权人", "ssopass1402", "13900001402", null);
        // Registers the asking app's key, secret, display name and newline-separated permission
        // lines, which the request intent below must match.
        LocalServers.rest().account().registerApp("app-1402", "secret-1402", "校园日历", "读取你的基本信息\n发布新鲜事");
        // Starts the legacy sign-in with no session from an earlier test.
        JobTestSupport.signOut();
        LoginActivity legacy = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(legacy, R.id.et_renrenwang_edit_user_phone_email, "13900001401");
        click(legacy, R.id.rl_renrenwang_check_user);
        // Builds the password screen from the intent the legacy screen started, so it carries the
        // entered account.
        VerifyPasswordActivity verify = Robolectric.buildActivity(VerifyPasswordActivity.class,
                next(legacy, VerifyPasswordActivity.class)).setup().get();
        // Waits until the login key has loaded before the password is submitted.
        await(() -> RSAUtils.getRkey() != null);
        type(verify, R.id.et_renrenwang_edit_pwd, "ssopass1401");
        click(verify, R.id.rl_renrenwang_check_pwd);
        // Sign-in has finished once the chat SDK reports 301401 as its logged-in user.
        await(() -> "301401".equals(V2TIMManager.getInstance().getLoginUser()));
        next(verify, NewDesktopActivity.class);
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(hub, R.id.rl_setting_logout);
        // Confirms the logout dialog; without this the settings screen never finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn).performClick();
        await(hub::isFinishing);
        next(hub, LoginActivity.class);
        AccountLoginActivity chooser = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(chooser, R.id.et_account_login_account, "13900001402");
        type(chooser, R.id.et_account_login_pwd, "ssopass1402");
        // Ticks the agreement box before the login button is pressed.
        click(chooser, R.id.iv_account_login_is_check_agreement);
        click(chooser, R.id.bt_account_login);
        next(chooser, EnterAppActivity.class);

        // The app id, key and secret match the app registered above.
        Intent ask = new Intent().putExtra("appid", "1402").putExtra("apikey", "app-1402").putExtra("secretkey", "secret-1402");
        SSO_WelcomeScreen welcome = Robolectric.buildActivity(SSO_WelcomeScreen.class, ask).setup().get();
        assertTrue("another app may open it", welcome.getPackageManager().getActivityInfo(welcome.getComponentName(), 0).exported);
        Intent toLogin = next(welcome, SSO_Login.class);
        SSO_Login login = Robolectric.buildActivity(SSO_Login.class, toLogin).setup().get();
        // Waits until SSO_Login has loaded and shown the registered app's name.
        await(() -> "校园日历".equals(text(login, R.id.app_info_name)));
        click(login, R.id.oauth_login_button);
        await(login::isFinishing);
        // Robolectric does not pass a result between separately built activities, so the test
        // hands SSO_Login's result to the welcome screen itself.
        shadowOf(welcome).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        String session = shadowOf(welcome).getResultIntent().getStringExtra("sessionKey");
        // The session key must belong to 301402, the account signed in last, not 301401 from the
        // earlier legacy sign-in.
        assertEquals(Integer.valueOf(301402), LocalServers.safe().sessionUid(session));
    }

    /** When the saved password no longer holds (changed since), the sign-in says the password is wrong. */
    @Test
    public void aPasswordChangedSinceIsShownAsWrong() throws Exception {
        LocalServers.safe().addAccount(301403, "改过密码", "ssopass1403", "13900001403", null);
        LocalServers.rest().account().registerApp("app-1403", "secret-1403", "校园日历", "读取你的基本信息");
        signIn("13900001403", "ssopass1403");
        // Changes the password only on the server, so the client still holds the old one.
        LocalServers.safe().account(301403).password = "changed1403";
        // An earlier test's screens may have left the app marked as in the background (errors are then not shown).
        com.obvadex.renren.android.base.RenrenApplication.setAppBackground(false);
        com.obvadex.renren.android.utils.Variables.gToast = null; // an earlier test's toast belongs to its application

        Intent ask = new Intent().putExtra("appid", "1403").putExtra("apikey", "app-1403").putExtra("secretkey", "secret-1403");
        SSO_WelcomeScreen welcome = Robolectric.buildActivity(SSO_WelcomeScreen.class, ask).setup().get();
        assertTrue("another app may open it", welcome.getPackageManager().getActivityInfo(welcome.getComponentName(), 0).exported);
        SSO_Login login = Robolectric.buildActivity(SSO_Login.class, next(welcome, SSO_Login.class)).setup().get();
        await(() -> "校园日历".equals(text(login, R.id.app_info_name)));
        click(login, R.id.oauth_login_button);
        // The wrong-password toast text comes from the app's own string resource.
        String wrong = login.getString(R.string.methods_noerror_account_error);
        await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The legacy sign-ins' RSA key is fetched from the login key server the settings point at (no MD5 fallback). */
    @Test
    public void loginKeyComesFromTheKeyServer() throws Exception {
        // Clearing the key forces `init` to fetch a new one, which arrives after a wait.
        com.obvadex.renren.utils.RSA.rkey = null;
        com.obvadex.renren.utils.RSA.init();
        await(() -> com.obvadex.renren.utils.RSA.getRkey() != null);
        // Encrypts with the modulus and exponent fetched along with the key.
        String encrypted = com.obvadex.renren.utils.RSA.encryptPassword("keypass",
                com.obvadex.renren.utils.RSA.getN(), com.obvadex.renren.utils.RSA.getE());
        LocalServers.safe().addAccount(301404, "密钥", "keypass", "13900001404", null);
        java.util.Map<String, String> login = new java.util.HashMap<>();
        login.put("user", "13900001404");
        login.put("password", encrypted);
        login.put("rkey", com.obvadex.renren.utils.RSA.getRkey());
        // Calls the server's login handler directly with the user, the encrypted password and the
        // key; no files are sent, and an `error_code` of 0 means the login was accepted.
        assertEquals(0, ((org.json.JSONObject) LocalServers.safe().answerApiCall("/api/client/login", login,
                java.util.Collections.<String, byte[]>emptyMap())).getInt("error_code"));
    }
}

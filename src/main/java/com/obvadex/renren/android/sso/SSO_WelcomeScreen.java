/*
 * Entry activity for single sign-on that picks a login screen and relays its outcome to the
 * caller. onCreate reads appid, apikey and secretkey from the intent, then loadUserData looks for
 * a stored default account. If one is found, its credentials are loaded into static fields and
 * SSO_Login starts; otherwise SSO_SwitchoverAccount starts. onActivityResult encrypts the returned
 * secret key with the app's secretkey and passes it on with the session key, app id and page id,
 * or finishes with RESULT_CANCELED.
 */
package com.obvadex.renren.android.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.SSO_EncryptUtils;
import com.obvadex.renren.utils.json.JsonObject;

public class SSO_WelcomeScreen extends SSO_BaseActivity {

    private Intent intent;

    private String appid;
    private String apikey;
    private String secretkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default result, so any early exit reports cancellation.
        setResult(RESULT_CANCELED);

        getExtra();
        gotoLogin();

    }

    /**
     * Request code 1 marks SSO_Login and 2 marks SSO_SwitchoverAccount, though onActivityResult
     * branches only on the result code.
     */
    private void gotoLogin() {
        if (loadUserData(SSO_WelcomeScreen.this)) {
            Intent intent = new Intent(SSO_WelcomeScreen.this, SSO_Login.class);
            intent.putExtra("appid", appid);
            intent.putExtra("apikey", apikey);
            intent.putExtra("secretkey", secretkey);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(SSO_WelcomeScreen.this, SSO_SwitchoverAccount.class);
            intent.putExtra("appid", appid);
            intent.putExtra("apikey", apikey);
            intent.putExtra("secretkey", secretkey);
            startActivityForResult(intent, 2);
        }


    }

    private void getExtra() {
        intent = getIntent();

        appid = intent.getStringExtra("appid");
        apikey = intent.getStringExtra("apikey");
        secretkey = intent.getStringExtra("secretkey");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result code other than RESULT_CANCELED or RESULT_OK leaves this activity open with
        // its result unchanged.
        switch (resultCode) {
            case RESULT_CANCELED:
                setResult(RESULT_CANCELED);
                SSO_WelcomeScreen.this.finish();
                return;
            case RESULT_OK:
                String secret_key = null;
                if (intent != null) {
                    secret_key = intent.getStringExtra("secret_key");
                }
                if (secret_key != null) {
                    try {
                        // The secret key is encrypted with the app's secretkey from the launching
                        // intent; if encryption throws, the whole flow ends as cancelled.
                        secret_key = SSO_EncryptUtils.Encrypt(secret_key, secretkey);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SSO_WelcomeScreen.this.setResult(RESULT_CANCELED);
                        SSO_WelcomeScreen.this.finish();
                        return;
                    }
                    Intent intent2 = new Intent();
                    // Extras are renamed for the caller: session_key becomes sessionKey and
                    // secret_key becomes userSecretKey, and page_id defaults to 0 when absent.
                    intent2.putExtra("appid", intent.getStringExtra("appid"));
                    intent2.putExtra("sessionKey", intent.getStringExtra("session_key"));
                    intent2.putExtra("userSecretKey", secret_key);
                    intent2.putExtra("page_id", intent.getLongExtra("page_id", 0));
                    SSO_WelcomeScreen.this.setResult(RESULT_OK, intent2);
                } else {
                    // A RESULT_OK without a secret key is reported to the caller as cancelled.
                    SSO_WelcomeScreen.this.setResult(RESULT_CANCELED);
                }
                SSO_WelcomeScreen.this.finish();
                return;
            default:
        }
    }

    /**
     * 加载当前登录用户数据
     *
     * @return true 有登录用户，false 没有登录用户
     */
    public static boolean loadUserData(Context context) {
        // Reads the stored accounts as one JSON object keyed by user; its return value decides
        // which login screen opens.
        JsonObject jsonObject = null;
        try {
            AccountDAO accountDAO = (AccountDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.ACCOUNT);
            jsonObject = accountDAO.getUserInfo(context);
        } catch (NotFoundDAOException e1) {
            e1.printStackTrace();
        }
        // Each key names one stored user; with no keys there is no user to log in.
        String[] users = jsonObject.getKeys();
        if (users.length < 1) {
            return false;
        }
        boolean isLoginSuccess = false;
        for (int i = 0; i < users.length; i++) {
            JsonObject jsonObj = jsonObject.getJsonObject(users[i]);
            String isdefault = jsonObj.getString("isdefault");
            // The first user whose "isdefault" is "1" wins: its fields fill the Variables statics
            // and the ServiceProvider session and secret keys, and the loop stops.
            if (isdefault.equals("1")) {
                isLoginSuccess = true;
                Variables.user_id = jsonObj.getNum("uid");
                Variables.account = jsonObj.getString("account");
                Variables.password = jsonObj.getString("pwd");
                Variables.ticket = jsonObj.getString("ticket");
                Variables.thirdToken = jsonObj.getString("third_token");
                Variables.openId = jsonObj.getString("open_id");
                Variables.loginType = (int) jsonObj.getNum("login_type");
                Variables.webTicket = jsonObj.getString("web_ticket");
                Variables.uniqKey = jsonObj.getString("uniq_key");
                Variables.user_name = jsonObj.getString("name");
                ServiceProvider.m_sessionKey = jsonObj.getString("sessionkey");
                ServiceProvider.m_secretKey = jsonObj.getString("srt_key");
                // A missing session key becomes an empty string, so ServiceProvider.m_sessionKey
                // is non-null once a default user is found.
                if (ServiceProvider.m_sessionKey == null) {
                    ServiceProvider.m_sessionKey = "";
                }
                break;
            }
        }
        if (isLoginSuccess) {
            return true;
        }
        return false;
    }

}

/*
 * Checks SDK setup and the public token against the stub server that MusicTestSupport runs. The
 * first test expects getAppkey to return APP_KEY without an init of its own, so the set-up made by
 * MusicTestSupport is in force. Each test starts with the public token cleared, so validate
 * returning -1 means no token. A client-credentials request reports status 0 and stores a token
 * with a bounded remaining life. A wrong secret throws and stores nothing, an empty key is
 * rejected without replacing the earlier key, and log URLs carry the version name and the app key.
 */
package com.baidu.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.music.interfaces.OAuthInterface;
import com.baidu.music.log.action.BaseAction;
import com.baidu.music.model.OAuthException;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.oauth.OAuthToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The host initialises the SDK with its key and secret and gets the public token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SDKEngineTest {

    private MusicTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new MusicTestSupport();
        // With the token cleared first, a -1 from validate below means no token, whatever an
        // earlier test stored.
        OAuthHelper.clearToken(t.app, OAuthHelper.PUBLIC_AUTHORITY);
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void initAndAuthoriseGivesAPublicToken() throws Exception {
        assertEquals(MusicTestSupport.APP_KEY, SDKEngine.getInstance().getAppkey());
        assertEquals(-1, OAuthHelper.validate(t.app, OAuthHelper.PUBLIC_AUTHORITY));

        // MIN_VALUE marks that no callback has come yet; the one-element array lets the anonymous
        // listener write the status that the await reads.
        final int[] status = {Integer.MIN_VALUE};
        OAuthHelper.requestClientCredentialsToken(t.app, SDKEngine.getInstance().getAppkey(),
                SDKEngine.getInstance().getSecretKey(), SDKEngine.getInstance().getScope(),
                new OAuthInterface.onAuthorizeFinishListener() {
                    @Override
                    public void onAuthorizeFinish(int s) {
                        status[0] = s;
                    }
                });
        MusicTestSupport.await("token", () -> status[0] != Integer.MIN_VALUE);

        // 0 is the status the listener receives when the token was granted.
        assertEquals(0, status[0]);
        OAuthToken token = OAuthHelper.getToken(t.app, OAuthHelper.PUBLIC_AUTHORITY);
        assertTrue(token.getAccessToken().length() > 0);
        assertFalse(token.getSessionSecret().isEmpty());
        assertEquals(MusicTestSupport.APP_KEY, token.getClientId());
        // With a token stored, validate gives its remaining life, which must be above 0 and no
        // more than the server's TOKEN_LIFETIME.
        long left = OAuthHelper.validate(t.app, OAuthHelper.PUBLIC_AUTHORITY);
        assertTrue(left > 0 && left <= com.obvadex.stub.music.MusicApiServer.TOKEN_LIFETIME);
    }

    @Test
    public void aWrongSecretIsRefusedAndNothingIsStored() {
        try {
            OAuthHelper.requestClientCredentialsToken(t.app, MusicTestSupport.APP_KEY, "wrong", MusicTestSupport.SCOPE);
            // Reached only if the call returns normally; this AssertionError is not caught by the
            // OAuthException clause below.
            throw new AssertionError("expected the server to refuse the client");
        } catch (OAuthException e) {
            assertEquals(OAuthException.ERROR_INVALID_CLIENT, e.getErrorCode());
        }
        // The refused request must leave no public token behind.
        assertEquals(-1, OAuthHelper.validate(t.app, OAuthHelper.PUBLIC_AUTHORITY));
    }

    @Test
    public void initRejectsAMissingKeyAndKeepsTheEarlierSettings() {
        try {
            // An empty key must raise IllegalArgumentException.
            SDKEngine.getInstance().init(t.app, "", "s", "scope", () -> { });
            throw new AssertionError("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
            // the earlier init stays in force
        }
        assertEquals(MusicTestSupport.APP_KEY, SDKEngine.getInstance().getAppkey());
    }

    @Test
    public void logUrlsCarryTheAppVersionAndMarketChannel() throws Exception {
        // A minimal action with the code "start", whose parameters are whatever getAction()
        // returns.
        BaseAction action = new BaseAction() {
            @Override
            public String getActionCode() {
                return "start";
            }

            @Override
            protected String getActionParams() {
                return getAction();
            }
        };
        String version = t.app.getPackageManager().getPackageInfo(t.app.getPackageName(), 0).versionName;
        // Guards the check below: with an empty version name, "&v=&" would still match.
        assertTrue(version != null && !version.isEmpty());

        String url = action.getUrl();
        assertTrue(url, url.contains("&v=" + version + "&"));
        // mc carries the app key, and the next line requires the mcs value to be non-empty.
        assertTrue(url, url.contains("&mc=" + MusicTestSupport.APP_KEY + "&mcs="));
        assertFalse(url, url.contains("&mcs=&"));
    }
}

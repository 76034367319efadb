/*
 * Drives a lossless purchase for the user "alice". setUp has the stub server issue a user token,
 * saves it through OAuthHelper and builds an Activity for the payment. pay() registers a listener,
 * starts payLosslessSong and returns the first result. The sequence runs from unpaid (-9), to paid
 * at Alipay but not yet known to the server (-8), to notified at the server (1). Only after that
 * does the server record the purchase, and the 1002 download link at "1000" comes back as flac
 * instead of ERROR_NON_PAYMENT_ACCOUNT.
 */
package com.baidu.music.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.baidu.music.MusicTestSupport;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.oauth.OAuthToken;
import com.baidu.music.onlinedata.MusicManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A signed-in user buys a lossless song through Alipay; unpaid, nothing is unlocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LosslessPaymentManagerTest {

    private MusicTestSupport t;
    private Activity activity;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        t = new MusicTestSupport().withPublicToken();
        // The server's issued OAuth fields come back as a map and are copied one by one into an
        // OAuthToken.
        Map<String, String> issued = t.server.issueUserToken(MusicTestSupport.APP_KEY, "alice");
        OAuthToken token = new OAuthToken();
        token.setClientId(MusicTestSupport.APP_KEY);
        token.setClientSecret(MusicTestSupport.APP_SECRET);
        token.setAccessToken(issued.get("access_token"));
        token.setRefreshToken(issued.get("refresh_token"));
        token.setSessionKey(issued.get("session_key"));
        token.setSessionSecret(issued.get("session_secret"));
        token.setScope("music_userdata_basic");
        // expires_in arrives as a string and is parsed as a long.
        token.setExpiresTime(Long.parseLong(issued.get("expires_in")));
        OAuthHelper.saveToken(t.app, token);
        // A set-up Activity, since payLosslessSong takes one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PayTask.setAnswerForTest(null);
        t.stop();
    }

    private int pay(String songId) throws Exception {
        // Cleared on each call so results.get(0) is this payment's result, not an earlier one.
        results.clear();
        LosslessPaymentManager payments = LosslessPaymentManager.getInstance(t.app);
        payments.registerPaymentListener(results::add);
        payments.payLosslessSong(songId, activity);
        MusicTestSupport.await("payment result", () -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void buyingALosslessSongUnlocksItsLink() throws Exception {
        MusicManager music = MusicManager.getInstance(t.app);
        assertEquals(BaseObject.ERROR_NON_PAYMENT_ACCOUNT, music.getMusicSync(1002, MusicManager.TYPE_DOWNLOAD, "1000").getErrorCode());

        // With no test answer set, PayTask answers unpaid: the result is -9 and the server records
        // no purchase.
        assertEquals("Alipay answers unpaid", -9, pay("1002"));
        assertFalse(t.server.hasBought("alice", 1002));

        // The Alipay answer names the newest order the server has issued.
        String order = t.server.orderIds().get(t.server.orderIds().size() - 1);
        Map<String, String> paid = new HashMap<>();
        // resultStatus 9000 is Alipay's success code.
        paid.put("resultStatus", "9000");
        paid.put("memo", "");
        paid.put("result", "out_trade_no=\"" + order + "\"&success=\"true\"");
        PayTask.setAnswerForTest(paid);
        // Alipay reports the payment, but the server has not been notified of the order, so the
        // result is -8.
        assertEquals("the server has no word of the payment yet", -8, pay("1002"));

        order = t.server.orderIds().get(t.server.orderIds().size() - 1);
        paid.put("result", "out_trade_no=\"" + order + "\"&success=\"true\"");
        // Marks the order paid at the server; the next pay answers with that order's id.
        t.server.notifyPaid(order);
        assertEquals(1, pay("1002"));
        assertTrue(t.server.hasBought("alice", 1002));
        Music link = music.getMusicSync(1002, MusicManager.TYPE_DOWNLOAD, "1000");
        assertEquals(BaseObject.OK, link.getErrorCode());
        // The bought lossless link has the file extension flac.
        assertEquals("flac", link.getItems().get(0).mFileExt);
    }
}

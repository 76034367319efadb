/*
 * Checks how detection logs are kept and gathered, using Robolectric's shadow connectivity
 * service. The first test makes the active network a connected mobile EDGE link and uploads two
 * logs. It expects both to be stored locally in order, and then expects getDetectLog to return the
 * stored logs with the new log last. The second test checks that saving a log whose url has a
 * fragment keeps that url whole.
 */
package com.meltavex.networkdetection.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.meltavex.networkdetection.detectlog.DetectLog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkDetectUtilTest {

    /**
     * Builds a log with a fixed local url and returns its string form, the format that
     * uploadDetectLog2Server and saveDetectLog2Local accept.
     */
    private static String log(String uid, String code) {
        DetectLog log = new DetectLog();
        log.uid = uid;
        log.url = "http://127.0.0.1/feed";
        log.code = code;
        return log.toString();
    }

    @Test
    public void logsMadeOnMobileDataWaitLocallyAndGoOutTogetherWithTheNextOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available mobile link of type EDGE: the case in which the test expects
        // uploads to stay stored locally.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));

        NetworkDetectUtil.uploadDetectLog2Server(app, log("7", "504"));
        NetworkDetectUtil.uploadDetectLog2Server(app, log("7", "200"));

        // The stored value parses as a JSON array with the oldest log first.
        JSONArray stored = new JSONArray(DetectLogUtil.getLocalDetectLog(app));
        assertEquals(2, stored.length());
        assertEquals("504", stored.getJSONObject(0).getString("code"));
        assertEquals("200", stored.getJSONObject(1).getString("code"));

        // Index 2 holds the new 404 log, placed after the two stored ones.
        JSONArray toUpload = new JSONArray(DetectLogUtil.getDetectLog(app, log("7", "404")));
        assertEquals(3, toUpload.length());
        assertEquals("404", toUpload.getJSONObject(2).getString("code"));
        assertEquals("7", toUpload.getJSONObject(2).getString("uid"));
    }

    @Test
    public void aStoredLogWhoseUrlHasAFragmentIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from an empty store, so the saved log is the only entry.
        DetectLogUtil.cleanDetectLog(app);
        DetectLog log = new DetectLog();
        log.uid = "8";
        log.url = "http://127.0.0.1/feed#top";
        log.code = "504";
        DetectLogUtil.saveDetectLog2Local(app, log.toString());

        JSONArray stored = new JSONArray(DetectLogUtil.getLocalDetectLog(app));
        assertEquals(1, stored.length());
        // The "#top" fragment survives both storage and parsing.
        assertEquals("http://127.0.0.1/feed#top", stored.getJSONObject(0).getString("url"));
    }
}

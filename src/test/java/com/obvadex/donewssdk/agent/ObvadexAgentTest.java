/*
 * Records an agent event while the device appears offline, then reads the saved event back through
 * FileUtils.readEvent. It checks the event name, the caller's params, the user fields set
 * beforehand and the app key. It also checks that the tab_events flag in shared preferences is
 * set. The local stub servers run once for the whole class.
 */
package com.obvadex.donewssdk.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.obvadex.donewssdk.utils.Enums;
import com.obvadex.donewssdk.utils.FileUtils;
import com.obvadex.donewssdk.utils.SPUtils;

import com.obvadex.stub.LocalServers;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Under the program's Application, which registers the agent (its reports then use that Application). */
@RunWith(RobolectricTestRunner.class)
public class ObvadexAgentTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @Test
    public void customEventWithoutNetworkIsKeptForLaterUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline. That is the case in which the
        // event is expected in the event file rather than sent.
        shadowOf(cm).setActiveNetworkInfo(null);

        ObvadexAgent.init("test_channel", "test_key");
        // The assertions expect Enums.WOMAN to be stored as gender "F" and the null last argument
        // as age "0".
        ObvadexAgent.setField("user@example.com", "42", Enums.WOMAN, null);
        ObvadexAgent.onEvent(app, "share_click", Collections.singletonMap("from", "feed"));

        JSONObject saved = new JSONObject(FileUtils.readEvent(app));
        assertEquals("event", saved.getString("event"));
        // The event name is kept under dms1 inside params, beside the entries of the caller's own
        // map.
        assertEquals("share_click", saved.getJSONObject("params").getString("dms1"));
        assertEquals("feed", saved.getJSONObject("params").getString("from"));
        assertEquals("42", saved.getString("user_id"));
        assertEquals("F", saved.getString("gender"));
        assertEquals("0", saved.getString("age"));
        assertEquals("test_key", saved.getString("appkey"));
        assertTrue((Boolean) SPUtils.get(app, "tab_events", false));
    }
}

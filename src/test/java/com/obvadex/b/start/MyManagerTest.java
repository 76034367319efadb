/*
 * Runs the plug-in's initialisation through MyManager.init against the local ad server that
 * AdTestSupport provides. It then checks that the server's network settings are cached in
 * ObvaDexGlobal and that one report naming the host package and the patch label is sent. The test
 * polls for both results instead of asserting right after init returns.
 */
package com.obvadex.b.start;

import static org.junit.Assert.assertEquals;

import com.obvadex.b.AdTestSupport;
import com.obvadex.model.ObvaDexGlobal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plug-in's initialisation through the host's MyManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyManagerTest {

    private AdTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AdTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        // The guard matters if the AdTestSupport constructor threw: t is then null, and tearDown
        // must not add a second error on top of it.
        if (t != null) {
            t.stop();
        }
    }

    @Test
    public void initCachesTheServersConfigurationAndReportsThePatchVersion() throws Exception {
        new MyManager().init(t.app, "demo", "demo-id", false);
        // Waits until the configuration is loaded and exactly one report has arrived, so the
        // single-report check below is settled by this wait.
        t.await("config and report", () -> t.configLoaded() && t.server.requests("/report").size() == 1);

        assertEquals("gdt-app", ObvaDexGlobal.getInstance().gdtInfo.getAppId());
        assertEquals("gdt-open", ObvaDexGlobal.getInstance().gdtInfo.getOpenId());
        assertEquals("inmobi-app", ObvaDexGlobal.getInstance().inmobiInfo.getAppId());
        JSONObject props = t.server.requests("/report").get(0).json().getJSONObject("props");
        assertEquals(t.app.getPackageName(), props.getString("package"));
        assertEquals("dn_ad_sdk_2.4", props.getString("patch"));
    }
}

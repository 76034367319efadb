package com.obvadex.b.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.obvadex.b.AdTestSupport;
import com.obvadex.b.ContentService;
import com.obvadex.b.NewAdDownLoadService;
import com.obvadex.b.SDKCache;
import com.obvadex.model.ObvaDexGlobal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's entry points DoNewsinit.setAppKey (called by the welcome screen) and upLoadTryAction (events).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DoNewsinitTest {

    private AdTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AdTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        if (t != null) {
            t.stop();
        }
    }

    private void initAndWait() throws Exception {
        DoNewsinit.getInstance().setAppKey(t.app, "app-id", "app-secret", true);
        t.await("config", t::configLoaded);
    }

    /** The plug-in is found in the program, starts its services and loads its configuration. */
    @Test
    public void setAppKeyLoadsThePlugIn() throws Exception {
        initAndWait();

        assertEquals("0", SDKCache.getInstance().getValue("isdebug"));
        assertEquals(t.server.baseUrl(), ObvaDexGlobal.getInstance().BaseUrl);
        assertEquals(ContentService.class.getName(), shadowOf(t.app).getNextStartedService().getComponent().getClassName());
        assertEquals(NewAdDownLoadService.class.getName(), shadowOf(t.app).getNextStartedService().getComponent().getClassName());
        assertEquals(AdTestSupport.AUTH_KEY, t.server.requests("/v1/common/config").get(0).query.get("authKey"));
    }

    /** An event from the host is uploaded with its name. */
    @Test
    public void eventIsUploaded() throws Exception {
        initAndWait();

        DoNewsinit.getInstance().upLoadTryAction(t.app, "policy_click", "device-1", "normal");
        t.await("event upload", () -> t.server.requests("/alarm_info").size() == 1);

        JSONObject body = t.server.requests("/alarm_info").get(0).json();
        String action = body.getJSONArray("action").getString(0);
        assertEquals("policy_click", new JSONObject(action).getString("actname"));
        assertEquals("device-1110", new JSONObject(action).getString("errorcode"));
    }

    /** Once the downloaded app is installed, its APK is deleted and "installed" is reported. */
    @Test
    public void installedAppsApkIsDeleted() throws Exception {
        initAndWait();
        File apk = new File(t.app.getFilesDir(), "ad.apk");
        new FileOutputStream(apk).close();
        SDKCache.getInstance().setValue("com.example.ad", apk.getPath());

        // The service the plug-in started (the host runs it) hears the install as the system announces it.
        t.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ad")));
        t.await("installed event", () -> t.server.requests("/ad-behavior").size() == 1);

        assertFalse(apk.exists());
        String action = t.server.requests("/ad-behavior").get(0).json().getJSONArray("action").getString(0);
        assertEquals("installed", new JSONObject(action).getString("actname"));
    }
}

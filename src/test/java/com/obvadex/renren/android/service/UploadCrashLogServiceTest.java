/*
 * Checks that a crash log left in the app's inner log cache is uploaded to the legacy stub's event
 * log and then deleted. This happens once the device is on Wi-Fi and the desktop has started. The
 * stub servers are started once for the class, and every test signs out afterwards.
 */
package com.obvadex.renren.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.stub.LocalServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/** On Wi-Fi, the crash logs a crash left behind are uploaded (phoneclient.uploadEventLog) and removed. */
@RunWith(RobolectricTestRunner.class)
public class UploadCrashLogServiceTest {

    @BeforeClass
    public static void servers() throws Exception {
        FeedJobs.servers();
    }

    @After
    public void signOut() {
        FeedJobs.signOut();
    }

    @Test
    public void crashLogIsUploadedOnWifiAndRemoved() throws Exception {
        FeedJobs.user(2126001, "何");
        FeedJobs.signIn(2126001);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi state is set before the desktop starts, so the upload already sees a connected
        // Wi-Fi network when it checks.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The upload reads the file name's dash-separated fields: the second comes back as time
        // and the third, the signed-in user's id, as pid.
        File log = new File(Methods.getLogInnerCacheDir(app), "crash-1765000000000-2126001-1.txt");
        try (FileWriter out = new FileWriter(log)) {
            out.write("java.lang.NullPointerException\n\tat com.example.A.b(A.java:1)\n");
        }
        // The event log store outlives this test, so the test counts it first, waits for it to
        // grow, and then reads the newest entry rather than assuming it is the only one.
        int before = LocalServers.legacy().eventLogs().size();

        // the desktop starts the resident service, which starts the upload (the host runs both)
        SocialJobs.desktop(0);
        FeedJobs.await(() -> LocalServers.legacy().eventLogs().size() > before);

        List<JSONObject> logs = LocalServers.legacy().eventLogs();
        JSONObject uploaded = logs.get(logs.size() - 1);
        assertEquals("2126001", uploaded.getString("pid"));
        assertEquals("1765000000000", uploaded.getString("time"));
        // Only the first line of the log, the exception name, is checked as the first message.
        assertEquals("java.lang.NullPointerException", uploaded.getJSONArray("msgs").getString(0));
        assertFalse(log.exists());
    }
}

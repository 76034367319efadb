/*
 * Drives the plug-in centre screen end to end against local stub servers. Each test publishes an
 * add-on package, signs in a new account and fakes a connected Wi-Fi network. It then clicks the
 * plug-in entry and runs the download screen that opens until it finishes with RESULT_OK. The
 * servers start once for the class and stop after its last test. The second test first opens the
 * cancel dialog and answers it with the negative button, then expects the same successful finish.
 */
package com.obvadex.addon.onlineload;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.setting.PluginCenterFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.ClientConfigApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The plug-in centre's Simi switch downloads the published add-on, whose MD5 checks out. */
@RunWith(RobolectricTestRunner.class)
public class OnlineApkLoadFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Starts the shared stub servers once for every test in the class; stop() shuts them down
        // after the last test.
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    @Test
    public void addOnIsDownloadedAndKept() throws Exception {
        // Fills the 4096 bytes with i * 31 cut to a byte, so the body is not uniform; for example,
        // index 9 gives 279, which is stored as 23.
        byte[] apk = new byte[4096];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        // Publishes these bytes under the add-on's package name on the stub config server, giving
        // the download screen a package to fetch.
        ClientConfigApi.of(LocalServers.safe()).publishAddon(OnlineUtil.AddonAPKPckName.pulignsimi.pckName, 2, apk, 0);
        LocalServers.safe().addAccount(311301, "插件", "pw311301", "13900011301", null);
        signIn("13900011301", "pw311301");
        // Gives the shadow ConnectivityManager an active, connected Wi-Fi network, so any
        // connectivity check made by the screens sees a network.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // show() only starts an activity through the application; the started intent is then taken
        // from the shadow and built with setup, so its lifecycle runs up to resumed.
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), PluginCenterFragment.class, null);
        TerminalIAcitvity plugins = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Idles before the click so that work queued while the plug-in screen was being created
        // has run.
        JobTestSupport.idle();
        plugins.findViewById(R.id.ll_plugin_simi).performClick();
        Intent load = shadowOf(plugins).getNextStartedActivity();
        // The started intent names the fragment to host in the "the_show_fragment" extra, so this
        // check confirms that the click was routed to the download fragment.
        assertEquals(OnlineApkLoadFragment.class.getName(), load.getStringExtra("the_show_fragment"));
        TerminalIAcitvity download = Robolectric.buildActivity(TerminalIAcitvity.class, load).setup().get();
        android.view.View screen = download.getWindow().getDecorView();
        // Each pass lays out the decor view, draws it into a 480 by 3000 ARGB bitmap and advances
        // the main looper clock by 400 ms; await repeats the pass until download.isFinishing()
        // returns true.
        await(() -> {
            com.obvadex.renren.android.friends.SocialJobs.layout(screen);
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 3000,
                    android.graphics.Bitmap.Config.ARGB_8888))); // frames drawn: the page's enter animation ends
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            return download.isFinishing();
        });
        // A finishing screen alone does not show success, so the result code must also be
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
    }

    @Test
    public void keepingOnInTheCancelDialogKeepsTheDownload() throws Exception {
        // The contents do not matter to this test, so the array is left zeroed.
        byte[] apk = new byte[4096];
        ClientConfigApi.of(LocalServers.safe()).publishAddon(OnlineUtil.AddonAPKPckName.pulignsimi.pckName, 2, apk, 0);
        LocalServers.safe().addAccount(311302, "插件二", "pw311302", "13900011302", null);
        signIn("13900011302", "pw311302");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), PluginCenterFragment.class, null);
        TerminalIAcitvity plugins = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        JobTestSupport.idle();
        plugins.findViewById(R.id.ll_plugin_simi).performClick();
        // The next activity started from the plug-in screen is the download screen, built directly
        // here without checking the fragment extra again.
        TerminalIAcitvity download = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(plugins).getNextStartedActivity()).setup().get();

        // "cancel the download?" answered with its negative button ("取消"): the download goes on
        download.findViewById(R.id.operate_note).performClick();
        // getLatestDialog returns the dialog most recently shown, which here is the one opened by
        // clicking operate_note.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_cancel_btn).performClick();
        // Checked right after the negative answer, so closing the dialog must not also have closed
        // the screen.
        assertFalse(download.isFinishing());
        android.view.View screen = download.getWindow().getDecorView();
        await(() -> {
            com.obvadex.renren.android.friends.SocialJobs.layout(screen);
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 3000,
                    android.graphics.Bitmap.Config.ARGB_8888)));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            return download.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
    }
}

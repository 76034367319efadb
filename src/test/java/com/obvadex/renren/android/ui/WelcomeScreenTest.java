/*
 * Follows a view link from the start to its page. An account is added to the stub servers and
 * signed in, and WelcomeScreen is started with an ACTION_VIEW intent carrying the custom-scheme
 * link. The intent WelcomeScreen then starts for NewDesktopActivity is built into that activity.
 * The test waits until the desktop's top fragment is a web view fragment and checks that its url
 * argument is the link with only the scheme changed to http. Servers start once before the class
 * and stop after it.
 */
package com.obvadex.renren.android.ui;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.next;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.stub.LocalServers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A renrenweb:// link opens the app, and its page opens over the desktop the start leads to. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    @Test
    public void linkPageOpensAfterTheStart() throws Exception {
        LocalServers.safe().addAccount(309601, "链接", "pw309601", "13900009601", null);
        // The sign-in comes before the start, so the start leads to the desktop.
        signIn("13900009601", "pw309601");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("renrenweb://2015.social.example/profile?id=309601"));

        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class, link).setup().get();
        // Robolectric does not follow startActivity, so next takes the intent WelcomeScreen
        // started for the desktop, and that intent is built here.
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                next(welcome, NewDesktopActivity.class)).setup().get();

        // The page opens after the desktop is up, so the top fragment is polled rather than read
        // at once.
        await(() -> desktop.getTopFragment() instanceof BaseWebViewFragment);
        // Host, path and query are kept from the link; only the scheme differs.
        assertEquals("http://2015.social.example/profile?id=309601", desktop.getTopFragment().args.getString("url"));
    }
}

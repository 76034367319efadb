/*
 * Opens SSO_GetSidActivity while an account is signed in and checks that it finishes by itself
 * with result code 59, an `isGetSid` flag and the ticket from that sign-in.
 */
package com.obvadex.renren.android.sso;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.stub.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another app asks the signed-in client for a ticket and gets result 59 with it. */
@RunWith(RobolectricTestRunner.class)
public class SsoGetSidJobTest {

    /**
     * Brings up the servers once for every test in the class.
     */
    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @Test
    public void getSidAnswers59WithTheSessionTicket() throws Exception {
        // Creates the account on the local server and signs in, which gives the ticket the
        // activity must hand back.
        LocalServers.safe().addAccount(301401, "票根", "sidpass", "13900001401", null);
        VerifyPasswordBean login = signIn("13900001401", "sidpass");

        SSO_GetSidActivity sid = Robolectric.buildActivity(SSO_GetSidActivity.class).setup().get();
        // The manifest entry must be exported, or no other app could start it.
        assertTrue("another app may open it", sid.getPackageManager().getActivityInfo(sid.getComponentName(), 0).exported);
        // The activity finishes itself once its result is set, so waiting for that makes the
        // result safe to read.
        await(sid::isFinishing);
        assertEquals(59, shadowOf(sid).getResultCode());
        assertTrue(shadowOf(sid).getResultIntent().getBooleanExtra("isGetSid", false));
        assertEquals(login.data.ticket, shadowOf(sid).getResultIntent().getStringExtra("sid"));
    }
}

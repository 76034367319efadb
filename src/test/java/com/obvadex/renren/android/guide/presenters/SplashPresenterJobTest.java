/*
 * Checks that a signed-in user's launch with no locally stored step fetches the step from the stub
 * server, opens the matching screen and saves the step in preferences.
 */
package com.obvadex.renren.android.guide.presenters;

import static com.obvadex.renren.android.JobTestSupport.next;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.guide.activitys.SplashActivity;
import com.obvadex.renren.android.login.activitys.FindAccountSendNoveltyFirstActivity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.stub.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A returning user's launch asks the server for the recall step and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashPresenterJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @Test
    public void launchOpensTheRecallStepTheServerNames() throws Exception {
        LocalServers.safe().addAccount(301201, "归来", "backpass", "13900001201", null);
        signIn("13900001201", "backpass");
        // Clearing the cached step makes the splash ask the server instead. It uses
        // Variables.user_id, which the sign-in just above sets, so it must come after that call.
        RuntimeEnvironment.getApplication().getSharedPreferences("obvadex_base_sp", Context.MODE_PRIVATE).edit()
                .remove("FISSION_STEP_" + Variables.user_id).commit();
        // Setting step 2 on the server after clearing the cache means any 2 seen later can only
        // have come from the server.
        LocalServers.safe().account(301201).fissionStep = 2;
        SPUtil.putInt("PrivacyAgreement", 1);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, FindAccountSendNoveltyFirstActivity.class);
        // The default of 666 tells a missing key apart from a stored value.
        assertEquals(2, SPUtil.getInt("FISSION_STEP_301201", 666));
    }
}

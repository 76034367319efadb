/*
 * Tests the daily sign-in screen for a fresh account against the local stub servers, which are
 * started once for the class and stopped after it. The test registers an account whose register
 * time is now, sets a sign-in gift and signs in. It then opens the screen, waits for it to load,
 * taps sign-in, and checks the gift dialog's text and width and that the server recorded the
 * sign-in.
 */
package com.obvadex.renren.android.newuser.view;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.click;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MeApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Daily sign-in: a new user's sign-in of the day is kept and shows that day's gift. */
@RunWith(RobolectricTestRunner.class)
public class NewUserSignInActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    @Test
    public void signInGivesTheDaysGift() throws Exception {
        // The register time is stamped with the moment the test runs.
        LocalServers.safe().addAccount(305402, "新来的", "pw305402", "13900005402", null).registerTime = System.currentTimeMillis();
        MeApi.of(LocalServers.safe()).setSignInGift(1, "新人头像框");
        signIn("13900005402", "pw305402");

        // Only calls made after this count matter, so calls from the sign-in above cannot satisfy
        // the wait.
        int callsBefore = LocalServers.legacy().calls().size();
        NewUserSignInActivity signIn = Robolectric.buildActivity(NewUserSignInActivity.class).setup().get();
        // Tapping is held off until the info was requested and the progress layout is hidden.
        await(() -> LocalServers.legacy().calls().subList(callsBefore, LocalServers.legacy().calls().size()).contains("user.getSignInInfo")
                && !signIn.findViewById(R.id.dialog_desktop_sign_in_progressbar_layout).isShown());
        click(signIn, R.id.dialog_desktop_sign_in_btn);
        // An earlier dialog without the content view does not end the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_no_title_content_tv) != null);
        assertEquals("新人头像框", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_no_title_content_tv)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > signIn.getWindow().getDecorView().getWidth() / 2); // not a strip
        // Exactly one sign-in is stored for the account.
        assertEquals(1, MeApi.of(LocalServers.safe()).signIns(305402).size());
    }
}

/*
 * Tests drive the password page end to end against the local stub servers. Each test adds its own
 * account, signs in, opens ChangePasswordFragment through its static show call, builds the
 * TerminalIAcitvity that call started, types the old password and the new one twice, and clicks
 * the title-bar button found by its label. Success is judged by polling the stub account's stored
 * password and then waiting for the page to finish. The second test also keeps the fragment so it
 * can check that its loading dialog is no longer showing once the page closes.
 */
package com.obvadex.renren.android.loginfree.register;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static com.obvadex.renren.android.JobTestSupport.type;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The password page changes the signed-in user's password, given the old one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before any test, so the servers exist before the addAccount and signIn calls
        // reach them.
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stops the servers once all tests of the class have run.
        LocalServers.stop();
    }

    @Test
    public void passwordChangedWithTheOldOne() throws Exception {
        // Each test uses its own id and phone number (308401 here, 308402 below), so the two tests
        // never share an account on the class-wide servers.
        LocalServers.safe().addAccount(308401, "改密码", "oldpass8401", "13900008401", null);
        signIn("13900008401", "oldpass8401");

        // show only starts an activity, so the test takes the started Intent from the
        // application's shadow and builds that activity itself.
        ChangePasswordFragment.show(RuntimeEnvironment.getApplication(), true, false, 0);
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        type(page, R.id.register_change_password_old_pwd, "oldpass8401");
        type(page, R.id.register_change_password_new_pwd, "newpass8401");
        type(page, R.id.register_change_password_new_pwd2, "newpass8401");
        // The confirm button is found by its label string, not by an id, through the tree search
        // in withText.
        withText(page.getWindow().getDecorView(), page.getString(R.string.setting_change_password_right_text)).performClick();
        // Polls until the stub server's record holds the new password, which shows the change
        // request reached the server.
        await(() -> "newpass8401".equals(LocalServers.safe().account(308401).password));
        await(page::isFinishing); // signed in again with the new password, the page says so and closes
    }

    @Test
    public void reloginFromSettingsClosesItsLoadingDialog() throws Exception {
        LocalServers.safe().addAccount(308402, "再登录", "oldpass8402", "13900008402", null);
        signIn("13900008402", "oldpass8402");

        ChangePasswordFragment.show(RuntimeEnvironment.getApplication(), false, false, 0); // as the settings page opens it
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The fragment is taken before the click, so its mLoadingDialog can still be checked after
        // the page has finished.
        ChangePasswordFragment fragment = (ChangePasswordFragment) page.getTopFragment();
        type(page, R.id.register_change_password_old_pwd, "oldpass8402");
        type(page, R.id.register_change_password_new_pwd, "newpass8402");
        type(page, R.id.register_change_password_new_pwd2, "newpass8402");
        withText(page.getWindow().getDecorView(), page.getString(R.string.setting_change_password_right_text)).performClick();
        await(() -> "newpass8402".equals(LocalServers.safe().account(308402).password));
        await(page::isFinishing);
        assertFalse(fragment.mLoadingDialog.isShowing()); // no spinner left on the closing page
    }

    /** The title bar's button, found by its word. */
    private static View withText(View view, String text) {
        // contentEquals compares characters, so a TextView holding a styled CharSequence still
        // matches the plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first search in child order, so the first match in tree order wins; for a view
        // that is not a ViewGroup the loop condition is false at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // No match returns null, and the caller's performClick would then throw.
        return null;
    }
}

/*
 * Checks the post-hiding switch on the relation settings screen. Each test signs in as one user
 * and opens these settings from another user's BlackList page through its menu button. Each test
 * adds its own pair of accounts on the stub servers, which start once for the class and stop after
 * all tests. The first test sends the settings' result back to the page and opens the settings
 * again to see the switch kept. The second counts toasts to check that hiding shows a single tip.
 */
package com.obvadex.renren.android.profile.personal.activity;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.click;
import static com.obvadex.renren.android.JobTestSupport.next;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.stub.LocalServers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Hiding a user's posts in the relation settings holds when the settings open again from the user's page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    @Test
    public void hiddenPostsStayHiddenOnTheNextVisit() throws Exception {
        // Each test uses new ids, since the servers keep their accounts across the tests of this
        // class.
        LocalServers.safe().addAccount(305201, "设置者", "pw305201", "13900005201", null);
        LocalServers.safe().addAccount(305202, "被屏蔽", "pw305202", "13900005202", null);
        signIn("13900005201", "pw305201");
        BlackList page = Robolectric.buildActivity(BlackList.class, new Intent().putExtra("user_id", 305202L)).setup().get();
        // Waits for the page to show the other user's name before its menu is used.
        await(() -> "被屏蔽".equals(JobTestSupport.text(page, R.id.tv_user_name)));

        click(page, R.id.iv_user_menu);
        Intent open = next(page, PersonalSettingActivity.class);
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class, open).setup().get();
        // Posts start unhidden for a new pair of users.
        assertFalse(settings.findViewById(R.id.iv_fresh_things_switch).isSelected());
        click(settings, R.id.iv_fresh_things_switch);
        // Polled rather than asserted right away, since the switch may change only after the
        // change is made.
        await(() -> settings.findViewById(R.id.iv_fresh_things_switch).isSelected());
        settings.onBackPressed();
        // Returns the settings' result to the page as the system would, before the page opens the
        // settings a second time.
        shadowOf(page).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        click(page, R.id.iv_user_menu);
        PersonalSettingActivity again = Robolectric.buildActivity(PersonalSettingActivity.class,
                next(page, PersonalSettingActivity.class)).setup().get();
        // The reopened settings must still show the posts as hidden.
        assertTrue(again.findViewById(R.id.iv_fresh_things_switch).isSelected());
    }

    /** Hiding a user's posts tells only that (已屏蔽), with no 已移出黑名单 tip before it. */
    @Test
    public void hidingPostsShowsOnlyItsOwnTip() throws Exception {
        LocalServers.safe().addAccount(305203, "设置者二", "pw305203", "13900005203", null);
        LocalServers.safe().addAccount(305204, "被屏蔽二", "pw305204", "13900005204", null);
        signIn("13900005203", "pw305203");
        BlackList page = Robolectric.buildActivity(BlackList.class, new Intent().putExtra("user_id", 305204L)).setup().get();
        await(() -> "被屏蔽二".equals(JobTestSupport.text(page, R.id.tv_user_name)));
        click(page, R.id.iv_user_menu);
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class,
                next(page, PersonalSettingActivity.class)).setup().get();
        // The baseline is taken after the settings open, so only toasts that follow the tap are
        // counted.
        int shown = ShadowToast.shownToastCount();

        click(settings, R.id.iv_fresh_things_switch);
        await(() -> settings.findViewById(R.id.iv_fresh_things_switch).isSelected() && ShadowToast.shownToastCount() >= shown + 1);
        // Gives any second tip time to show before the final count; idle then runs the pending
        // main-thread work.
        Thread.sleep(300);
        JobTestSupport.idle(); // the step's tip is the only one
        // Exactly one toast may follow the tap.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }
}

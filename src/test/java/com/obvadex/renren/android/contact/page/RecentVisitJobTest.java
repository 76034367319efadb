/*
 * Checks the recent-visitors list end to end. One account visits another's profile, and then the
 * profile's owner opens MayMeetActivity in its recent-visit mode. There the visitor's row should
 * show how many friends the two have in common. The session is switched by signing out and back in
 * between the two steps, and the local servers run for the whole class and stop after it.
 */
package com.obvadex.renren.android.contact.page;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.stub.LocalServers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who visited the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class RecentVisitJobTest {

    /**
     * The servers start once before any test, so every account and visit made here is stored for
     * the rest of the run.
     */
    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stops the local servers once all the tests in this class have run.
        LocalServers.stop();
    }

    @Test
    public void visitorOfTheProfileIsListed() throws Exception {
        LocalServers.safe().addAccount(305201, "主人", "pw305201", "13900005201", null);
        LocalServers.safe().addAccount(305202, "来客", "pw305202", "13900005202", null);
        LocalServers.safe().addAccount(305203, "共友", "pw305203", "13900005203", null);
        // Account 305203 is a friend of both the owner and the visitor, which makes the expected
        // common-friend count exactly 1.
        LocalServers.safe().befriend(305201, 305203);
        LocalServers.safe().befriend(305202, 305203);
        // Signed out first: an earlier test's session would sign these calls.
        com.obvadex.renren.android.MediaJobs.signOut();
        signIn("13900005202", "pw305202");
        PersonalActivity visit = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                        .putExtra(PersonalActivity.PARAM_UID, 305201L)).setup().get();
        CollapsingToolbarLayout title = visit.findViewById(R.id.collapsingToolbar);
        // Waiting for the owner's name in the title makes sure the profile page has loaded before
        // the session changes.
        await(() -> "主人".contentEquals(String.valueOf(title.getTitle())));

        com.obvadex.renren.android.MediaJobs.signOut();
        signIn("13900005201", "pw305201");
        // The "from_activity" extra picks the recent-visit mode of MayMeetActivity.
        MayMeetActivity visitors = Robolectric.buildActivity(MayMeetActivity.class,
                new Intent().putExtra("from_activity", MayMeetActivity.RECENTVISIT_PAGE)).setup().get();
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) visitors.findViewById(R.id.mRecyclerView)).getAdapter();
        // The adapter's data fills in later, so the test goes on only once at least one entry is
        // there.
        await(() -> list.getData().size() > 0);
        // The store lasts the whole run: earlier tests' visits are listed too. The visitor's row counts the friends
        // the two have in common.
        RecyclerView rows = visitors.findViewById(R.id.mRecyclerView);
        // The list is measured and laid out by hand at 480 by 3000 so that it creates row views;
        // getChildCount counts only rows that have been laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 3000);
        String count = null;
        // Every laid-out row is scanned for the visitor's name. If that row is not among them,
        // count stays null and the final assertion fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_recentvisit_name);
            if (name != null && "来客".contentEquals(name.getText())) {
                count = ((TextView) row.findViewById(R.id.tv_recentvisit_count)).getText().toString();
            }
        }
        assertEquals("1个共同好友", count);
    }
}

/*
 * Checks the follow list end to end against the stub social server. Three users are made, and user
 * 45101 follows the other two, of whom only one follows back; the list screen is then opened as
 * 45101. Rows are read from the RecyclerView by finding children that carry a name view, so header
 * and footer views are skipped. Unfollowing goes through the row's relation label and then the
 * first item of the confirmation dialog's bottom menu, and the test waits for both the server and
 * the label to change.
 */
package com.obvadex.renren.android.profile.personal.activity;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.stub.api.SocialApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Follows: the user's follow list, opened from the count on the user's page, shows each followed user
 * with the relation (mutual or one way); unfollowing one after the confirmation ends the follow on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowAndSchoolActivityTest {

    /**
     * Shared by every test in the class; set once before any test runs.
     */
    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @After
    public void signOut() {
        SocialJobs.signOut();
    }

    @Test
    public void followedUsersAreListedAndOneIsUnfollowed() throws Exception {
        user(45101, "Qin");
        user(45102, "Ren");
        user(45103, "Shi");
        server.follow(45101, 45102);
        // Keeps the two follow times apart; the assertions below expect the later follow (Shi) in
        // row 0, above the earlier one (Ren) in row 1.
        Thread.sleep(5);
        server.follow(45101, 45103);
        // Shi follows back, so Shi's row shows the mutual label while Ren's shows the one-way one.
        server.follow(45103, 45101);
        signIn(45101);

        // the intent PersonalScrollFragment builds for a tap on the follow count
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowAndSchoolActivity.class).putExtra("userId", 45101L);
        FollowAndSchoolActivity screen = Robolectric.buildActivity(FollowAndSchoolActivity.class, intent).setup().get();
        assertEquals("我的关注", ((TextView) screen.findViewById(R.id.tv_edit_title)).getText().toString());
        RecyclerView follows = screen.findViewById(R.id.mRecyclerView);
        // Polls until both followed users' rows are laid out, since the list fills in after the
        // screen is set up.
        await(() -> rows(follows) == 2);
        assertEquals("Shi", text(follows, 0, R.id.tv_recentvisit_name));
        assertEquals("相互关注", text(follows, 0, R.id.tv_recentvisit_focus));
        assertEquals("Ren", text(follows, 1, R.id.tv_recentvisit_name));
        assertEquals("已关注", text(follows, 1, R.id.tv_recentvisit_focus));

        row(follows, 1).findViewById(R.id.tv_recentvisit_focus).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        RecyclerView menu = confirm.findViewById(R.id.rv_feed_bottom_menu);
        layout(menu);
        // Position 0 of the confirmation menu is the item that confirms the unfollow.
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> !server.follows(45101, 45102));
        await(() -> "关注".equals(text(follows, 1, R.id.tv_recentvisit_focus)));
        // Unfollowing Ren must leave the follow of Shi in place on the server.
        assertEquals(true, server.follows(45101, 45103));
    }

    /** The rows of the list (its header and footer not counted). */
    private static int rows(RecyclerView list) {
        layout(list);
        // Only child views attached to the RecyclerView are counted, so rows scrolled out of view
        // would not count.
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_recentvisit_name) != null) {
                count++;
            }
        }
        return count;
    }

    private static android.view.View row(RecyclerView list, int index) {
        layout(list);
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // seen is post-incremented only for rows that have a name view. For index 1, the first
            // such row compares 0 and is passed over, and the second compares 1 and is returned.
            if (list.getChildAt(i).findViewById(R.id.tv_recentvisit_name) != null && seen++ == index) {
                return list.getChildAt(i);
            }
        }
        // Reached when fewer than index + 1 name rows are attached.
        throw new AssertionError("no row " + index);
    }

    private static String text(RecyclerView list, int index, int id) {
        return ((TextView) row(list, index).findViewById(id)).getText().toString();
    }
}

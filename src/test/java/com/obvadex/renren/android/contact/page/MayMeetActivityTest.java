/*
 * Runs the people-you-may-know list end to end: users and friendships are set on the local
 * servers, the user signs in, and the screen is built from the Intent its show call starts. The
 * first test reads one row, taps its follow label, then waits for the server to record the follow
 * and for the label to change. The second test checks that the discover relationship page, opened
 * through TerminalIAcitvity, shows a friend of a friend.
 */
package com.obvadex.renren.android.contact.page;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.DiscoverRelationshipFragment;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.SocialApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * People you may know: the friends of the user's friends are listed with their common
 * friends; following one marks its row "已关注" and the server keeps the follow.
 */
@RunWith(RobolectricTestRunner.class)
public class MayMeetActivityTest {

    /**
     * Held statically so a test can ask the server whether a follow was stored.
     */
    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @Test
    public void friendsOfFriendsAreListedAndCanBeFollowed() throws Exception {
        user(42001, "Gao");
        user(42002, "He");
        user(42003, "Jin");
        user(42004, "Kong");
        // The user befriends 42002 and 42004, and 42002 befriends 42003 and 42004. This makes
        // 42003 a friend of a friend with exactly one common friend, 42002.
        LocalServers.safe().befriend(42001, 42002);
        LocalServers.safe().befriend(42002, 42003);
        LocalServers.safe().befriend(42002, 42004);
        LocalServers.safe().befriend(42001, 42004);
        signIn(42001);

        Activity find = Robolectric.buildActivity(Activity.class).setup().get();
        MayMeetActivity.show(find, MayMeetActivity.MAYMEET_PAGE);
        MayMeetActivity screen = Robolectric.buildActivity(MayMeetActivity.class, next(find, MayMeetActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // At least two items are needed because the row read below is at position 1.
        await(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Jin", ((TextView) row.findViewById(R.id.txName)).getText().toString());
        // The single common friend is 42002.
        assertEquals("1个共同好友", ((TextView) row.findViewById(R.id.txSameNum)).getText().toString());
        assertEquals("关注", ((TextView) row.findViewById(R.id.txFocus)).getText().toString());

        row.findViewById(R.id.txFocus).performClick();
        // The stored follow is checked before the label, so a label change alone cannot pass the
        // test.
        await(() -> server.follows(42001, 42003));
        await(() -> {
            layout(list);
            return "已关注".equals(((TextView) list.findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.txFocus)).getText().toString());
        });
        // A follow is not a friendship: the user's friend list still lacks 42003.
        assertTrue(!LocalServers.safe().account(42001).friends.contains(42003));
    }

    /** The find-people page under the home search box lists them too. */
    @Test
    public void theFindPeoplePageListsThem() throws Exception {
        user(42011, "Lu");
        user(42012, "Ma");
        user(42013, "Ni");
        // 42013 is reached only through 42012, so it should appear on the page.
        LocalServers.safe().befriend(42011, 42012);
        LocalServers.safe().befriend(42012, 42013);
        signIn(42011);

        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), DiscoverRelationshipFragment.class, null);
        Activity page = Robolectric.buildActivity(TerminalIAcitvity.class, next(null, TerminalIAcitvity.class)).setup().get();
        FeedJobs.draw(page); // its list loads when the page's enter animation ends
        await(() -> SocialJobs.texts(page.getWindow().getDecorView()).contains("Ni"));
    }
}

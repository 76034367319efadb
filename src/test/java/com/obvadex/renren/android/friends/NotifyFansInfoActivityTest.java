/*
 * Tests the fans screen against the stub servers. Follows are made on the server, the fans'
 * signed-in target opens the screen, and the test polls until the rows arrive. It then taps a
 * row's follow button and waits first for the server's relation to change and then for the row's
 * text to change. A second test unfollows and destroys the screen straight away, then keeps the
 * looper running so the late answer is handled within the test.
 */
package com.obvadex.renren.android.friends;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.stub.api.SocialApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The fans screen lists who follows the user, latest first; following one back
 * makes the relation mutual (3) on the row and on the server, and a second tap unfollows.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyFansInfoActivityTest {

    /**
     * Kept from servers() so follows can be made and checked directly on the stub server.
     */
    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @Test
    public void followingAFanBackMakesTheRelationMutual() throws Exception {
        user(45001, "Lu");
        user(45002, "Ma");
        user(45003, "Ni");
        server.follow(45002, 45001);
        // The pause gives the two follows different times, so the order of latest first is fixed:
        // Ni, then Ma.
        Thread.sleep(5);
        server.follow(45003, 45001);
        signIn(45001);

        NotifyFansInfoActivity screen = Robolectric.buildActivity(NotifyFansInfoActivity.class).setup().get();
        RecyclerView fans = screen.findViewById(R.id.rcv_fans);
        // The fans arrive in a server answer, so the test polls until both rows are in the
        // adapter.
        await(() -> fans.getAdapter().getItemCount() == 2);
        layout(fans);
        assertEquals("Ni", text(fans, 0, R.id.tv_notify_fans_name));
        assertEquals("Ma", text(fans, 1, R.id.tv_notify_fans_name));
        String follow = screen.getString(R.string.notify_fans_follow);
        String followed = screen.getString(R.string.notify_fans_followed);
        // Ma follows Lu, but Lu does not follow Ma, so the row offers the follow.
        assertEquals(follow, text(fans, 1, R.id.tv_notify_fans_care));

        fans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_notify_fans_care).performClick();
        // The server is checked first; the row's text may change only after the answer has been
        // handled.
        await(() -> server.follows(45001, 45002));
        await(() -> {
            // Each poll lays the list out again, so the rebound row is read rather than a stale
            // view.
            layout(fans);
            return followed.equals(text(fans, 1, R.id.tv_notify_fans_care));
        });

        // The same button now unfollows, since the relation is mutual.
        fans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_notify_fans_care).performClick();
        await(() -> !server.follows(45001, 45002));
        await(() -> {
            layout(fans);
            return follow.equals(text(fans, 1, R.id.tv_notify_fans_care));
        });
    }

    /** Unfollowing a mutual fan and leaving the screen at once: the answer comes after the screen is gone. */
    @Test
    public void unfollowAnsweredAfterTheScreenIsLeft() throws Exception {
        user(45004, "Ou");
        user(45005, "Pan");
        server.follow(45005, 45004);
        // The follow back makes the relation mutual before the screen loads, so the row shows the
        // followed text.
        server.follow(45004, 45005);
        signIn(45004);

        ActivityController<NotifyFansInfoActivity> controller = Robolectric.buildActivity(NotifyFansInfoActivity.class).setup();
        NotifyFansInfoActivity screen = controller.get();
        RecyclerView fans = screen.findViewById(R.id.rcv_fans);
        await(() -> fans.getAdapter().getItemCount() == 1);
        layout(fans);
        assertEquals(screen.getString(R.string.notify_fans_followed), text(fans, 0, R.id.tv_notify_fans_care));

        fans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_notify_fans_care).performClick();
        // The screen is finished and driven through pause, stop and destroy right after the tap,
        // before the unfollow answer can arrive.
        screen.finish();
        controller.pause().stop().destroy();
        // The unfollow still reaches the server after the screen is gone.
        await(() -> !server.follows(45004, 45005));
        // The looper keeps running for a further second, so the answer's handling runs against the
        // destroyed screen inside this test rather than after it.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Needs the list laid out, otherwise the view holder at that position is null.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the people-nearby screen end to end against the local server stub. Two users are given
 * places on the stub, the signed-in user's phone gets a simulated GPS fix, and the search button
 * lists those users by distance. After the search time the screen starts the result screen with
 * the found users in its Intent. A row of that screen starts the profile with the user's id.
 * staysOpen checks that each screen, once built, does not finish on its own, and name reads a
 * row's nickname.
 */
package com.obvadex.renren.android.friends.nearfriends;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.friends.nearFriendsInfo.NearFriendBean;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.stub.api.SocialApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * People nearby: the screen waits for the phone's fix (the host's location, PhoneLocation), and with the
 * user's place given "搜索附近的人" lists the users whose place the server knows, nearest first
 * (/location/v1/getNearList); after the search time the result screen opens, stays open, and a row opens the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class NearFriendActivityTest {

    /**
     * The stub returned once per class; its place calls give users the positions that the nearby
     * search answers with.
     */
    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @Test
    public void searchListsNearbyUsersNearestFirstThenOpensTheResult() throws Exception {
        user(44001, "Tang");
        user(44002, "Near");
        user(44003, "Far");
        // Both places share the user's longitude. Far is 0.018° of latitude north of the fix
        // (about 2 km) and Near is 0.001° north (about 111 m), so Near must come first.
        server.place(44003, 39.9180, 116.4000);
        server.place(44002, 39.9010, 116.4000);
        signIn(44001);
        // Granted before the screen is built, so the screen can ask for location updates when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);

        NearFriendActivity screen = Robolectric.buildActivity(NearFriendActivity.class).setup().get();
        staysOpen(screen);
        // The phone gets its fix: the user's place.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9000);
        here.setLongitude(116.4000);
        // Robolectric's LocationManager shadow hands this fix to the listeners registered for it.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TextView start = screen.findViewById(R.id.near_start_search);
        assertEquals("搜索附近的人", start.getText().toString());
        start.performClick();
        assertTrue(screen.findViewById(R.id.near_lottie).isShown()); // the search animation shows while it searches
        RecyclerView list = screen.findViewById(R.id.nearmeetList);
        // Polls until the search answer has filled at least the two rows; only then are they laid
        // out and read.
        await(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);
        assertEquals("Near", name(list, 0));
        assertEquals("Far", name(list, 1));

        // Moves the main looper's clock 15 s on, past the search time, so the screen's delayed
        // start of the result screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        Intent found = next(screen, NearFriendsSearchActivity.class);
        NearFriendBean result = (NearFriendBean) found.getSerializableExtra("nearFriendsInfo");
        assertEquals(44002L, result.data.data.get(0).userId);
        // 0.001° of latitude is about 111 m, which the result carries as "111m" for Near.
        assertEquals("111m", result.data.data.get(0).distanceStr);

        NearFriendsSearchActivity shown = Robolectric.buildActivity(NearFriendsSearchActivity.class, found).setup().get();
        staysOpen(shown);
        RecyclerView rows = shown.findViewById(R.id.rl_near_search_info_list);
        layout(rows);
        // The row's own clickable layout gets the tap, as a finger on the row would.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_near_friends_item).performClick();
        assertEquals(44002L, next(shown, PersonalActivity.class).getLongExtra(PersonalActivity.PARAM_UID, 0));
    }

    /** The screen is still open 5 s on (the SDK's own attempt failed within 5 s here, and the screen closed on it). */
    private static void staysOpen(Activity screen) throws Exception {
        // The wait ends on either a finish or 5 s on the wall clock, so a screen that stays open
        // costs 5 s and one that closes fails at once.
        long end = System.currentTimeMillis() + 5000;
        await(() -> screen.isFinishing() || System.currentTimeMillis() > end);
        assertFalse(screen.isFinishing());
    }

    private static String name(RecyclerView list, int position) {
        // Reads the nickname view of a row; the row must be laid out first, or
        // findViewHolderForAdapterPosition answers null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_add_friend_nicename)).getText().toString();
    }
}

package com.obvadex.renren.android.friends.nearfriends;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.friends.nearFriendsInfo.NearFriendBean;
import com.obvadex.stub.api.SocialApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * Job 44 (people nearby): with the user's place reported by the location SDK (the test plays the AMap SDK, which
 * has no device location here), "搜索附近的人" lists the users whose place the server knows,
 * nearest first (/location/v1/getNearList), and after the search time the result screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NearFriendActivityTest {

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
        server.place(44003, 39.9180, 116.4000);
        server.place(44002, 39.9010, 116.4000);
        signIn(44001);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);

        NearFriendActivity screen = Robolectric.buildActivity(NearFriendActivity.class).setup().get();
        await(() -> screen.aMapLocation != null);
        // The AMap location SDK (no device location here) reports the user's place to the client the screen started.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(39.9000);
        here.setLongitude(116.4000);
        screen.aMapLocation.amap.mLocationListener.onLocationChanged(here);
        TextView start = screen.findViewById(R.id.near_start_search);
        assertEquals("搜索附近的人", start.getText().toString());
        start.performClick();
        RecyclerView list = screen.findViewById(R.id.nearmeetList);
        await(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);
        assertEquals("Near", name(list, 0));
        assertEquals("Far", name(list, 1));

        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        NearFriendBean result = (NearFriendBean) next(screen, NearFriendsSearchActivity.class).getSerializableExtra("nearFriendsInfo");
        assertEquals(44002L, result.data.data.get(0).userId);
        assertEquals("111m", result.data.data.get(0).distanceStr);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_add_friend_nicename)).getText().toString();
    }
}

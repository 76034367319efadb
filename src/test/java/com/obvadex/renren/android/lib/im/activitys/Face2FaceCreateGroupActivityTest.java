/*
 * Tests face-to-face groups. enter() sets a fake GPS fix and runs the program's Baidu-based
 * locator to get a place. It then posts the shared number with that place through ChatNetManager
 * and returns the group id the server gives. open() builds the face-to-face screen for that number
 * and group and waits until it lists both users. In each test, both users enter the same number
 * from nearby points and must get the same group id. Each user then taps create, and the screen
 * must finish, leaving an intent for that group's chat. The first test passes a text between the
 * two chats. The second checks with assertStill that the finished screens no longer animate their
 * title.
 */
package com.obvadex.renren.android.lib.im.activitys;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lbsgroup.baidu.BDMapLocationImpl;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.beans.Face2FaceFriendsBean;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

/**
 * Face-to-face group: two users near each other enter the same number (/im/v1/group/f2f with
 * the place the program's location source gives), get one group, and each sees both on the screen;
 * the first to tap "create" makes the IM group, the other joins it and writes in its chat, and the first reads
 * it there.
 * (No screen of the program enters the number: FriendAddActivity does not offer its "面对面建群" item, so the
 * test locates and enters the number itself.)
 */
@RunWith(RobolectricTestRunner.class)
public class Face2FaceCreateGroupActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    /**
     * Clearing the last-known location and signing out keeps the next test from finding this
     * test's place or user.
     */
    @After
    public void noPlace() {
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        SocialJobs.signOut();
    }

    @Test
    public void twoUsersNearbyWithTheSameNumberEndUpInOneGroup() throws Exception {
        user(33001, "Ann");
        user(33002, "Ben");
        // A number of this run, so that a room of an earlier run in this JVM is not met.
        int number = 1000 + (int) Math.abs(System.nanoTime() % 9000);
        // The locator needs the location permissions to read the shadow LocationManager's fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        signIn(33001);
        // The two points are a few ten-thousandths of a degree apart, so the server should treat
        // the users as nearby. The second user must receive the group id the first got.
        String group = enter(number, 39.9042, 116.4074);
        signIn(33002);
        assertEquals(group, enter(number, 39.9046, 116.4079));

        // Ben taps create first, so his tap is the one that makes the IM group.
        Face2FaceCreateGroupActivity ben = open(number, group);
        ben.findViewById(R.id.bt_face_to_face_create_group_create).performClick();
        // The screen finishes once it has started the group's chat.
        await(ben::isFinishing);

        Intent benChat = next(ben, ChatActivity.class);
        // The chat Ben was sent to must be the face-to-face group itself.
        assertEquals(group, ((ChatInfoBean) benChat.getParcelableExtra("ChatInfoData")).sessionId);

        signIn(33001);
        Face2FaceCreateGroupActivity ann = open(number, group);
        // The group already exists, so Ann's tap joins it instead of creating it.
        ann.findViewById(R.id.bt_face_to_face_create_group_create).performClick();
        await(ann::isFinishing);
        Intent annChat = next(ann, ChatActivity.class);
        assertEquals(group, ((ChatInfoBean) annChat.getParcelableExtra("ChatInfoData")).sessionId);
        ChatActivity annScreen = Robolectric.buildActivity(ChatActivity.class, annChat).setup().get();
        idle();
        ((EditText) annScreen.findViewById(R.id.et_chat_message_list_bottom_context)).setText("我在门口");
        annScreen.findViewById(R.id.tv_chat_message_list_bottom_send).performClick();
        await(() -> texts(annScreen.findViewById(R.id.rcv_chat_message_list)).contains("我在门口"));

        signIn(33002);
        // Ben's chat is built from the intent saved at the start, after he signs back in.
        ChatActivity benScreen = Robolectric.buildActivity(ChatActivity.class, benChat).setup().get();
        await(() -> texts(benScreen.findViewById(R.id.rcv_chat_message_list)).contains("我在门口"));
    }

    /** The screen left for the group's chat, by joining it or as a member already, stops its "creating" animation. */
    @Test
    public void screenLeftForTheChatStopsItsAnimation() throws Exception {
        user(33011, "Ann");
        user(33012, "Ben");
        int number = 1000 + (int) Math.abs(System.nanoTime() % 9000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        signIn(33011);
        String group = enter(number, 31.2304, 121.4737);
        signIn(33012);
        assertEquals(group, enter(number, 31.2307, 121.4741));
        // Ben creates the group, so Ann's later tap takes the joining path.
        Face2FaceCreateGroupActivity ben = open(number, group);
        ben.findViewById(R.id.bt_face_to_face_create_group_create).performClick();
        await(ben::isFinishing);

        signIn(33011);
        Face2FaceCreateGroupActivity ann = open(number, group);
        ann.findViewById(R.id.bt_face_to_face_create_group_create).performClick();
        await(ann::isFinishing);
        assertStill(ann);

        signIn(33012);
        // Ben taps create again while already a member, which covers the third way of leaving for
        // the chat.
        Face2FaceCreateGroupActivity again = open(number, group);
        again.findViewById(R.id.bt_face_to_face_create_group_create).performClick();
        await(again::isFinishing);
        assertStill(again);
    }

    /** The finished screen's "creating" title no longer changes. */
    private static void assertStill(Face2FaceCreateGroupActivity screen) {
        TextView title = screen.findViewById(R.id.tv_face_to_face_create_group_tip_title);
        String shown = title.getText().toString();
        // idleFor advances the main looper's clock by 2 s and runs what was queued for that time.
        // A title animation still running would have changed the text by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, title.getText().toString());
    }

    /** The user stands at (lat, lng): the program locates, then enters the number with that place. */
    private static String enter(int number, double lat, double lng) throws Exception {
        // The fix is set on the GPS provider, which is the provider the shadow LocationManager is
        // given.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // One-element arrays carry the callback's results out of the anonymous listeners, which
        // cannot assign local variables.
        final PlacePoiBean[] place = new PlacePoiBean[1];
        // Only onLocationSuccess records anything. If locating fails or is cancelled, place stays
        // null and the await below does not succeed.
        new BDMapLocationImpl(RuntimeEnvironment.getApplication()).checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
            @Override
            public void onLocationSuccess(PlacePoiBean poiBean) {
                place[0] = poiBean;
            }

            @Override
            public void onLocateSuccess(double latitude, double longitude) {
            }

            @Override
            public void onLocateFail(String errorString) {
            }

            @Override
            public void saveLocation() {
            }

            @Override
            public void onLocateCancel() {
            }
        });
        await(() -> place[0] != null);
        final Face2FaceFriendsBean[] room = new Face2FaceFriendsBean[1];
        // Each call uses a fresh random UUID as its first argument. It sends the number, the
        // coordinates the locator resolved and the signed-in user's id.
        ChatNetManager.getInstance().getF2FGroupFriends(UUID.randomUUID().toString(), number, place[0].getmLat(), place[0].getmLon(),
                com.obvadex.renren.android.utils.Variables.user_id, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String text) {
                        // The success object is cast to Face2FaceFriendsBean. A failure is
                        // ignored, which leaves room empty.
                        room[0] = (Face2FaceFriendsBean) successOb;
                    }

                    @Override
                    public void onFailure(Object failureObj) {
                    }
                });
        await(() -> room[0] != null);
        // The group id comes from the server's reply. Both users' calls are compared on it.
        return room[0].data.groupId;
    }

    /** The face-to-face screen of the group: it lists both users. */
    private static Face2FaceCreateGroupActivity open(int number, String group) throws Exception {
        // The screen reads the number from "position" and the group id from "groupId".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Face2FaceCreateGroupActivity.class)
                .putExtra("position", number).putExtra("groupId", group);
        Face2FaceCreateGroupActivity screen = Robolectric.buildActivity(Face2FaceCreateGroupActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_face_to_face_create_group_friend_list);
        // Exactly two rows: both users who entered the number.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(list);
        assertTrue(texts(list).containsAll(Arrays.asList("Ann", "Ben")));
        return screen;
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}

package com.obvadex.renren.android.friends;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.activitys.QrCodeActivity;
import com.obvadex.renren.android.chat.ChatCreatPopup;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.publisher.album.ContactSelectActivity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.SocialApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 40 (add a friend): from the chat tab's "+" menu (ChatCreatPopup, job 30) to the add-friend
 * screen, whose people-you-may-know list offers "加好友"; the server asks for a request with a
 * message, so the verification screen opens and sends it (/buddy/v1/addApply).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendAddActivityTest {

    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @Test
    public void plusMenuOpensItsThreeScreens() {
        Activity desktop = Robolectric.buildActivity(Activity.class).setup().get();
        new ChatCreatPopup(desktop).getContentView().findViewById(R.id.txAddFriend).performClick();
        next(desktop, FriendAddActivity.class);
        new ChatCreatPopup(desktop).getContentView().findViewById(R.id.txCreateGroupChat).performClick();
        next(desktop, ContactSelectActivity.class);
        new ChatCreatPopup(desktop).getContentView().findViewById(R.id.txSweep).performClick();
        next(desktop, QrCodeActivity.class);
    }

    @Test
    public void addingSomeoneYouMayKnowSendsAFriendRequestWithTheMessage() throws Exception {
        user(40001, "Mia");
        user(40002, "Ken");
        user(40003, "Sam");
        LocalServers.safe().befriend(40001, 40003);
        LocalServers.safe().befriend(40003, 40002);
        server.follow(40001, 40002);
        signIn(40001);

        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        RecyclerView meet = add.findViewById(R.id.meetList);
        await(() -> meet.getAdapter().getItemCount() == 2);
        layout(meet);
        TextView button = meet.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_event_friend);
        assertEquals("加好友", button.getText().toString());
        button.performClick();
        await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent verify = next(add, FriendVerificationActivity.class);
        assertEquals(40002L, verify.getLongExtra("userId", 0));

        FriendVerificationActivity verification = Robolectric.buildActivity(FriendVerificationActivity.class, verify).setup().get();
        EditText message = verification.findViewById(R.id.et_input_verify_status);
        assertEquals("我是Mia，请求添加你为好友", message.getText().toString());
        verification.findViewById(R.id.tv_save_info).performClick();
        await(verification::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        SocialApi.Apply apply = server.applies().get(server.applies().size() - 1);
        assertEquals(40001, apply.applicant);
        assertEquals(40002, apply.accepter);
        assertEquals("我是Mia，请求添加你为好友", apply.info);
        assertTrue(!LocalServers.safe().account(40001).friends.contains(40002));
        idle();
    }
}

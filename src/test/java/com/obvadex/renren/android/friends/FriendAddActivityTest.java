/*
 * Tests the ways to add a friend, driving real activities against the stub servers. One test
 * checks which screen each item of the chat tab's plus menu starts. The next gets a
 * friend-of-friend into the people-you-may-know list, taps its button, then follows the started
 * intent into the verification screen and checks the request the server stored. The last copies a
 * user's phrase to the clipboard, signs in as another user and opens the desktop. It checks that
 * the popup this raises sends a request, and that a phrase with a bad code raises no new popup.
 */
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
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.activitys.QrCodeActivity;
import com.obvadex.renren.android.chat.ChatContentJobsTest;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.lib.im.activitys.CheckFriendActivity;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.publisher.activity.ClipBoardHelper;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.SocialApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Add a friend: the chat tab's "+" menu opens the add-friend screen, the friend
 * picker of a new group and the scanner; the add-friend screen's people-you-may-know list offers
 * "加好友"; the server asks for a request with a message, so the verification screen opens and sends
 * it (/buddy/v1/addApply).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendAddActivityTest {

    /**
     * Kept from servers() so the tests can add follows and read the stored friend requests.
     */
    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @Test
    public void chatTabPlusMenuOpensItsThreeScreens() {
        user(40004, "Lu");
        signIn(40004);
        // Tab 1 opens the desktop on the chat tab, which holds the "+" button.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), NewDesktopActivity.class)
                .putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 1);
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class, home).setup().get();
        // Runs the work the desktop posted during setup, so the chat tab's views exist before the
        // button is clicked.
        idle();
        plusMenuItem(desktop, com.obvadex.renren.android.lib.im.R.id.tv_popup_chat_session_list_top_add_friend);
        // next() takes the started intent off the queue, so each later check sees only the screen
        // its own menu item started.
        next(desktop, FriendAddActivity.class);
        plusMenuItem(desktop, com.obvadex.renren.android.lib.im.R.id.tv_popup_chat_session_list_top_create_group);
        next(desktop, CheckFriendActivity.class);
        plusMenuItem(desktop, com.obvadex.renren.android.lib.im.R.id.tv_popup_chat_session_list_top_scan_qrcode);
        next(desktop, QrCodeActivity.class);
    }

    /** Taps the CHAT tab's "+" and then the item of its menu. */
    private static void plusMenuItem(NewDesktopActivity desktop, int item) {
        desktop.findViewById(com.obvadex.renren.android.lib.im.R.id.iv_chat_session_list_add).performClick();
        // The menu is a popup window, so its items are found through the latest popup the
        // application shadow recorded, not through the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // Runs the click's posted work, so the started activity is queued before next() reads it.
        idle();
    }

    @Test
    public void addingSomeoneYouMayKnowSendsAFriendRequestWithTheMessage() throws Exception {
        user(40001, "Mia");
        user(40002, "Ken");
        user(40003, "Sam");
        // Mia and Ken have no link except through Sam, a friend of both; Mia also follows Ken.
        LocalServers.safe().befriend(40001, 40003);
        LocalServers.safe().befriend(40003, 40002);
        server.follow(40001, 40002);
        signIn(40001);

        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        RecyclerView meet = add.findViewById(R.id.meetList);
        // The list fills from a server answer, so the test polls until both items are in.
        await(() -> meet.getAdapter().getItemCount() == 2);
        // Without a layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(meet);
        TextView button = meet.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_event_friend);
        assertEquals("加好友", button.getText().toString());
        button.performClick();
        // The click leads to the next screen only after a server answer, so the test waits until
        // an activity is queued.
        await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent verify = next(add, FriendVerificationActivity.class);
        // The verification screen is started for the tapped user, Ken (40002).
        assertEquals(40002L, verify.getLongExtra("userId", 0));

        FriendVerificationActivity verification = Robolectric.buildActivity(FriendVerificationActivity.class, verify).setup().get();
        EditText message = verification.findViewById(R.id.et_input_verify_status);
        // The prefilled message carries the signed-in user's name.
        assertEquals("我是Mia，请求添加你为好友", message.getText().toString());
        verification.findViewById(R.id.tv_save_info).performClick();
        // Sending finishes the screen once the server has answered, and sets RESULT_OK.
        await(verification::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        // The request just sent is the last one the stub server stored.
        SocialApi.Apply apply = server.applies().get(server.applies().size() - 1);
        assertEquals(40001, apply.applicant);
        assertEquals(40002, apply.accepter);
        assertEquals("我是Mia，请求添加你为好友", apply.info);
        // A request alone does not make them friends on the server.
        assertTrue(!LocalServers.safe().account(40001).friends.contains(40002));
        // Drains work still posted after the screen finished, so it runs inside this test.
        idle();
    }

    /** D's 口令 copied from 口令加好友; E opens the program with it on the clipboard and sends D a request from its popup. */
    @Test
    public void aCopiedPhraseOpensTheFriendRequestOfItsUser() throws Exception {
        user(40011, "Dan");
        user(40012, "Eve");
        signIn(40011);
        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        idle();
        // The phrase popup is opened by a simulated finger on the view that shows this text.
        ChatContentJobsTest.finger(add.getWindow(), ChatContentJobsTest.shown(add.getWindow().getDecorView(), "口令加好友"));
        TextView phrase = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txContent);
        assertTrue(phrase.getWidth() > add.getWindow().getDecorView().getWidth() / 2); // the phrase readable, not a strip
        // A long press on the phrase copies it, so the clipboard then holds exactly its text.
        phrase.performLongClick();
        assertEquals(phrase.getText().toString(), ClipBoardHelper.INSTANCE.getClipContent());

        // The clipboard still holds Dan's phrase when Eve signs in.
        signIn(40012);
        SocialJobs.desktop(0);
        // Opening the desktop reads the clipboard and raises this popup once the phrase's user has
        // been looked up.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof OrderShowPopup);
        View order = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's name arrives from a server answer, so the test polls until it shows the
        // phrase's owner.
        await(() -> "Dan".equals(((TextView) order.findViewById(R.id.txName)).getText().toString()));
        assertTrue(order.getWidth() > add.getWindow().getDecorView().getWidth() / 2);
        order.findViewById(R.id.txAddFriend).performClick();
        ((EditText) order.findViewById(R.id.etContent)).setText("我是Eve");
        order.findViewById(R.id.txSend).performClick();
        // The request stores Eve as applicant, Dan as accepter and the typed message.
        await(() -> server.applies().stream().anyMatch(a -> a.applicant == 40012 && a.accepter == 40011 && "我是Eve".equals(a.info)));

        // a phrase of a bad code opens nothing
        ClipBoardHelper.INSTANCE.setContent("我是Dan" + RuntimeEnvironment.getApplication().getString(R.string.ui_chat_order_tail) + "bad");
        // The popup now showing is kept, so that a new one raised by the bad phrase would make the
        // two differ.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SocialJobs.desktop(0);
        assertEquals(shown, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}

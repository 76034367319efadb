/*
 * Drives the share picker end to end against local stub servers. Each test creates users and signs
 * one in; the sending cases also register that user on the stub talk server and start the talk
 * connection. The test then opens TransparentTerminalActivity with SHARE_ACTION and a bundle of
 * share fields under "args". A recipient is reached by a saved Session row in the recent chats, by
 * the contacts screen, or by the picker's search box. A confirm dialog's OK sends, and await polls
 * the talk stub's recorded messages for one holding the recipient's id followed by "@" and the
 * share title. The last test drops type and title and checks that the picker stays open.
 */
package com.obvadex.renren.android.thirdapp.share;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TransparentTerminalActivity;
import com.obvadex.stub.LocalServers;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A share from another app opens the recent chats; the chosen chat (or a friend picked from the
 * contacts) gets the shared item as a message on the talk connection, and "stay" opens the home screen on
 * its chat tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdAppShareJobTest {

    /**
     * Stub servers are started once for the class, before any test adds users or signs in.
     */
    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @After
    public void signOut() {
        // Runs after every test, pairing with the signIn each test begins with.
        SocialJobs.signOut();
    }

    @Test
    public void sharedLinkIsSentToTheChosenChat() throws Exception {
        user(291001, "韩");
        user(291002, "杨");
        signIn(291001);
        // The signed-in id is registered with the talk stub, using the key ServiceProvider holds
        // once signIn has run. This happens before the connection is started, and idle then lets
        // the queued work on the main looper run.
        LocalServers.talk().addUser(291001, ServiceProvider.m_secretKey);
        TalkManager.INSTANCE.startTalkConnection();
        idle();
        // A saved single-chat Session whose sid is the recipient's id is what makes that user a
        // row in the picker's recent chat list, which the test clicks by name.
        Session session = new Session();
        session.sid = "291002";
        session.name = "杨";
        session.source = MessageSource.SINGLE;
        session.lastMsgTime = System.currentTimeMillis();
        session.save();

        // These are the share fields the picker reads from the "args" extra. Both messageType and
        // title are set here; the last test shows that a share lacking both is not sent.
        Bundle share = new Bundle();
        share.putString("appId", "100291");
        share.putString("appname", "读书笔记");
        share.putString("messageKey", "key-291");
        share.putString("messageType", "1");
        share.putString("title", "一本好书");
        share.putString("des", "推荐给你");
        share.putString("url", "http://127.0.0.1/book/291");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentTerminalActivity.class)
                .setAction(TransparentTerminalActivity.SHARE_ACTION).putExtra("args", share);
        // setup() runs create, start and resume; idle then lets the recent chats load before the
        // list is read.
        TransparentTerminalActivity picker = Robolectric.buildActivity(TransparentTerminalActivity.class, intent).setup().get();
        idle();

        ListView chats = picker.findViewById(R.id.recent_session_list_view);
        // The list is laid out first so that the rows clickText searches for exist as children.
        SocialJobs.layout(chats);
        FeedJobs.clickText(chats, "杨");
        // Tapping a chat raises a confirm dialog; only its OK button sends the share.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.renren_dialog_ok_btn).performClick();
        // The talk stub logs each message. The send counts once a message names the recipient id
        // followed by "@" and carries the title; await retries until it appears.
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("291002@") && m.contains("一本好书")));

        // After sending, the latest dialog offers staying; its button starts the home screen and
        // finishes the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.stayin_renren_btn).performClick();
        Intent home = shadowOf(picker).getNextStartedActivity();
        assertEquals(NewDesktopActivity.class.getName(), home.getComponent().getClassName());
        // 2 is the tab the class comment calls the chat tab. The -1 default makes a missing extra
        // fail rather than pass.
        assertEquals(2, home.getIntExtra("extra_show_tab_type", -1));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void sharedLinkIsSentToAFriendPickedFromTheContacts() throws Exception {
        user(291101, "韩");
        user(291102, "杨");
        // The two users are made friends on the stub so the recipient shows on the contacts
        // screen. No Session is saved, so the recent list does not offer him.
        LocalServers.safe().befriend(291101, 291102);
        signIn(291101);
        LocalServers.talk().addUser(291101, ServiceProvider.m_secretKey);
        TalkManager.INSTANCE.startTalkConnection();
        idle();

        Bundle share = new Bundle();
        share.putString("appId", "100291");
        share.putString("appname", "读书笔记");
        share.putString("messageKey", "key-2911");
        share.putString("messageType", "1");
        share.putString("title", "一首好诗");
        share.putString("des", "推荐给你");
        share.putString("url", "http://127.0.0.1/poem/2911");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentTerminalActivity.class)
                .setAction(TransparentTerminalActivity.SHARE_ACTION).putExtra("args", share);
        TransparentTerminalActivity picker = Robolectric.buildActivity(TransparentTerminalActivity.class, intent).setup().get();
        idle();
        picker.findViewById(R.id.switch_to_friend_fragment_text).performClick();
        // Robolectric does not launch started activities by itself, so the intent the switch text
        // started on the application is taken and built into the contacts screen.
        TerminalIAcitvity friends = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The friend list fills after its load, so the name is awaited before it is clicked.
        await(() -> FeedJobs.texts(friends.getWindow().getDecorView()).contains("杨"));
        FeedJobs.clickText(friends.getWindow().getDecorView(), "杨");
        // The bar with the picked friends and 完成 is there without the keyboard having come and gone.
        FeedJobs.clickText(friends.getWindow().getDecorView(), "完成");
        // Picking a friend and confirming with 完成 leads to the same confirm dialog as a recent
        // chat row.
        ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn).performClick();
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("291102@") && m.contains("一首好诗")));
    }

    @Test
    public void sharedLinkIsSentToAFriendInTheRecentChats() throws Exception {
        user(291201, "韩");
        user(291202, "杨");
        user(291203, "李");
        // Only the third user is a friend and only the second has a Session, so the search must
        // find a friend who has no chat.
        LocalServers.safe().befriend(291201, 291203);
        signIn(291201);
        LocalServers.talk().addUser(291201, ServiceProvider.m_secretKey);
        TalkManager.INSTANCE.startTalkConnection();
        idle();
        Session session = new Session();
        session.sid = "291202";
        session.name = "杨";
        session.source = MessageSource.SINGLE;
        session.lastMsgTime = System.currentTimeMillis();
        session.save();

        Bundle share = new Bundle();
        share.putString("appId", "100291");
        share.putString("appname", "读书笔记");
        share.putString("messageKey", "key-2912");
        share.putString("messageType", "1");
        share.putString("title", "一幅好画");
        share.putString("des", "推荐给你");
        share.putString("url", "http://127.0.0.1/painting/2912");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentTerminalActivity.class)
                .setAction(TransparentTerminalActivity.SHARE_ACTION).putExtra("args", share);
        TransparentTerminalActivity picker = Robolectric.buildActivity(TransparentTerminalActivity.class, intent).setup().get();
        idle();

        // the friend 李 has no chat yet: searched for in the recent chats, he is found and gets the share
        ListView chats = picker.findViewById(R.id.recent_session_list_view);
        EditText search = picker.findViewById(R.id.friend_search_edit_text);
        // The text is cleared and typed again on every retry so the search runs anew once the
        // friends have loaded. The loop ends when a row holds the name.
        await(() -> {
            search.setText("");
            search.setText("李");
            SocialJobs.layout(chats);
            return FeedJobs.texts(chats).contains("李");
        });
        FeedJobs.clickText(chats, "李");
        ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn).performClick();
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("291203@") && m.contains("一幅好画")));
    }

    @Test
    public void shareWithoutTypeOrTitleLeavesThePickerOpen() throws Exception {
        user(291301, "韩");
        user(291302, "杨");
        // No talk connection is started here, since nothing is expected to be sent.
        signIn(291301);
        Session session = new Session();
        session.sid = "291302";
        session.name = "杨";
        session.source = MessageSource.SINGLE;
        session.lastMsgTime = System.currentTimeMillis();
        session.save();

        // Neither messageType nor title is put, which is the case under test.
        Bundle share = new Bundle();
        share.putString("appId", "100291");
        share.putString("appname", "读书笔记");
        share.putString("messageKey", "key-2913");
        share.putString("des", "推荐给你");
        share.putString("url", "http://127.0.0.1/book/2913");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentTerminalActivity.class)
                .setAction(TransparentTerminalActivity.SHARE_ACTION).putExtra("args", share);
        TransparentTerminalActivity picker = Robolectric.buildActivity(TransparentTerminalActivity.class, intent).setup().get();
        idle();

        // a share with no type and no title can't be sent: tapping a chat does nothing, the picker stays
        ListView chats = picker.findViewById(R.id.recent_session_list_view);
        SocialJobs.layout(chats);
        FeedJobs.clickText(chats, "杨");
        // idle lets any work queued by the tap run before the picker is checked to be still open.
        idle();
        assertFalse(picker.isFinishing());
    }
}

/*
 * Tests the conversation list that ChatSessionListViewPresenter builds for the signed-in user.
 * Several users first send texts through ChatPresenter, which gets a null view because only the
 * stored messages matter. Then the receiver signs in and asks for the session list, which a
 * RecordingView keeps. Each send or load is followed by idle() so queued main-looper work has run
 * before the next sign-in or assertion.
 */
package com.obvadex.renren.android.lib.im.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvadex.renren.android.lib.im.beans.ConversationInfo;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.friends.SocialJobs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list shows one row per chat partner, the latest first, with its unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionListViewPresenterTest {

    private Application app;

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void conversationsArriveNewestFirstWithUnreadCounts() {
        loginAs(30201);
        // 30201 sends two texts to 30203 before 30202 sends its one, so 30201 has the older
        // conversation.
        ChatPresenter alice = new ChatPresenter(app, null, "chat");
        alice.sendTextMsg("hi", "30203", 1, null);
        alice.sendTextMsg("are you there?", "30203", 1, null);
        idle();
        loginAs(30202);
        new ChatPresenter(app, null, "chat").sendTextMsg("later one", "30203", 1, null);
        idle();

        loginAs(30203);
        RecordingView view = new RecordingView();
        // The list is requested only after signing in as 30203, so it holds 30203's conversations.
        new ChatSessionListViewPresenter(app, view, "sessions").getChatSessionLIst();
        idle();

        assertEquals(2, view.list.size());
        ConversationInfo first = view.list.get(0);
        ConversationInfo second = view.list.get(1);
        // Newest first: 30202's single later message puts its conversation ahead of 30201's.
        assertEquals("30202", first.userId);
        assertEquals(1, first.v2TIMConversation.getUnreadCount());
        assertEquals("30201", second.userId);
        // The unread count equals the number of messages received and not yet read: two from 30201
        // and one from 30202.
        assertEquals(2, second.v2TIMConversation.getUnreadCount());
        // The conversation keeps the latest of 30201's two texts as its last message.
        assertEquals("are you there?", second.v2TIMConversation.getLastMessage().getTextElem().getText());
    }

    @Test
    public void systemAccountsAreLeftOutOfTheList() {
        // uid 21 sends first. The test expects its conversation to be dropped from the list, while
        // the one with 30211 stays.
        loginAs(21);
        new ChatPresenter(app, null, "chat").sendTextMsg("notice", "30213", 1, null);
        idle();
        loginAs(30211);
        new ChatPresenter(app, null, "chat").sendTextMsg("hello", "30213", 1, null);
        idle();

        loginAs(30213);
        RecordingView view = new RecordingView();
        new ChatSessionListViewPresenter(app, view, "sessions").getChatSessionLIst();
        idle();

        assertEquals(1, view.list.size());
        assertEquals("30211", view.list.get(0).userId);
    }

    /** uid signed in through the login (its IM too). */
    private static void loginAs(int uid) {
        // Creates the account, with the display name "u" plus the uid, and then signs it in.
        SocialJobs.user(uid, "u" + uid);
        SocialJobs.signIn(uid);
    }

    private static void idle() {
        // Drains the main looper so the presenter's callbacks have reached the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The conversation list screen as the presenter sees it. */
    private static class RecordingView implements IChatSessionListView {
        final List<ConversationInfo> list = new ArrayList<>();

        @Override
        public void intListData2View(List<ConversationInfo> dataList) {
            // Each delivery replaces the whole list, so the view holds only the latest one.
            list.clear();
            list.addAll(dataList);
        }

        @Override
        public void showRootLayoutStatus(int status) {
        }

        @Override
        public void showAddPopupWindow() {
        }

        @Override
        public void initListener() {
        }

        @Override
        public void getConverSationSuccsess(int position, int count) {
        }

        @Override
        public void deleteSessionSuccess(int position, SessionBean sessionBean) {
        }

        @Override
        public void startMoreIconAnimation(int from, int to) {
        }

        @Override
        public double[] getLocation() {
            // Returns no location values.
            return new double[0];
        }

        @Override
        public String getUserName() {
            return "";
        }
    }
}

/*
 * Tests ChatPresenter against the servers that SocialJobs starts once for the class. One user
 * sends messages, then a second user signs in and loads the history through a RecordingView, which
 * keeps what the presenter hands to the screen. The presenters take no user argument, so whoever
 * signed in last through loginAs decides who sends and who reads. After each send or load the test
 * calls idle(), so pending main-looper work finishes before the next step or assertion.
 */
package com.obvadex.renren.android.lib.im.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.beans.BlacKRelationBean;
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
 * The rules of the chat history (the sending of a text is ChatScreensTest's): an older page starts before
 * the first shown message and keeps time order; an empty text is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPresenterTest {

    private Application app;

    /**
     * Runs once before any test in the class, so every test shares the same servers and the users
     * they create.
     */
    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void olderPageStartsBeforeTheFirstShownMessageAndKeepsTimeOrder() {
        loginAs(31201);
        ChatPresenter sender = new ChatPresenter(app, new RecordingView(), "chat");
        // Sends 25 texts, m1 to m25, from 31201 to 31202. The presenter's view is never checked
        // here, only what the receiver loads later.
        for (int i = 1; i <= 25; i++) {
            sender.sendTextMsg("m" + i, "31202", 1, null);
        }
        idle();

        loginAs(31202);
        RecordingView view = new RecordingView();
        ChatPresenter presenter = new ChatPresenter(app, view, "chat");
        // A null anchor asks for the newest page. With 25 stored messages and a page of 20 the
        // test expects m6 to m25 (25 - 20 + 1 = 6), oldest first.
        presenter.getChatListMessageDataByLocal("31201", null, 1);
        idle();
        assertEquals(20, view.loaded.size());
        assertEquals("m6", text(view.loaded.get(0)));
        assertEquals("m25", text(view.loaded.get(19)));

        MessageInfo firstShown = view.loaded.get(0);
        // loaded accumulates through addAll, so it is emptied here so that its size counts only
        // the older page.
        view.loaded.clear();
        // With the first shown message as the anchor, only the 5 messages before m6 remain: m1 to
        // m5, still in time order. They are delivered with isAddStart set, meaning they go in
        // front of the list.
        presenter.getChatListMessageDataByLocal("31201", firstShown, 1);
        idle();
        assertEquals(5, view.loaded.size());
        assertEquals("m1", text(view.loaded.get(0)));
        assertEquals("m5", text(view.loaded.get(4)));
        assertTrue(view.loadedOlderPage);
    }

    @Test
    public void emptyTextIsNotSent() {
        loginAs(31301);
        RecordingView view = new RecordingView();
        // An empty text makes sendTextMsg return null and never reaches the view's addNewData.
        assertNull(new ChatPresenter(app, view, "chat").sendTextMsg("", "31302", 1, null));
        idle();
        assertTrue(view.added.isEmpty());

        loginAs(31302);
        RecordingView other = new RecordingView();
        // The receiving side confirms that nothing was stored: the history from 31301 loads no
        // messages.
        new ChatPresenter(app, other, "chat").getChatListMessageDataByLocal("31301", null, 1);
        idle();
        assertTrue(other.loaded.isEmpty());
    }

    private static String text(MessageInfo info) {
        // This works only for text messages; the chain reads the text element of the underlying IM
        // message.
        return info.getTimMessage().getTextElem().getText();
    }

    /** uid signed in through the login (its IM too). */
    private static void loginAs(int uid) {
        // Creates the account, with the display name "u" plus the uid, before signing it in.
        SocialJobs.user(uid, "u" + uid);
        SocialJobs.signIn(uid);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so callbacks reach the RecordingView before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat screen as the presenter sees it. */
    private static class RecordingView implements IChatView {
        /**
         * Messages passed to addNewData, one at a time, as new sends arrive.
         */
        final List<MessageInfo> added = new ArrayList<>();
        /**
         * Every page passed to initChatMessageListData2View, appended in delivery order and never
         * cleared by the view itself.
         */
        final List<MessageInfo> loaded = new ArrayList<>();
        /**
         * The isAddStart flag of the most recent page; each load overwrites it.
         */
        boolean loadedOlderPage;
        /**
         * Counts the calls to clearSendContext.
         */
        int clearedInput;

        @Override
        public void initChatMessageListData2View(List<MessageInfo> messageInfoList, boolean isAddStart) {
            loaded.addAll(messageInfoList);
            loadedOlderPage = isAddStart;
        }

        @Override
        public void addNewData(MessageInfo info) {
            added.add(info);
        }

        @Override
        public void clearSendContext() {
            clearedInput++;
        }

        @Override
        public void showRootLayoutStatus(int status) {
        }

        @Override
        public void initPreview() {
        }

        @Override
        public void initList() {
        }

        @Override
        public void updateAdapter() {
        }

        @Override
        public void scroll2Bottom() {
        }

        @Override
        public String getSendContext() {
            // The input box always reads as empty.
            return "";
        }

        @Override
        public void deleteMsg(MessageInfo messageInfo) {
        }

        @Override
        public MessageInfo getLastMsgId() {
            return null;
        }

        @Override
        public int getOffset() {
            return 0;
        }

        @Override
        public boolean keyBoardIsOpen() {
            return false;
        }

        @Override
        public void removeDataByPosition(int position) {
        }

        @Override
        public void getBlackRelation(BlacKRelationBean blackRelationBean, String IP, int type) {
        }

        @Override
        public void isFrends(boolean isFriend) {
        }

        @Override
        public void initListener() {
        }

        @Override
        public void addFriendResult(int code, long userId, String name, String IP) {
        }
    }
}

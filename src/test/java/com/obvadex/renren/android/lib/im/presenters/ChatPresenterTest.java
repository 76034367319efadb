package com.obvadex.renren.android.lib.im.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.beans.BlacKRelationBean;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.utils.TIMLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 31: one-to-one chat — a text sent by one user reaches the other, who loads it as history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatPresenterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ObvaDexBaseModuleHelper.instance().init(app);
        TIMLoginManager.initIM(app, 1400000001);
        idle();
    }

    @Test
    public void textSentByOneUserIsLoadedAsHistoryByTheOther() {
        loginAs(31001);
        RecordingView alice = new RecordingView();
        final boolean[] sent = {false};
        MessageInfo outgoing = new ChatPresenter(app, alice, "chat").sendTextMsg("hello bob", "31002", 1, () -> sent[0] = true);
        idle();
        assertTrue(sent[0]);
        assertEquals(1, alice.added.size());
        assertTrue(alice.added.get(0).isSelf());
        assertEquals("31001", outgoing.getFromUser());
        assertEquals(1, alice.clearedInput);

        loginAs(31002);
        RecordingView bob = new RecordingView();
        new ChatPresenter(app, bob, "chat").getChatListMessageDataByLocal("31001", null, 1);
        idle();
        assertEquals(1, bob.loaded.size());
        MessageInfo received = bob.loaded.get(0);
        assertEquals("hello bob", received.getTimMessage().getTextElem().getText());
        assertFalse(received.isSelf());
        assertEquals("31001", received.getFromUser());
        assertFalse(bob.loadedOlderPage);
    }

    @Test
    public void olderPageStartsBeforeTheFirstShownMessageAndKeepsTimeOrder() {
        loginAs(32001);
        ChatPresenter sender = new ChatPresenter(app, new RecordingView(), "chat");
        for (int i = 1; i <= 25; i++) {
            sender.sendTextMsg("m" + i, "32002", 1, null);
        }
        idle();

        loginAs(32002);
        RecordingView view = new RecordingView();
        ChatPresenter presenter = new ChatPresenter(app, view, "chat");
        presenter.getChatListMessageDataByLocal("32001", null, 1);
        idle();
        assertEquals(20, view.loaded.size());
        assertEquals("m6", text(view.loaded.get(0)));
        assertEquals("m25", text(view.loaded.get(19)));

        MessageInfo firstShown = view.loaded.get(0);
        view.loaded.clear();
        presenter.getChatListMessageDataByLocal("32001", firstShown, 1);
        idle();
        assertEquals(5, view.loaded.size());
        assertEquals("m1", text(view.loaded.get(0)));
        assertEquals("m5", text(view.loaded.get(4)));
        assertTrue(view.loadedOlderPage);
    }

    @Test
    public void emptyTextIsNotSent() {
        loginAs(33001);
        RecordingView view = new RecordingView();
        assertNull(new ChatPresenter(app, view, "chat").sendTextMsg("", "33002", 1, null));
        idle();
        assertTrue(view.added.isEmpty());

        loginAs(33002);
        RecordingView other = new RecordingView();
        new ChatPresenter(app, other, "chat").getChatListMessageDataByLocal("33001", null, 1);
        idle();
        assertTrue(other.loaded.isEmpty());
    }

    private static String text(MessageInfo info) {
        return info.getTimMessage().getTextElem().getText();
    }

    private void loginAs(long uid) {
        ImCoreUtils.getInstance().login(uid);
        final boolean[] ok = {false};
        TIMLoginManager.login(String.valueOf(uid), "sig-" + uid, new TIMLoginManager.TIMLoginCallBack() {
            @Override
            public void onSuccess(Object obj) {
                ok[0] = true;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        idle();
        assertTrue(ok[0]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat screen as the presenter sees it. */
    private static class RecordingView implements IChatView {
        final List<MessageInfo> added = new ArrayList<>();
        final List<MessageInfo> loaded = new ArrayList<>();
        boolean loadedOlderPage;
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

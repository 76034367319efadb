package com.obvadex.renren.android.lib.im.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.renren.android.lib.im.beans.ConversationInfo;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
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
 * Job 30: the conversation list shows one row per chat partner, the latest first, with its unread count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatSessionListViewPresenterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ObvaDexBaseModuleHelper.instance().init(app);
        TIMLoginManager.initIM(app, 1400000001);
        idle();
    }

    @Test
    public void conversationsArriveNewestFirstWithUnreadCounts() {
        loginAs(30001);
        ChatPresenter alice = new ChatPresenter(app, null, "chat");
        alice.sendTextMsg("hi", "30003", 1, null);
        alice.sendTextMsg("are you there?", "30003", 1, null);
        idle();
        loginAs(30002);
        new ChatPresenter(app, null, "chat").sendTextMsg("later one", "30003", 1, null);
        idle();

        loginAs(30003);
        RecordingView view = new RecordingView();
        new ChatSessionListViewPresenter(app, view, "sessions").getChatSessionLIst();
        idle();

        assertEquals(2, view.list.size());
        ConversationInfo first = view.list.get(0);
        ConversationInfo second = view.list.get(1);
        assertEquals("30002", first.userId);
        assertEquals(1, first.v2TIMConversation.getUnreadCount());
        assertEquals("30001", second.userId);
        assertEquals(2, second.v2TIMConversation.getUnreadCount());
        assertEquals("are you there?", second.v2TIMConversation.getLastMessage().getTextElem().getText());
    }

    @Test
    public void systemAccountsAreLeftOutOfTheList() {
        loginAs(21);
        new ChatPresenter(app, null, "chat").sendTextMsg("notice", "30013", 1, null);
        idle();
        loginAs(30011);
        new ChatPresenter(app, null, "chat").sendTextMsg("hello", "30013", 1, null);
        idle();

        loginAs(30013);
        RecordingView view = new RecordingView();
        new ChatSessionListViewPresenter(app, view, "sessions").getChatSessionLIst();
        idle();

        assertEquals(1, view.list.size());
        assertEquals("30011", view.list.get(0).userId);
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

    /** The conversation list screen as the presenter sees it. */
    private static class RecordingView implements IChatSessionListView {
        final List<ConversationInfo> list = new ArrayList<>();

        @Override
        public void intListData2View(List<ConversationInfo> dataList) {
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
            return new double[0];
        }

        @Override
        public String getUserName() {
            return "";
        }
    }
}

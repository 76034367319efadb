package com.obvadex.renren.android.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.utils.TIMLoginManager;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.SocialApi;
import com.obvadex.stub.safe.SafeServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the chat, friend and group job tests share: the servers of stubs/ (started once: the program
 * reads their addresses into constants once per run), users of their own, a user signed in as the
 * login leaves it (sessions of the REST and legacy APIs and of the IM), waiting for answers, and the
 * texts a screen shows.
 */
public final class SocialJobs {

    private static boolean imReady;

    private SocialJobs() {
    }

    public static SocialApi servers() throws IOException {
        LocalServers.start();
        return SocialApi.of(LocalServers.safe());
    }

    public static SafeServer.Account user(int uid, String name) {
        SafeServer.Account account = LocalServers.safe().account(uid);
        return account != null ? account : LocalServers.safe().addAccount(uid, name, "pw" + uid, null, null);
    }

    /**
     * uid signed in (after the previous user's logout dropped the cached friends): the session keys, the
     * user's ids and the login flag where the login keeps them; the IM too.
     */
    public static void signIn(int uid) {
        JobTestSupport.freshAccountTable();
        MyFriendsDataManager.getInstance().clearFriendsData();
        String[] session = LocalServers.safe().openSession(uid);
        ServiceProvider.m_sessionKey = session[0];
        ServiceProvider.m_secretKey = session[1];
        UserManager.getInstance().setSessionKey(session[0]);
        UserManager.getInstance().setUserId(String.valueOf(uid));
        Variables.user_id = uid;
        Variables.user_name = LocalServers.safe().account(uid).name;
        Variables.head_url = "";
        SettingManager.getInstance().setLoginState(true);
        com.obvadex.renren.android.setting.utils.SettingManager.getInstance().setLoginState(true);
        if (!imReady) {
            TIMLoginManager.initIM(RuntimeEnvironment.getApplication(), 1400000001);
            imReady = true;
        }
        TalkManager.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication(), Variables.user_name, uid, session[1], true);
        final boolean[] talkDb = {false};
        DBEvent.sendDbRequest(new NoArgDBRequest() {
            @Override
            public void dbOperation() {
                talkDb[0] = true;
            }
        });
        try {
            await(() -> talkDb[0]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    public static void signOut() {
        SettingManager.getInstance().setLoginState(false);
        com.obvadex.renren.android.setting.utils.SettingManager.getInstance().setLoginState(false);
        ServiceProvider.m_sessionKey = "";
        ServiceProvider.m_secretKey = "";
        UserManager.getInstance().setSessionKey("");
        UserManager.getInstance().setUserId("");
        Variables.user_id = 0;
        Variables.user_name = "";
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (answers come from the servers' threads), at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            assertTrue("timed out; calls " + LocalServers.legacy().calls() + " " + LocalServers.rest().paths(),
                    System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The activity started next from an activity (or the application when from is null), of the expected class. */
    public static Intent next(Activity from, Class<?> expected) {
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lays a list out so that its rows exist. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 3000);
    }

    /** The texts of the visible views under view, laid-out list rows included. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof RecyclerView) {
            layout(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

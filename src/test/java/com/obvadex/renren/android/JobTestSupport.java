package com.obvadex.renren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.dao.TestDaos;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;
import com.obvadex.renren.android.network.talk.utils.Config;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.activitys.SettingActivity;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.stub.LocalServers;
import com.tencent.imsdk.v2.V2TIMManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Steps the job tests share: the servers, typing, clicking, waiting for answers, the next screen. */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /** Starts the program's servers on this machine (made once per run, their stores stay; see signOut). */
    public static void servers() throws Exception {
        LocalServers.start();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the answers of the servers come on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** A finger's touch through the window, in five moves from (x0, y0) to (x1, y1). */
    public static void drag(View root, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        for (int i = -1; i <= 6; i++) {
            int action = i < 0 ? MotionEvent.ACTION_DOWN : i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            float f = Math.max(0, Math.min(5, i)) / 5f;
            MotionEvent event = MotionEvent.obtain(t, t + 20 * (i + 1), action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the next screen the activity starts and checks which it is. */
    public static Intent next(Activity from, Class<?> expected) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Signs in as the login screens do (the password call, then the shared success steps) on a program that
     * starts signed out (signOut), and returns once the login's background work is done: its task on the main
     * thread (the login broadcast), the IM signed in with the user's friends, the talk database open.
     */
    public static VerifyPasswordBean signIn(String account, String password) throws Exception {
        signOut();
        return logIn(account, password);
    }

    /** Signs in as signIn does, on the program as it is (after its own logout, logOut), not reset to a fresh start. */
    public static VerifyPasswordBean logIn(String account, String password) throws Exception {
        final VerifyPasswordBean[] answer = new VerifyPasswordBean[1];
        LoginApiManager.loginByPassword(account, password, "", "", 0, 0, 0, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                answer[0] = (VerifyPasswordBean) successOb;
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });
        await(() -> answer[0] != null);
        assertEquals(answer[0].errorMsg, 0, answer[0].errorCode);
        final String uid = String.valueOf(answer[0].data.uid);
        final long broadcasts = loginBroadcasts();
        LoginSuccessUtils.getInstance().loginSuccess(answer[0], account, password, null);
        final boolean[] talkDb = {false};
        DBEvent.sendDbRequest(new NoArgDBRequest() {
            @Override
            public void dbOperation() {
                talkDb[0] = true;
            }
        });
        await(() -> talkDb[0] && uid.equals(V2TIMManager.getInstance().getLoginUser()) && !MyFriendManager.getInstance().isLoading
                && loginBroadcasts() > broadcasts);
        return answer[0];
    }

    /** Logs out as the user does: the settings' 退出登录, confirmed (确定); returns the settings screen, closed by it. */
    public static SettingActivity logOut() throws Exception {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(hub, R.id.rl_setting_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn).performClick();
        await(hub::isFinishing);
        return hub;
    }

    private static long loginBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        String action = app.getString(R.string.action_log_in);
        return java.util.Arrays.stream(shadowOf(app).getBroadcastIntents().toArray(new Intent[0])).filter(i -> i != null && action.equals(i.getAction())).count();
    }

    /**
     * Signed out, as a fresh start of the program is: no session or user in its statics (what the logout clears,
     * LogoutUtils and the resident service's end: the cached friends, the talk connection, the IM), its DAOs,
     * settings and logout (DesktopService) on this test's application (the program made them for the first
     * application of the JVM), and the server addresses it reads once (the legacy API root, the talk Config) read
     * from the settings servers() set.
     */
    public static void signOut() {
        ServiceProvider.setM_test_apiUrl(System.getProperty("renren.setting.BASE_URL", ServiceProvider.getM_test_apiUrl()));
        Config.initTalkURL();
        TestDaos.renew();
        Application app = RuntimeEnvironment.getApplication();
        SettingManager.getInstance().init(app);
        com.obvadex.renren.android.setting.utils.SettingManager.getInstance().init(app);
        ReflectionHelpers.setStaticField(DesktopService.class, "instance", null);
        ServiceProvider.m_sessionKey = "";
        ServiceProvider.m_secretKey = "";
        UserManager.getInstance().setSessionKey("");
        UserManager.getInstance().setUserId("");
        Variables.clear();
        MyFriendsDataManager.getInstance().clearFriendsData();
        MyFriendManager.getInstance().release();
        TalkManager.INSTANCE.stopTalkConnection();
        // and no talk user or connection still signing in (stop ends only a signed-in one): else a talk start left over
        // from an earlier test (a reconnect timer) signs the earlier user in, and that connection stays for the next user
        com.obvadex.renren.android.network.talk.messagecenter.Connection left = ReflectionHelpers.getStaticField(ConnectionManager.class, "sConnection");
        if (left != null) {
            left.disconnect(true);
        }
        ReflectionHelpers.setStaticField(ConnectionManager.class, "sConnection", null);
        ReflectionHelpers.setField(TalkManager.INSTANCE, "mUserId", 0L);
        ReflectionHelpers.setField(TalkManager.INSTANCE, "mUserSecret", "");
        V2TIMManager.getInstance().logout(null);
        com.obvadex.renren.utils.RSA.RSA_OR_MD5 = 0; // an earlier legacy sign-in's choice of RSA, as a fresh start has none
    }

    /** The last 6-digit code in a text. */
    public static String code(String text) {
        return text.replaceAll("\\D", "");
    }
}

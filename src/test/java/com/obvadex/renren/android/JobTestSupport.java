package com.obvadex.renren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.dao.TestDaos;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.stub.LocalServers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Steps the job tests share: the servers, typing, clicking, waiting for answers, the next screen. */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /** Starts the program's servers on this machine (once per run: the program keeps their addresses). */
    public static void servers() throws Exception {
        LocalServers.start();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the answers of the servers come on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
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
     * Makes the account table be read from this test's database. The program's DAO singleton keeps the helper
     * it opened on an earlier test's (since replaced) application, so BaseActivity's reload of the signed-in
     * account (it reloads when the user has no head photo) would give back an earlier test's account.
     */
    public static void freshAccountTable() {
        try {
            Field helper = AccountDAO.class.getDeclaredField("dbHelper");
            helper.setAccessible(true);
            helper.set(DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT), null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in as the login screens do: the password call, then the shared success steps. */
    public static VerifyPasswordBean signIn(String account, String password) throws Exception {
        TestDaos.renew();
        freshAccountTable();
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
        LoginSuccessUtils.getInstance().loginSuccess(answer[0], account, password, null);
        // The login flag is kept in the "setting" preferences, which two SettingManager singletons read; in this
        // JVM each may hold the preferences of the test that first used it, so both are told.
        com.obvadex.renren.android.settingManager.SettingManager.getInstance().setLoginState(true);
        idle();
        return answer[0];
    }

    /** The last 6-digit code in a text. */
    public static String code(String text) {
        return text.replaceAll("\\D", "");
    }
}

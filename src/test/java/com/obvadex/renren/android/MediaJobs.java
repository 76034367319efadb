package com.obvadex.renren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.stub.LocalServers;

import java.util.concurrent.Callable;

/** What the job tests of publishing, campus, live, video and photos share: signing in, waiting. */
public final class MediaJobs {

    /** A seeded user of LocalServers (password linxiao123) and a friend of hers. */
    public static final int LIN = 200001;
    public static final int ZHOU = 200002;

    private MediaJobs() {
    }

    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    /** Signs in through the program's own login, as the login screen does. */
    public static void signIn(int uid, String password) throws Exception {
        JobTestSupport.signIn(String.valueOf(uid), password);
    }

    public static void signOut() {
        JobTestSupport.signOut();
    }

    /** Runs the main looper until done holds (network answers come on other threads), 10 s at most. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what + " " + LocalServers.legacy().calls() + " " + ServiceProvider.getM_test_apiUrl() + " " + LocalServers.legacy().apiUrl(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Whether a shown text view under root has exactly this text. */
    public static boolean shows(android.view.View root, String text) {
        if (root.getVisibility() != android.view.View.VISIBLE) {
            return false;
        }
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The legacy API replacement served method (background calls such as the op log arrive in any order). */
    public static void assertCalled(String method) {
        assertTrue(method + " in " + LocalServers.legacy().calls(), LocalServers.legacy().calls().contains(method));
    }
}

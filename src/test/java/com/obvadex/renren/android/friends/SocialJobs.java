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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.SocialApi;
import com.obvadex.stub.safe.SafeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the chat, friend and group job tests share: the servers of stubs/ (started once: the program
 * reads their addresses into constants once per run), users of their own, a user signed in through the
 * login, waiting for answers, and the texts a screen shows.
 */
public final class SocialJobs {

    private SocialJobs() {
    }

    public static SocialApi servers() throws Exception {
        JobTestSupport.servers();
        return SocialApi.of(LocalServers.safe());
    }

    public static SafeServer.Account user(int uid, String name) {
        SafeServer.Account account = LocalServers.safe().account(uid);
        return account != null ? account : LocalServers.safe().addAccount(uid, name, "pw" + uid, null, null);
    }

    /** uid signed in through the login's own calls, its background work done (JobTestSupport.signIn). */
    public static void signIn(int uid) {
        try {
            JobTestSupport.signIn(String.valueOf(uid), LocalServers.safe().account(uid).password);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The desktop as the login opens it (on the tab given), with the resident service it starts running (the host runs it). */
    public static NewDesktopActivity desktop(int tab) {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), NewDesktopActivity.class)
                .putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, tab);
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class, home).setup().get();
        idle();
        return desktop;
    }

    /** The signed-in user sends a text in the legacy chat with uid (opened as a profile opens it); returns once the talk server has it. */
    public static void talkSend(long uid, String name, String text) throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatContentActivity.show(profile, uid, name, MessageSource.SINGLE);
        ChatContentActivity chat = Robolectric.buildActivity(ChatContentActivity.class, next(profile, ChatContentActivity.class)).setup().get();
        idle();
        ((EditText) chat.findViewById(R.id.message_edit)).setText(text);
        chat.findViewById(R.id.send_button).performClick();
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains(uid + "@") && m.contains(text)));
    }

    public static void signOut() {
        JobTestSupport.signOut();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (answers come from the servers' threads), at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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

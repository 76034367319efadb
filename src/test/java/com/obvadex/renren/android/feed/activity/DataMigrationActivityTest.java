/*
 * Tests DataMigrationActivity against the local move stub. One user gets an old chat and an old
 * post to move. A plain host activity starts the migration screen, which is built from the intent
 * that host started. The test advances the main looper's clock between the screen's tips, waits
 * for the screen to finish with RESULT_OK, and checks the moved records and their order.
 */
package com.obvadex.renren.android.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MoveApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Data move: the migration screen polls the move until the user's old posts and chats are moved, then closes. */
@RunWith(RobolectricTestRunner.class)
public class DataMigrationActivityTest {

    /**
     * The servers start once per class, and each test signs out afterwards.
     */
    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @After
    public void signOut() {
        SocialJobs.signOut();
    }

    @Test
    public void oldPostsAndChatsAreMovedAndTheScreenCloses() throws Exception {
        // Signing out first makes sure the sign-in below starts from no session.
        SocialJobs.signOut();
        SocialJobs.user(238001, "魏");
        MoveApi move = MoveApi.of(LocalServers.safe());
        // The boolean separates the two kinds: false here is the chat record and true below is the
        // post.
        move.addOld(238001, false, "旧聊天记录 238001");
        move.addOld(238001, true, "旧新鲜事 238001");
        SocialJobs.signIn(238001);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DataMigrationActivity.show(host);
        DataMigrationActivity page = Robolectric.buildActivity(DataMigrationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        SocialJobs.await(() -> "准备迁移".equals(JobTestSupport.text(page, R.id.tv_data_move_tip)));
        // The screen moves on after delays, so the looper's clock is pushed 3 s forward before
        // waiting for the next tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SocialJobs.await(() -> "聊天进行中".equals(JobTestSupport.text(page, R.id.tv_data_move_tip)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SocialJobs.await(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        List<String> moved = new ArrayList<>();
        for (MoveApi.Record r : move.moved(238001)) {
            moved.add(r.text);
        }
        // The post is expected to be moved before the chat, even though the chat was added first.
        assertEquals("[旧新鲜事 238001, 旧聊天记录 238001]", moved.toString());
    }
}

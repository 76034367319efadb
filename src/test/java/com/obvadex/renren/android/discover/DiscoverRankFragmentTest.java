package com.obvadex.renren.android.discover;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.LiveApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 70: the boards page opens on the week star board, which names this week's receivers of each gift. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverRankFragmentTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void weekStarBoardNamesTheGiftsReceivers() throws Exception {
        MediaJobs.servers();
        LiveApi live = LiveApi.of(LocalServers.safe());
        LiveApi.Gift star = live.addGift("流星", 10, 1);
        live.give(MediaJobs.LIN, MediaJobs.ZHOU, star, 3);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        // as the visitors' home page opens the boards
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), DiscoverRankFragment.class, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();
        JobTestSupport.await(() -> MediaJobs.shows(screen, "流星") && MediaJobs.shows(screen, "周明"));
    }
}

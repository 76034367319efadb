package com.obvadex.renren.android.discover;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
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

    /** Job 70: the 星月 board (rank.getVipStarRank) ranks the givers, the greatest first, with their tickets. */
    @Test
    public void starMonthBoardRanksTheGivers() throws Exception {
        MediaJobs.servers();
        LocalServers.safe().addAccount(307001, "豪爽的星月", "pw307001", "13900307001", null);
        LocalServers.safe().addAccount(307002, "大方的星月", "pw307002", "13900307002", null);
        LiveApi live = LiveApi.of(LocalServers.safe());
        LiveApi.Gift crown = live.addGift("星月皇冠", 1000000, 1);
        live.give(307001, MediaJobs.ZHOU, crown, 2);
        live.give(307002, MediaJobs.ZHOU, crown, 1);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        Bundle args = new Bundle();
        args.putInt("currentIndex", DiscoverRankFragment.INDEX_XINGYUE);
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), DiscoverRankFragment.class, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();
        JobTestSupport.await(() -> MediaJobs.shows(screen, "2000000 票") && MediaJobs.shows(screen, "1000000 票"));
    }
}

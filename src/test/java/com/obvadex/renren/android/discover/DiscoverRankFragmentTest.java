package com.obvadex.renren.android.discover;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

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

    /**
     * Job 70: the 星月 board (rank.getVipStarRank) ranks the givers, the greatest first, with their tickets; last
     * month's three greatest (rank.getHistoryVipStarRank) open under it.
     */
    @Test
    public void starMonthBoardRanksTheGivers() throws Exception {
        MediaJobs.servers();
        LocalServers.safe().addAccount(307001, "豪爽的星月", "pw307001", "13900307001", null);
        LocalServers.safe().addAccount(307002, "大方的星月", "pw307002", "13900307002", null);
        LiveApi live = LiveApi.of(LocalServers.safe());
        LiveApi.Gift crown = live.addGift("星月皇冠", 1000000, 1);
        live.give(307001, MediaJobs.ZHOU, crown, 2);
        live.give(307002, MediaJobs.ZHOU, crown, 1);
        LocalServers.safe().addAccount(307003, "上月的星月", "pw307003", "13900307003", null);
        live.give(307003, MediaJobs.ZHOU, crown, 3);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        live.giftRecords().get(live.giftRecords().size() - 1).time = lastMonth.getTimeInMillis();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        Bundle args = new Bundle();
        args.putInt("currentIndex", DiscoverRankFragment.INDEX_XINGYUE);
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), DiscoverRankFragment.class, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();
        JobTestSupport.await(() -> MediaJobs.shows(screen, "2000000 票") && MediaJobs.shows(screen, "1000000 票"));

        JobTestSupport.await(() -> MediaJobs.shows(screen, "点击查看上月前三"));
        FeedJobs.clickText(screen, "点击查看上月前三");
        String month = new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(lastMonth.getTime());
        ArrayList<View> period = new ArrayList<>();
        JobTestSupport.await(() -> {
            screen.findViewsWithText(period, month, View.FIND_VIEWS_WITH_TEXT);
            return !period.isEmpty() && MediaJobs.shows((View) period.get(0).getParent(), "上月的星月");
        });
        assertTrue(MediaJobs.shows((View) period.get(0).getParent(), "3000000 票"));
        assertFalse(ShadowToast.showedToast(page.getString(R.string.Methods_java_6)));
    }
}

/*
 * Tests the boards page of DiscoverRankFragment and its online star boards against the local live
 * stub. Each test first seeds gifts and givings, and some shift a giving's time so it falls into
 * an earlier period. It then signs in, opens the fragment in a TerminalIAcitvity built from the
 * intent the show call starts, and waits for texts on the screen. Board tabs are picked with the
 * "currentIndex" argument or by clicking tab labels. History rows are found through their toggle
 * label, and the label's parent holds the row.
 */
package com.obvadex.renren.android.discover;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

/** The boards page opens on the week star board, which names this week's receivers of each gift. */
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
        // LIN gives ZHOU three of the new gift, so the week star board has one receiver to name
        // for it.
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
        // The check passes only once both the gift's name and the receiver's name are visible
        // somewhere on the page.
        JobTestSupport.await(() -> MediaJobs.shows(screen, "流星") && MediaJobs.shows(screen, "周明"));
    }

    /**
     * The 星月 board (rank.getVipStarRank) ranks the givers, the greatest first, with their tickets; last
     * month's three greatest (rank.getHistoryVipStarRank) open under it.
     */
    @Test
    public void starMonthBoardRanksTheGivers() throws Exception {
        MediaJobs.servers();
        LocalServers.safe().addAccount(307001, "豪爽的星月", "pw307001", "13900307001", null);
        LocalServers.safe().addAccount(307002, "大方的星月", "pw307002", "13900307002", null);
        LiveApi live = LiveApi.of(LocalServers.safe());
        LiveApi.Gift crown = live.addGift("星月皇冠", 1000000, 1);
        // The board's ticket texts follow from the gift's value: 2 × 1000000 gives "2000000 票" for
        // 307001 and 1 × 1000000 gives "1000000 票" for 307002.
        live.give(307001, MediaJobs.ZHOU, crown, 2);
        live.give(307002, MediaJobs.ZHOU, crown, 1);
        LocalServers.safe().addAccount(307003, "上月的星月", "pw307003", "13900307003", null);
        // 307003's giving of 3 is the last record added, and the lines below move only that record
        // into last month.
        live.give(307003, MediaJobs.ZHOU, crown, 3);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Day 15 exists in every month. After going back one month the record lands well inside
        // last month, whatever today's day is.
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        live.giftRecords().get(live.giftRecords().size() - 1).time = lastMonth.getTimeInMillis();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        Bundle args = new Bundle();
        // "currentIndex" picks the board the page opens on, here the 星月 board.
        args.putInt("currentIndex", DiscoverRankFragment.INDEX_XINGYUE);
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), DiscoverRankFragment.class, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();
        JobTestSupport.await(() -> MediaJobs.shows(screen, "2000000 票") && MediaJobs.shows(screen, "1000000 票"));

        // The history toggle appears only after the board's answer arrives, so the test waits for
        // it before clicking.
        JobTestSupport.await(() -> MediaJobs.shows(screen, "点击查看上月前三"));
        FeedJobs.clickText(screen, "点击查看上月前三");
        // The history block is headed with last month in this pattern, with the month not
        // zero-padded.
        String month = new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(lastMonth.getTime());
        ArrayList<View> period = new ArrayList<>();
        JobTestSupport.await(() -> {
            screen.findViewsWithText(period, month, View.FIND_VIEWS_WITH_TEXT);
            // The first view reading the month heads the history block. Its parent must list
            // 307003, whose 3 crowns show as 3000000 票.
            return !period.isEmpty() && MediaJobs.shows((View) period.get(0).getParent(), "上月的星月");
        });
        assertTrue(MediaJobs.shows((View) period.get(0).getParent(), "3000000 票"));
        // The page must not have shown the Methods_java_6 string as a toast while loading these
        // boards.
        assertFalse(ShadowToast.showedToast(page.getString(R.string.Methods_java_6)));
    }

    /**
     * The 人气 day board's "昨日前三" (rank.getOnlineStarsHistoryHotRank) names yesterday's greatest receivers,
     * the 贡献 week board's "上周前三" (rank.getArContribHistoryRank) last week's greatest givers.
     */
    @Test
    public void dayAndWeekBoardsShowTheirLastTopThree() throws Exception {
        MediaJobs.servers();
        LocalServers.safe().addAccount(307011, "今日的主播", "pw307011", "13900307011", null);
        LocalServers.safe().addAccount(307012, "昨日的主播", "pw307012", "13900307012", null);
        LocalServers.safe().addAccount(307013, "本周的贡献", "pw307013", "13900307013", null);
        LocalServers.safe().addAccount(307014, "上周的贡献", "pw307014", "13900307014", null);
        LiveApi live = LiveApi.of(LocalServers.safe());
        LiveApi.Gift rose = live.addGift("人气玫瑰", 100, 1);
        // The givings are 307013 → 307011 one rose, 307013 → 307012 two, and 307014 → 307011 five.
        live.give(307013, 307011, rose, 1);
        live.give(307013, 307012, rose, 2);
        live.give(307014, 307011, rose, 5);
        int n = live.giftRecords().size();
        // The second-to-last record (307013 → 307012) moves back a day, so 昨日的主播 is yesterday's
        // greatest receiver.
        live.giftRecords().get(n - 2).time -= 24 * 3600 * 1000L;
        // The last record (307014's five roses) moves back seven days, into last week, so 上周的贡献 is
        // last week's greatest giver.
        live.giftRecords().get(n - 1).time -= 7 * 24 * 3600 * 1000L;
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        Bundle args = new Bundle();
        args.putInt("currentIndex", DiscoverRankFragment.INDEX_ZRENQI);
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), DiscoverRankFragment.class, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();
        JobTestSupport.await(() -> MediaJobs.shows(screen, "点击查看昨日前三"));
        FeedJobs.clickText(screen, "点击查看昨日前三");
        // After expanding, the label switches to "点击收起昨日前三", and the row under it must name
        // yesterday's receiver.
        JobTestSupport.await(() -> rowShows(screen, "点击收起昨日前三", "昨日的主播"));

        FeedJobs.clickText(screen, "贡献");
        JobTestSupport.await(() -> MediaJobs.shows(screen, "点击查看上周前三"));
        // Other boards may also show a "周榜" label. Walking up from this board's history label to
        // its content pager scopes the click to the tab beside that pager.
        View board = labelled(screen, "点击查看上周前三");
        while (board.getId() != R.id.discover_popularity_layout_contentpager) {
            board = (View) board.getParent();
        }
        FeedJobs.clickText((View) board.getParent(), "周榜");
        // The 周榜 board shows the same history label, so it is expanded the same way as the day
        // board.
        FeedJobs.clickText(screen, "点击查看上周前三");
        JobTestSupport.await(() -> rowShows(screen, "点击收起上周前三", "上周的贡献"));
        assertFalse(ShadowToast.showedToast(page.getString(R.string.Methods_java_6)));
    }

    /**
     * findViewsWithText matches views whose text contains label, ignoring case, and the first
     * match is returned. Null means none is shown yet, which lets the awaits keep polling.
     */
    private static View labelled(View screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The history row under the label (the label's parent holds it) names name. */
    private static boolean rowShows(View screen, String label, String name) {
        // While the label is absent this answers false instead of failing, so the await retries.
        View row = labelled(screen, label);
        return row != null && MediaJobs.shows((View) row.getParent(), name);
    }

    /** The online stars' boards make each tab's page when the pager first asks for it. */
    @Test
    public void onlineStarBoardsMakeTheirPages() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), DiscoverOnlineStarFragment.class, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        // Measuring and laying out the page makes the pager ask for its pages. Without it the
        // content pager would have no children.
        FeedJobs.draw(page); // the pager asks for its pages as it is laid out
        assertTrue(((ViewGroup) page.findViewById(R.id.discover_onlinestar_layout_contentpager)).getChildCount() > 0);
    }
}

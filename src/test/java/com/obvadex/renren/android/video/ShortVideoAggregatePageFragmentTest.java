/*
 * Tests the short-video screens against local stub servers. They cover the aggregate list that
 * opens a player, the viewing-history cache written by ViewedShortVideoFragment, and a player that
 * resumes after a replay. Each screen is reached by calling its show method, taking the started
 * intent from the shadow application and building TerminalIAcitvity from it. Servers are stopped
 * once after the whole class, and the user is signed out after each test.
 */
package com.obvadex.renren.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.shortVideo.ViewedShortVideoFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.video.play.PlayerErrorAndInfoController;
import com.obvadex.renren.android.video.play.ShortVideoPlayFragment;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.android.video.play.entity.ShortVideoItem;
import com.obvadex.renren.utils.json.JsonValue;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The short video page lists the videos, and a tap on a cover opens its player. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoAggregatePageFragmentTest {

    @AfterClass
    public static void stopServers() throws Exception {
        // Runs once after every test in the class, so the servers started by MediaJobs.servers()
        // serve all of its tests.
        LocalServers.stop();
    }

    @After
    public void signOut() {
        // Signing out after each test means no test begins with the previous test's signed-in
        // user.
        MediaJobs.signOut();
    }

    @Test
    public void listedVideoOpensItsPlayer() throws Exception {
        MediaJobs.servers();
        MediaApi.ShortVideo video = LocalServers.legacy().media().addShortVideo(MediaJobs.ZHOU, "山顶日出",
                LocalServers.legacy().baseUrl() + "/video/1.mp4");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        // show only starts an activity; the intent it recorded is read back and built below, so
        // the fragment actually runs.
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), ShortVideoAggregatePageFragment.class, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        // The list loads asynchronously from the stub server, so the test polls until the posted
        // title appears.
        JobTestSupport.await(() -> MediaJobs.shows(page.findViewById(R.id.short_video_list_view), "山顶日出"));
        // findViewById returns the first cover in the hierarchy, which here is the only listed
        // video.
        page.findViewById(R.id.cover_img).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(ShortVideoPlayTerminalFragment.class.getName(), player.getStringExtra("the_show_fragment"));
        // The player must receive the posted video's id through the fragment-args bundle under
        // VALUE_VIDEO_ID.
        assertEquals(video.id, player.getBundleExtra("the_fragment_args").getLong(ShortVideoPlayTerminalFragment.VALUE_VIDEO_ID));
    }

    /** A watched video whose id is part of the id of a video watched before still goes into the viewing history. */
    @Test
    public void videoWithAShorterIdIsKeptInTheViewingHistory() {
        ShortVideoItem first = new ShortVideoItem();
        // The ids 12 and then 1 are chosen so that the later id's text "1" is contained in the
        // earlier id's text "12".
        first.id = 12;
        first.title = "sunrise";
        ShortVideoItem second = new ShortVideoItem();
        second.id = 1;
        second.title = "sunset";
        ViewedShortVideoFragment.saveViewedVideoData(System.currentTimeMillis(), first, 0);
        ViewedShortVideoFragment.saveViewedVideoData(System.currentTimeMillis(), second, 0);
        // The history is read before the cache is deleted on the next line, so the assertion still
        // sees what was saved.
        JsonValue history = JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.SHORT_VIDEO_HISTORY);
        // the cache's path list outlives this test's files: it is emptied while they stand, for the tests after it
        JasonFileUtil.deleteCache(JasonFileUtil.JASONCACHETYPE.SHORT_VIDEO_HISTORY, null);
        // Only the second title is checked, because the case under test is the video with the
        // shorter id surviving the save.
        assertTrue(history != null && history.toJsonString().contains("sunset"));
    }

    @Test
    public void aVideoReplayedAfterItsEndResumesWhereItWasPaused() throws Exception {
        // the player replays a video at its end; paused in its second round, 播放 goes on from where it stood
        MediaJobs.servers();
        MediaApi.ShortVideo video = LocalServers.legacy().media().addShortVideo(MediaJobs.ZHOU, "山顶日出",
                LocalServers.legacy().baseUrl() + "/video/1.mp4");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        ShortVideoPlayTerminalFragment.show(RuntimeEnvironment.getApplication(), video.id, MediaJobs.ZHOU, 0);
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        VerticalViewPager pager = page.findViewById(R.id.short_video_view_pager);
        // getItem(0) is only reached once the adapter exists and holds at least one page;
        // otherwise the index would be out of range.
        JobTestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        ShortVideoPlayFragment player = (ShortVideoPlayFragment) ((RRFragmentAdapter) pager.getAdapter()).getItem(0);
        View play = pager.findViewById(R.id.play_btn_2);
        // Waits until the play button is hidden before completion is signalled, so the completion
        // reaches a page that has left its initial play state.
        JobTestSupport.await(() -> play.getVisibility() == View.GONE);
        // Posting PLAYER_COMPLETE to the player's handler simulates the video reaching its end,
        // which starts the replay.
        player.getHandler().sendEmptyMessage(PlayerErrorAndInfoController.PLAYER_COMPLETE);
        // Idles so the queued completion and its replay are handled before the seek.
        MediaJobs.idle();
        player.seek(3000);
        player.pause();
        player.resume();
        MediaJobs.idle();
        // A result of 3000 after pause and resume shows that playback continued from the seek
        // point instead of restarting the replayed video.
        assertEquals(3000, player.getCurrentPosition());
    }
}

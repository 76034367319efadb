package com.obvadex.renren.android.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 75: the short video page lists the videos, and a tap on a cover opens its player. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoAggregatePageFragmentTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void listedVideoOpensItsPlayer() throws Exception {
        MediaJobs.servers();
        MediaApi.ShortVideo video = LocalServers.legacy().media().addShortVideo(MediaJobs.ZHOU, "山顶日出",
                LocalServers.legacy().baseUrl() + "/video/1.mp4");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), ShortVideoAggregatePageFragment.class, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        JobTestSupport.await(() -> MediaJobs.shows(page.findViewById(R.id.short_video_list_view), "山顶日出"));
        page.findViewById(R.id.cover_img).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(ShortVideoPlayTerminalFragment.class.getName(), player.getStringExtra("the_show_fragment"));
        assertEquals(video.id, player.getBundleExtra("the_fragment_args").getLong(ShortVideoPlayTerminalFragment.VALUE_VIDEO_ID));
    }
}

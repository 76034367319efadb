package com.obvadex.renren.android.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.lookaround.DailyHotSpotActivity;
import com.obvadex.renren.android.lookaround.DailyHotspotFragment;
import com.obvadex.renren.android.lookaround.HotSpotPushReceiver;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 95: a tap on a push (hot spots, a special-attention comment) reaches its receiver, which opens
 * the target page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The program reads the servers' addresses once per run: they are set before anything starts. */
    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @After
    public void signOut() {
        ServiceProvider.m_sessionKey = "";
    }

    @Test
    public void hotSpotPushOpensTheDailyHotSpotsOnTheSentPage() {
        Intent push = new Intent(HotSpotPushReceiver.HOT_SPOT_PUSH_RECEIVER).putExtra("fist_page_shown", 2);
        new HotSpotPushReceiver().onReceive(app, push);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DailyHotSpotActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(DailyHotspotFragment.class.getName(), opened.getStringExtra("the_show_fragment"));
        assertEquals(2, opened.getBundleExtra("the_fragment_args").getInt("fist_page_shown"));
    }

    @Test
    public void specialAttentionCommentPushOpensTheStatusComments() {
        ServiceProvider.m_sessionKey = "session";
        String data = "{\"id\":\"9\",\"type\":\"502\",\"user_id\":\"295001\",\"user_name\":\"孙\",\"source_id\":\"7788\",\"isGiude\":\"1\"}";
        Intent push = new Intent(SpecialAttentionFeedPushReceiver.ACTION_SPECIAL_ATTENTION_PUSH)
                .putExtra(SpecialAttentionFeedPushReceiver.DATA_SPECIAL_ATTENTION_PUSH, data);
        new SpecialAttentionFeedPushReceiver().onReceive(app, push);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TerminalIAcitvity.class.getName(), opened.getComponent().getClassName());
        assertEquals(StatusCommentFragment.class.getName(), opened.getStringExtra("the_show_fragment"));
        Bundle args = opened.getBundleExtra("the_fragment_args");
        assertEquals(295001L, args.getLong("uid"));
        assertEquals(7788L, args.getLong("source_id"));
    }
}

package com.obvadex.renren.android.publisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: publish a status from the publisher screen; the post is stored by the legacy API (status.set). */
@RunWith(RobolectricTestRunner.class)
public class SendStatusActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @Before
    public void setUp() throws Exception {
        MediaJobs.servers();
        // Signed in to both APIs (the post page is the REST API's).
        FeedJobs.signIn(MediaJobs.LIN);
    }

    @After
    public void tearDown() throws Exception {
        FeedJobs.signOut();
    }

    @Test
    public void typedTextIsPublishedAsAPublicPostOfTheUser() throws Exception {
        int before = LocalServers.legacy().feedsOf(MediaJobs.LIN).size();
        SendStatusActivity activity = Robolectric.buildActivity(SendStatusActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.exContent)).setText("周末去看海");
        activity.findViewById(R.id.txSend).performClick();
        assertTrue(activity.isFinishing());

        MediaJobs.await("status.set", () -> LocalServers.legacy().feedsOf(MediaJobs.LIN).size() > before);
        FeedApi.Post post = LocalServers.legacy().feedsOf(MediaJobs.LIN).get(0);
        assertEquals("周末去看海", post.content);
        assertEquals(99, post.privacy);

        // One store: the post page (REST API) opens the post the publisher sent (legacy API).
        com.obvadex.renren.android.feed.activity.FeedDetailActivity.show(RuntimeEnvironment.getApplication(), post.uid, post.id);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.obvadex.renren.android.feed.activity.FeedDetailActivity.class, detail).setup().get();
        MediaJobs.await("the post page", () -> MediaJobs.shows(page.getWindow().getDecorView(), "周末去看海"));
    }
}

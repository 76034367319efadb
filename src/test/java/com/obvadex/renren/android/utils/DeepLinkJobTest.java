/*
 * Drives the app's link handling and its signed-out news broadcast under Robolectric. Each test
 * checks the result through what the code starts or posts: an intent taken with
 * JobTestSupport.next, or a notification read through the shadow NotificationManager.
 */
package com.obvadex.renren.android.utils;

import static com.obvadex.renren.android.JobTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.ui.PullUnloginNewsReceiver;
import com.obvadex.stub.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app link to a user's homepage opens that user's profile; a signed-out user gets the news reminder. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    @Test
    public void homepageLinkOpensTheProfile() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // pageUrlClick returns true when it handles the link; the userId in the query is what the
        // profile screen must receive.
        assertTrue(ParSingUrlUtils.pageUrlClick(page, "RR://Personal/UserHomePage?userId=200002"));
        Intent profile = next(page, PersonalActivity.class);
        // The default of 0 makes a missing extra fail the comparison instead of passing by
        // accident.
        assertEquals(200002L, profile.getLongExtra(PersonalActivity.PARAM_UID, 0));
    }

    /** A page's chat link that names only the friend (no userName) opens the chat with him. */
    @Test
    public void chatLinkWithoutANameOpensTheChat() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The parser is filled by parse() before the handler reads it, so the order of these two
        // calls matters.
        RenrenUrlParser link = new RenrenUrlParser("renrenaction://chat?friId=200002");
        link.parse();
        RenrenUrlHandler.dealRenrenactionUrl(page, null, link);
        Intent chat = next(page, ChatContentActivity.class);
        // The friend id reaches the chat as sessionId inside the fragment-args bundle, not as a
        // top-level extra.
        assertEquals(200002L, chat.getBundleExtra("the_fragment_args").getLong("sessionId"));
    }

    /** Logged-out reminder: the alarm's broadcast fetches the newest news (news.pullNoLogin) into a notification. */
    @Test
    public void signedOutReminderShowsTheNewestNews() throws Exception {
        MediaJobs.servers();
        FeedJobs.signOut();
        // Dated a minute ahead of now, so this item is the newest one the fetch can find.
        LocalServers.legacy().addNews("新生报到指南发布", "教务处", System.currentTimeMillis() + 60000);

        Application app = RuntimeEnvironment.getApplication();
        // The receiver is called directly with the application context, standing in for the
        // alarm's broadcast.
        new PullUnloginNewsReceiver().onReceive(app, new Intent(app, PullUnloginNewsReceiver.class));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fetch finishes asynchronously, so the test polls until a notification exists before
        // it reads index 0.
        JobTestSupport.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The news item's second argument becomes the notification title, and its headline becomes
        // the body text.
        assertEquals("教务处", shadowOf(shown).getContentTitle().toString());
        assertEquals("新生报到指南发布", shadowOf(shown).getContentText().toString());
    }
}

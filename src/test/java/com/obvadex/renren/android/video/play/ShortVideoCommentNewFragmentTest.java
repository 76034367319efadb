package com.obvadex.renren.android.video.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.ShortVideoCommentFragment;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A short video's comments page lists its comments, and a comment sent there joins them; its writer takes it back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures decoded as the host does (the video page's placeholder is a colour)
public class ShortVideoCommentNewFragmentTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void commentSentJoinsTheVideosComments() throws Exception {
        MediaJobs.servers();
        MediaApi.ShortVideo video = LocalServers.legacy().media().addShortVideo(MediaJobs.ZHOU, "湖边晨跑",
                LocalServers.legacy().baseUrl() + "/video/2.mp4");
        FeedApi feed = FeedApi.of(LocalServers.safe());
        feed.addComment(video.id, MediaJobs.ZHOU, "早起的人");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        // as the player's comment button opens it
        ShortVideoCommentNewFragment.show(RuntimeEnvironment.getApplication(), video.id, MediaJobs.ZHOU, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Activity page = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        View list = page.findViewById(R.id.comment_list_view);
        JobTestSupport.await(() -> shows(list, "早起的人"));

        ((EditText) page.findViewById(R.id.mini_publisher_edittext_view)).setText("一起跑");
        page.findViewById(R.id.mini_publisher_send_button).performClick();
        JobTestSupport.await(() -> feed.commentsOf(video.id).size() == 2);
        assertEquals("一起跑", feed.commentsOf(video.id).get(1).text);
        assertEquals(MediaJobs.LIN, feed.commentsOf(video.id).get(1).uid);
        JobTestSupport.await(() -> shows(list, "一起跑"));

        // its writer takes it back (long press, 删除, 确认) on the video's other comment page, the one its HOME row, its
        // notices and the discover list open (shortvideo.removeComment)
        ShortVideoCommentFragment.show(page, video.id, MediaJobs.ZHOU, "", -1);
        Activity legacy = Robolectric.buildActivity(TerminalIAcitvity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        JobTestSupport.await(() -> FeedJobs.draw(legacy) != null && FeedJobs.texts(legacy.getWindow().getDecorView()).contains("一起跑"));
        FeedJobs.deleteComment(legacy, "一起跑");
        JobTestSupport.await(() -> feed.commentsOf(video.id).size() == 1
                && !FeedJobs.texts(legacy.getWindow().getDecorView()).contains("一起跑"));
        assertNotEquals("评论删除失败", ShadowToast.getTextOfLatestToast());
    }

    /** Whether the list, laid out, shows the text in a row. */
    private static boolean shows(View list, String text) {
        SocialJobs.layout(list);
        return SocialJobs.texts(list).contains(text);
    }
}

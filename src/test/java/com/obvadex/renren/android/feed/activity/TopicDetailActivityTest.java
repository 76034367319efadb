package com.obvadex.renren.android.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 83 (topics): a topic opened from a chat's topic card is loaded with its posts and followed. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private static final int READER = 283001;

    @BeforeClass
    public static void servers() throws Exception {
        FeedJobs.servers();
    }

    @After
    public void signOut() {
        FeedJobs.signOut();
    }

    private static String text(Activity page, int id) {
        return String.valueOf(((TextView) page.findViewById(id)).getText());
    }

    private static boolean shows(View view, String words) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(words)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void job83_readerOpensATopicAndFollowsIt() throws Exception {
        FeedJobs.user(READER, "钱读者");
        FeedJobs.signIn(READER);
        FeedApi.Topic topic = FeedApi.of(LocalServers.safe()).addTopic("春日骑行", 340);
        FeedApi.of(LocalServers.safe()).addPost(READER, "#春日骑行# 沿湖骑了三十公里", true);

        // As the chat's topic card does (ChatFragment, message type 13).
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putLong("topicId", topic.id);
        ServiceUtils.getInstance().mIntentActivityService.startTopicDetailsActivity(chat, bundle);
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        FeedJobs.await(() -> "#春日骑行#".equals(text(page, R.id.tv_topic_card_name)) && "关注".equals(text(page, R.id.tv_attention_topic)));
        // The topic's posts list shows the post that names it.
        android.view.View rv = page.findViewById(R.id.rv_topic_feed);
        FeedJobs.await(() -> shows(page.findViewById(R.id.rv_topic_feed), "沿湖骑了三十公里"));

        page.findViewById(R.id.tv_attention_topic).performClick();
        FeedJobs.await(() -> "已关注".equals(text(page, R.id.tv_attention_topic)));
        assertTrue(topic.followers.contains((long) READER));
        page.finish();
        assertEquals(Boolean.TRUE, shadowOf(page).getResultIntent().getExtras().get("isFollow"));
    }
}

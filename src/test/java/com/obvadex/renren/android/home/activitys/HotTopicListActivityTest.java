/*
 * Checks the hot topic list against the stub's feed data. Two topics are seeded with the numbers
 * 120 and 560, and the topic seeded with 560 must be listed before the other. Running the list's
 * item click on that row must start the topic detail screen with that topic's id.
 */
package com.obvadex.renren.android.home.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The hot topic list shows the topics hottest first, and a tap opens the topic's page. */
@RunWith(RobolectricTestRunner.class)
public class HotTopicListActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void hotTopicsAreListedAndOpen() throws Exception {
        MediaJobs.servers();
        FeedApi.of(LocalServers.safe()).addTopic("周末去哪儿", 120);
        // The id is kept to compare it with the extra on the detail intent.
        long exams = FeedApi.of(LocalServers.safe()).addTopic("期末考试", 560).id;
        JobTestSupport.signIn("13800000001", "linxiao123");

        HotTopicListActivity page = Robolectric.buildActivity(HotTopicListActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_hottopiclist);
        // The adapter is attached only after the list loads, so the cast waits for it.
        JobTestSupport.await(() -> list.getAdapter() != null);
        BaseQuickAdapter<?, ?> topics = (BaseQuickAdapter<?, ?>) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (Object topic : topics.getData()) {
            names.add(((TopicBean) topic).name);
        }
        int first = names.indexOf("期末考试");
        // Fails if either topic is missing too: indexOf gives -1 for a missing name, which breaks
        // either side of the condition.
        assertTrue(first >= 0 && first < names.indexOf("周末去哪儿"));

        // What a tap on that row runs.
        topics.getOnItemClickListener().onItemClick(topics, null, first);
        Intent detail = JobTestSupport.next(page, TopicDetailActivity.class);
        // The detail intent must carry the seeded topic's id under PARAM_TOPIC_ID.
        assertEquals(exams, detail.getLongExtra(TopicDetailActivity.PARAM_TOPIC_ID, 0));
    }
}

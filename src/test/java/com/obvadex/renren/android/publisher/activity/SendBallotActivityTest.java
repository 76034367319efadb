package com.obvadex.renren.android.publisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.common.views.picker.lib.WheelView;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Job 23: a ballot with a title, an option and an end date next year is published; a diary is sent as a blog. */
@RunWith(RobolectricTestRunner.class)
public class SendBallotActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        FeedJobs.servers();
    }

    @After
    public void signOut() {
        FeedJobs.signOut();
    }

    @Test
    public void ballotIsPublished() throws Exception {
        FeedJobs.user(223001, "施");
        FeedJobs.signIn(223001);
        int before = LocalServers.legacy().ballots().size();

        SendBallotActivity ballot = Robolectric.buildActivity(SendBallotActivity.class).setup().get();
        ((EditText) ballot.findViewById(R.id.exTitle)).setText("周末去哪");
        ((EditText) ballot.findViewById(R.id.exDescrip)).setText("选一个地方");
        RecyclerView options = ballot.findViewById(R.id.optionList);
        SocialJobs.layout(options);
        ((EditText) options.getChildAt(0).findViewById(R.id.etContent)).setText("爬山");

        ballot.findViewById(R.id.lyTime).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = picker.findViewById(R.id.wv_popu_time_piecker_year);
        year.setCurrentItem(year.getCurrentItem() + 1);
        picker.findViewById(R.id.bt_popu_base_title_submitl).performClick();
        ballot.findViewById(R.id.txSave).performClick();
        FeedJobs.await(() -> LocalServers.legacy().ballots().size() > before);

        Map<String, String> sent = LocalServers.legacy().ballots().get(before);
        assertEquals("周末去哪", sent.get("content"));
        assertEquals("爬山", new JSONArray(sent.get("itemList")).getString(0));
        assertEquals("223001", sent.get("uid"));
        FeedJobs.await(ballot::isFinishing);
    }

    /** Job 23 (diary): a diary with a title and text is queued and sent (legacy blog.addBlog) as a blog of the user. */
    @Test
    public void diaryIsPublishedAsABlog() throws Exception {
        FeedJobs.user(223002, "施二");
        FeedJobs.signIn(223002);

        SendDiaryActivity diary = Robolectric.buildActivity(SendDiaryActivity.class).setup().get();
        ((EditText) diary.findViewById(R.id.exTitle)).setText("秋游日记");
        // the diary's first text block: the row of the block list (the screen's own exContent is hidden)
        RecyclerView blocks = diary.findViewById(R.id.blogListView);
        FeedJobs.draw(diary);
        ((EditText) blocks.getChildAt(0).findViewById(R.id.exContent)).setText("早上八点出发，下午回到学校。");
        diary.findViewById(R.id.txSend).performClick();
        FeedJobs.await(() -> !LocalServers.legacy().feedsOf(223002).isEmpty());

        FeedApi.Post blog = LocalServers.legacy().feedsOf(223002).get(0);
        assertEquals(601, blog.type);
        assertEquals("秋游日记", blog.title);
        assertTrue(blog.content.contains("早上八点出发"));
    }
}

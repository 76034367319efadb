package com.obvadex.renren.android.newsfeed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.stub.LocalServers;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 15: the HOME tab's "新鲜事" list of a signed-in user, from the legacy feed.get. */
@RunWith(RobolectricTestRunner.class)
public class NewsfeedContentFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        FeedJobs.servers();
    }

    @After
    public void signOut() {
        FeedJobs.signOut();
    }

    @Test
    public void job15_homeFeedShowsFriendsPostsToTheSignedInUser() throws Exception {
        FeedJobs.user(215001, "孙一");
        FeedJobs.user(215002, "孙二");
        FeedJobs.user(215003, "孙三");
        LocalServers.safe().befriend(215001, 215002);
        LocalServers.legacy().addFeed(215002, "好友才能看的新鲜事", false);
        LocalServers.legacy().addFeed(215003, "陌生人的私密新鲜事", false);
        FeedJobs.signIn(215001);

        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        FeedJobs.await(() -> FeedJobs.texts(list).contains("好友才能看的新鲜事"));

        List<String> shown = FeedJobs.texts(list);
        assertFalse(shown.contains("陌生人的私密新鲜事"));
        assertTrue(LocalServers.legacy().calls().contains("feed.get"));
    }
}

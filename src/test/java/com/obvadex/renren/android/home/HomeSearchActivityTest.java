package com.obvadex.renren.android.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.activitys.SearchResultsActivity;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A search typed on the search page opens the results, which list the matching users and posts. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void typedNameOpensTheResultsWithTheMatchingFriend() throws Exception {
        MediaJobs.servers();
        FeedApi.of(LocalServers.safe()).addPost(MediaJobs.ZHOU, "周明的骑行日记", true);
        JobTestSupport.signIn("13800000001", "linxiao123");
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        JobTestSupport.type(search, R.id.search_friend_text, "周明");
        search.findViewById(R.id.search_friend_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent results = JobTestSupport.next(search, SearchResultsActivity.class);
        assertEquals("周明", results.getStringExtra("searchStr"));

        SearchResultsActivity page = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        JobTestSupport.await(() -> MediaJobs.shows(page.getWindow().getDecorView(), "周明"));
        // The name may show first from the local friend list; the server's search follows.
        JobTestSupport.await(() -> LocalServers.rest().paths().contains("/search/user/v1/findUserInfo"));
        // The page's posts section (the search gateway's sections) shows the post that holds the words.
        JobTestSupport.await(() -> {
            SocialJobs.layout(page.getWindow().getDecorView());
            return SocialJobs.texts(page.getWindow().getDecorView()).contains("周明的骑行日记");
        });
    }
}

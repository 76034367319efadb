/*
 * Drives the home search page and its results page in Robolectric against the local stub servers.
 * Each test starts the servers, seeds accounts or posts through the stub's safe server, signs in,
 * then builds the activities and uses JobTestSupport.await to wait for their asynchronous loads.
 * The first test follows the query from the typed field, through the Enter key, into the intent
 * that starts the results page, and then builds that page from the intent. The second test builds
 * the results page directly and pages through its user list. The servers are shared by all tests
 * of the class and stopped once at the end, while each test signs out after itself.
 */
package com.obvadex.renren.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.activitys.SearchResultsActivity;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;
import com.obvadex.stub.safe.SafeServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** A search typed on the search page opens the results, which list the matching users (page by page) and posts. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {

    /**
     * Runs once after the whole class, because every test reuses the same stub servers.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    /**
     * Ends each test's session so the next test's sign-in starts from a signed-out state.
     */
    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void typedNameOpensTheResultsWithTheMatchingFriend() throws Exception {
        MediaJobs.servers();
        // The post is seeded before the page opens and its text holds the query, so the results
        // page's posts section can match it.
        FeedApi.of(LocalServers.safe()).addPost(MediaJobs.ZHOU, "周明的骑行日记", true);
        JobTestSupport.signIn("13800000001", "linxiao123");
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        JobTestSupport.type(search, R.id.search_friend_text, "周明");
        // The Enter key on the field is what submits the query; the page is then expected to start
        // SearchResultsActivity with the query under "searchStr".
        search.findViewById(R.id.search_friend_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent results = JobTestSupport.next(search, SearchResultsActivity.class);
        assertEquals("周明", results.getStringExtra("searchStr"));

        // The results page is built from the captured intent, so it receives the same "searchStr"
        // extra.
        SearchResultsActivity page = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
        // Advances the main looper's clock by 600 ms, so tasks posted with a delay up to that long
        // run before the waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        JobTestSupport.await(() -> MediaJobs.shows(page.getWindow().getDecorView(), "周明"));
        // The name may show first from the local friend list; the server's search follows.
        JobTestSupport.await(() -> LocalServers.rest().paths().contains("/search/user/v1/findUserInfo"));
        // The page's posts section (the search gateway's sections) shows the post that holds the words.
        JobTestSupport.await(() -> {
            // The sections are measured and laid out first, because their rows and texts exist
            // only after a layout pass.
            SocialJobs.layout(page.getWindow().getDecorView());
            return SocialJobs.texts(page.getWindow().getDecorView()).contains("周明的骑行日记");
        });
    }

    @Test
    public void userListScrolledToItsEndAddsTheNextUsers() throws Exception {
        MediaJobs.servers();
        // Takes the highest existing uid so the new accounts get unused ones; with a highest uid
        // of 40, they get uids 41 to 65.
        int uid = 0;
        for (SafeServer.Account a : LocalServers.safe().accounts()) {
            uid = Math.max(uid, a.uid);
        }
        for (int i = 1; i <= 25; i++) {
            // All 25 names share the searched prefix, so one query matches more users than fit on
            // the first page.
            LocalServers.safe().addAccount(uid + i, "岚溪" + i, "lanxi123", null, null);
        }
        JobTestSupport.signIn("13800000001", "linxiao123");
        SearchResultsActivity page = Robolectric.buildActivity(SearchResultsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("searchStr", "岚溪")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        YRecyclerView list = userList(page.getWindow().getDecorView());
        BaseRecycleViewAdapter<ScreenFriendBean.DataEntity.OrdinaryUserListEntity, ?> users =
                (BaseRecycleViewAdapter<ScreenFriendBean.DataEntity.OrdinaryUserListEntity, ?>) list.getAdapter();
        // Waits for exactly 20 users, the first page; 25 seeded users leave 5 for a second page.
        JobTestSupport.await(() -> users.getItemCount() == 20);
        SocialJobs.layout(list);
        // The accounts were added with null for the last two fields, and the row must still show a
        // name that starts with the prefix.
        assertTrue("a user with no city or school shows the name",
                com.obvadex.renren.android.feed.FeedJobs.texts(list).stream().anyMatch(t -> t.startsWith("岚溪")));

        // Scrolled to its end, the list asks for more.
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        SocialJobs.layout(list);
        // Reports the scroll as settled after the jump to the last row, the state in which the
        // list checks its end and asks for more.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        JobTestSupport.await(() -> users.getItemCount() > 20);
        // Collecting the uids into a set catches repeats: 25 rows with 25 distinct uids means the
        // second page added no user twice.
        Set<Long> shown = new HashSet<>();
        for (ScreenFriendBean.DataEntity.OrdinaryUserListEntity user : users.getData()) {
            shown.add(user.uid);
        }
        assertEquals(25, users.getItemCount());
        assertEquals(25, shown.size());
    }

    /** The users tab's list (the overview tab's list of users has the same id). */
    private static YRecyclerView userList(View view) {
        // Depth-first search in child order; returns the first YRecyclerView with this id, or null
        // if the tree holds none.
        if (view instanceof YRecyclerView && view.getId() == R.id.rcv_other_all_user) {
            return (YRecyclerView) view;
        }
        // The instanceof check in the loop condition also guards the cast, so a leaf view ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            YRecyclerView found = userList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

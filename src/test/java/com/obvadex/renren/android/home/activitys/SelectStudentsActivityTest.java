/*
 * Covers two people searches against the stub's safe server. In the first test, the student list
 * for a name shows two matching accounts. Handing back a school pick, in the form the school
 * screen returns it, then leaves only the student at that school. In the second test, the friend
 * search in its net mode finds an account that is not a friend and fetches it through the legacy
 * search.friends call. Each screen is opened through its static show() from a bare host activity,
 * and the started intent is then captured and built.
 */
package com.obvadex.renren.android.home.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.search.SearchFriendActivity;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.safe.SafeServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The people found by a name are narrowed to the school picked on the school screen; the legacy net search finds people. */
@RunWith(RobolectricTestRunner.class)
public class SelectStudentsActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void pickedSchoolNarrowsTheNameSearch() throws Exception {
        MediaJobs.servers();
        // Signs out right after the servers start, so the test then signs in only as the account
        // it creates.
        MediaJobs.signOut();
        SafeServer safe = LocalServers.safe();
        // Starts from the highest uid, so the three new accounts get uid + 1 to uid + 3, none of
        // them taken.
        int uid = 0;
        for (SafeServer.Account a : safe.accounts()) {
            uid = Math.max(uid, a.uid);
        }
        // Makes a phone number from that uid: a highest uid of 42 gives "139" + 10000042, that is
        // "13910000042". The modulo keeps the added part at eight digits.
        String mobile = "139" + (10000000 + uid % 10000000);
        safe.addAccount(uid + 1, "检索者", "seeker123", mobile, null);
        // Both names start with the query but get different schools, so a school pick can tell
        // them apart.
        safe.addAccount(uid + 2, "柯蓝溪", "kelanxi123", null, null).school = "蓝溪测试大学";
        safe.addAccount(uid + 3, "柯蓝山", "kelanshan123", null, null).school = "蓝山测试学院";
        JobTestSupport.signIn(mobile, "seeker123");

        // The user list of the search results opens the screen as SearchUserFragment does.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectStudentsActivity.show(host, "柯蓝", 2);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectStudentsActivity.class.getName(), intent.getComponent().getClassName());
        SelectStudentsActivity page = Robolectric.buildActivity(SelectStudentsActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // Both must show before the pick, so their later difference comes from the school and not
        // from loading.
        JobTestSupport.await(() -> MediaJobs.shows(root, "柯蓝溪") && MediaJobs.shows(root, "柯蓝山"));

        // The school screen hands its pick back as its finish() does.
        page.onActivityResult(SearchSchoolAndJobActivity.SEARCH_RESULT, Activity.RESULT_OK,
                new Intent().putExtra("type", 3).putExtra("resultData", "蓝溪测试大学"));
        // The picked school's student stays and the other disappears from the list.
        JobTestSupport.await(() -> MediaJobs.shows(root, "柯蓝溪") && !MediaJobs.shows(root, "柯蓝山"));
        assertFalse(MediaJobs.shows(root, "柯蓝山"));
    }

    /** Legacy friend search: the HOME search's "search the net" finds a user who is no friend (search.friends). */
    @Test
    public void netSearchFindsAUserByName() throws Exception {
        MediaJobs.servers();
        int uid = 0;
        for (SafeServer.Account a : LocalServers.safe().accounts()) {
            uid = Math.max(uid, a.uid);
        }
        // The query below matches the tail of this name, not its start.
        LocalServers.safe().addAccount(uid + 1, "郁青禾", "yuqinghe123", null, null);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        // As the HOME search box opens it (DiscoverRelationshipFragment, SearchFriendAnimationUtil).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The mode selects the screen's net search; with a bare host, the started intent is read
        // back from its shadow.
        SearchFriendActivity.show(host, SearchFriendManager.SearchMode.SEARCH_FROM_NET_ALL_KIND, null);
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_friend_edit_text)).setText("青禾");
        // Lets the text change's posted work run before the net search row is clicked.
        MediaJobs.idle();
        search.findViewById(R.id.search_friend_from_net_view).performClick();
        View root = search.getWindow().getDecorView();
        JobTestSupport.await(() -> FeedJobs.texts(root).contains("郁青禾"));
        // Shows that the result came from the legacy search.friends call, not from a local list.
        assertTrue(LocalServers.legacy().calls().contains("search.friends"));
    }
}

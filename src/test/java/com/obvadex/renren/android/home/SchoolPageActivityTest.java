/*
 * Checks the school page screen against the stub's legacy media store. A seeded school page shows
 * in the recommended list as unfollowed. Following it flips the row's status and adds the
 * signed-in user to the page's fans. The search screen opened from the page's search box then
 * finds the school by part of its name. The adapter's data is read directly, and row() locates the
 * seeded page by id, because other pages are listed as well.
 */
package com.obvadex.renren.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The school pages list the recommended universities; following one makes the user its fan; the search finds it. */
@RunWith(RobolectricTestRunner.class)
public class SchoolPageActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void followingARecommendedSchoolPage() throws Exception {
        MediaJobs.servers();
        // Keeps the stub's own record of the page, so its fans can be checked after the follow.
        MediaApi.SchoolPage page = LocalServers.legacy().media().addSchoolPage(10001, "北方理工大学");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        SchoolPageActivity activity = Robolectric.buildActivity(SchoolPageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.schoolList);
        SchoolPageActivity.SchoolAdapter schools = (SchoolPageActivity.SchoolAdapter) list.getAdapter();
        // The server's store lasts the whole run: earlier tests' pages are listed too.
        JobTestSupport.await(() -> row(schools, page.id) >= 0);
        // Looked up again after the wait; the index is then fixed for the lambdas below.
        int at = row(schools, page.id);
        assertEquals("北方理工大学", schools.getData().get(at).universityName);
        // Status 0 is the unfollowed state; after the follow, the test waits for status 1.
        assertEquals(0, schools.getData().get(at).status);

        // What a tap on the row's follow button runs.
        activity.followSchoolPage(schools.getData().get(at).pageId, at);
        JobTestSupport.await(() -> schools.getData().get(at).status == 1);
        assertTrue(page.fans.contains((long) MediaJobs.LIN));

        // The search box finds the school by its name (legacy search.pages).
        activity.findViewById(R.id.etSearch).performClick();
        // Built from the intent that the click on the search box started.
        SearchSchoolHomePageActivity search = Robolectric.buildActivity(SearchSchoolHomePageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("北方理工");
        RecyclerView found = search.findViewById(R.id.rcv_search_schoolList);
        // The failure message lists the texts the result list shows at that moment.
        MediaJobs.await("the school found " + SocialJobs.texts(found), () -> {
            SocialJobs.layout(found);
            return MediaJobs.shows(found, "北方理工大学");
        });
    }

    /**
     * Linear scan of the adapter's data: returns the row of the first page with this id, or -1
     * while it is not listed, which the await above polls on.
     */
    private static int row(SchoolPageActivity.SchoolAdapter schools, long pageId) {
        for (int i = 0; i < schools.getData().size(); i++) {
            if (schools.getData().get(i).pageId == pageId) {
                return i;
            }
        }
        return -1;
    }
}

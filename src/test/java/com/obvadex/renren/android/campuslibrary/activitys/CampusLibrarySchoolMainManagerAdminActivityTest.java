/*
 * Tests the admin and blacklist screens of a school page against the local stub servers. Each test
 * seeds a page with LIN in its admin map, signs in as LIN and opens the screen with the page's
 * extras. It clicks the add button and checks that the add screen was started. It does not run
 * that screen: it hands its result straight back with receiveResult, with ZHOU's id as the "Id"
 * extra. The outcome is checked both on the screen and in the stub's page maps.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;

/** The author of a school page adds an admin picked on the add screen; the list then holds both. */
@RunWith(RobolectricTestRunner.class)
public class CampusLibrarySchoolMainManagerAdminActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void theAuthorAddsAnAdmin() throws Exception {
        MediaJobs.servers();
        MediaApi.SchoolPage page = LocalServers.legacy().media().addSchoolPage(10003, "东湖理工学院");
        // LIN is stored with value 2, while the admin added through the screen is expected to be
        // stored with 1.
        page.admins.put((long) MediaJobs.LIN, 2);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusLibrarySchoolMainManagerAdminActivity.class)
                .putExtra("pageId", page.id).putExtra("universityId", 10003L);
        CampusLibrarySchoolMainManagerAdminActivity activity = Robolectric
                .buildActivity(CampusLibrarySchoolMainManagerAdminActivity.class, intent).setup().get();
        // The count text reads 1/10 while LIN is the only admin and 2/10 after the add. The test
        // polls because the list loads asynchronously.
        MediaJobs.await("admins", () -> "1/10".equals(JobTestSupport.text(activity, R.id.tv_campus_library_school_main_manager_admin_count)));

        JobTestSupport.click(activity, R.id.tv_campus_library_school_main_manager_add_admin);
        Intent add = JobTestSupport.next(activity, CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity.class);
        // The picked user's id is passed as a String, not a long, under the key "Id". That is the
        // form the list screen is expected to read.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("Id", String.valueOf(MediaJobs.ZHOU)));
        MediaJobs.await("added", () -> "2/10".equals(JobTestSupport.text(activity, R.id.tv_campus_library_school_main_manager_admin_count)));
        // The expected value is boxed so the comparison uses equals against the Integer stored in
        // the map.
        assertEquals(Integer.valueOf(1), page.admins.get((long) MediaJobs.ZHOU));
    }

    /** An admin puts a user picked on the add screen on the page's blacklist; the list shows the user. */
    @Test
    public void anAdminBlacklistsAUser() throws Exception {
        MediaJobs.servers();
        MediaApi.SchoolPage page = LocalServers.legacy().media().addSchoolPage(10004, "西山农业大学");
        page.admins.put((long) MediaJobs.LIN, 2);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusLibrarySchoolMainManagerBlackListActivity.class)
                .putExtra("pageId", page.id).putExtra("universityId", 10004L).putExtra("universityName", "西山农业大学");
        CampusLibrarySchoolMainManagerBlackListActivity activity = Robolectric
                .buildActivity(CampusLibrarySchoolMainManagerBlackListActivity.class, intent).setup().get();

        JobTestSupport.click(activity, R.id.tv_campus_library_school_main_manager_add_blacklist);
        Intent add = JobTestSupport.next(activity, CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity.class);
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("Id", String.valueOf(MediaJobs.ZHOU)));
        // Waits on the stub's blacklist map first, so the later list check runs only after the
        // request was stored.
        MediaJobs.await("blacklisted", () -> page.blacklist.containsKey((long) MediaJobs.ZHOU));
        RecyclerView list = activity.findViewById(R.id.rcv_campus_library_school_main_manager_blacklist_list);
        MediaJobs.await("the list", () -> {
            // The list is laid out on each poll so rows bound since the last poll are measured
            // before the search for ZHOU's display name, written as a literal.
            SocialJobs.layout(list);
            return MediaJobs.shows(list, "周明");
        });
    }
}

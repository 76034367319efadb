package com.obvadex.renren.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 61: the school pages list the recommended universities; following one makes the user its fan. */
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
        MediaApi.SchoolPage page = LocalServers.legacy().media().addSchoolPage(10001, "北方理工大学");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        SchoolPageActivity activity = Robolectric.buildActivity(SchoolPageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.schoolList);
        SchoolPageActivity.SchoolAdapter schools = (SchoolPageActivity.SchoolAdapter) list.getAdapter();
        JobTestSupport.await(() -> schools.getData().size() == 1);
        assertEquals("北方理工大学", schools.getData().get(0).universityName);
        assertEquals(0, schools.getData().get(0).status);

        // What a tap on the row's follow button runs.
        activity.followSchoolPage(schools.getData().get(0).pageId, 0);
        JobTestSupport.await(() -> schools.getData().get(0).status == 1);
        assertTrue(page.fans.contains((long) MediaJobs.LIN));
        MediaJobs.assertLastCall("page.becomeFan");
    }
}

package com.obvadex.renren.android.home.activitys;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.stub.LocalServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 82: the people found by a name are narrowed to the school picked on the school screen. */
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
        // Signed out first: an earlier test's session would sign these calls.
        MediaJobs.signOut();
        JobTestSupport.signIn("13800000001", "linxiao123");
        LocalServers.safe().account(MediaJobs.ZHOU).school = "北京大学";
        LocalServers.safe().addAccount(200009, "周强", "zhouqiang123", null, null).school = "清华大学";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectStudentsActivity.class)
                .putExtra("type", 2).putExtra("searchName", "周");
        SelectStudentsActivity page = Robolectric.buildActivity(SelectStudentsActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        JobTestSupport.await(() -> MediaJobs.shows(root, "周明") && MediaJobs.shows(root, "周强"));

        // The school screen hands its pick back as its finish() does.
        page.onActivityResult(SearchSchoolAndJobActivity.SEARCH_RESULT, Activity.RESULT_OK,
                new Intent().putExtra("type", 3).putExtra("resultData", "北京大学"));
        JobTestSupport.await(() -> MediaJobs.shows(root, "周明") && !MediaJobs.shows(root, "周强"));
        assertFalse(MediaJobs.shows(root, "周强"));
    }
}

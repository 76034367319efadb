/*
 * Tests the majors screens against the local stub servers. Majors are seeded with addMajor, and
 * each major's students map holds user id to enroll year. The first test goes from a school's
 * majors list to a major's detail page, then to its class page, checking the intent extras passed
 * on the way. The class page is a ViewPager of year tabs. The tests move it to item 5 and poll the
 * window's texts for the student of the year they expect there. The second test switches tabs away
 * and back, then counts how often a student's name appears after both reloads.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

/** A school's majors list leads to a major and the schools that teach it; the class of a year shows its students. */
@RunWith(RobolectricTestRunner.class)
public class CampusLibraryMajorsActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void aMajorsClassShowsItsStudents() throws Exception {
        MediaJobs.servers();
        MediaApi.Major major = LocalServers.legacy().media().addMajor(10063, 4, "软件工程", "工学");
        // ZHOU is placed in 2019 and LIN in 2020, so the class tab checked later must show one and
        // not the other.
        major.students.put((long) MediaJobs.ZHOU, 2019);
        major.students.put((long) MediaJobs.LIN, 2020);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusLibraryMajorsActivity.class)
                .putExtra("universityId", 10063L);
        CampusLibraryMajorsActivity majors = Robolectric.buildActivity(CampusLibraryMajorsActivity.class, intent).setup().get();
        View root = majors.getWindow().getDecorView();
        // Two students are stored, one of them the signed-in LIN, yet the expected count text is
        // 1位校友. Both strings must be on screen in the same poll.
        MediaJobs.await("majors", () -> MediaJobs.shows(root, "软件工程") && MediaJobs.shows(root, "1位校友"));

        RecyclerView list = majors.findViewById(R.id.rcv_campus_library_school_majors);
        // Position 0 is the only major this school has.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = JobTestSupport.next(majors, CampusLibraryMajorDetailsActivity.class);
        // getLongExtra defaults to 0, so a missing majorId fails against the stub's id.
        assertEquals(major.id, details.getLongExtra("majorId", 0));
        // The major's page tells which schools teach it (getMajorInfo).
        CampusLibraryMajorDetailsActivity detail = Robolectric.buildActivity(CampusLibraryMajorDetailsActivity.class, details).setup().get();
        // Only school 10063 teaches the major, hence the count of one in the expected text.
        MediaJobs.await("the major", () -> MediaJobs.shows(detail.getWindow().getDecorView(), "查看全部1所院校"));

        Intent all = new Intent(RuntimeEnvironment.getApplication(), CampusLibraryMajorsDetailsAllClassFriendActivity.class)
                .putExtra("majorId", major.id).putExtra("universityId", 10063L).putExtra("enrollYear", 2019);
        CampusLibraryMajorsDetailsAllClassFriendActivity classes = Robolectric
                .buildActivity(CampusLibraryMajorsDetailsAllClassFriendActivity.class, all).setup().get();
        ((ViewPager) classes.findViewById(R.id.vp_campus_library_all_friend)).setCurrentItem(5);
        View classRoot = classes.getWindow().getDecorView();
        String zhou = LocalServers.safe().account(MediaJobs.ZHOU).name;
        MediaJobs.await("class of 2019", () -> MediaJobs.shows(classRoot, zhou));
        // LIN's year is 2020, so LIN's name must be absent from the tab that shows ZHOU.
        assertFalse(MediaJobs.shows(classRoot, LocalServers.safe().account(MediaJobs.LIN).name));
    }

    /** A class's tab shown again lists its students once. */
    @Test
    public void aClassShownAgainListsItsStudentsOnce() throws Exception {
        MediaJobs.servers();
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 5; // the page's middle tab
        MediaApi.Major major = LocalServers.legacy().media().addMajor(10067, 4, "历史学", "历史学");
        major.students.put((long) MediaJobs.ZHOU, year);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Intent all = new Intent(RuntimeEnvironment.getApplication(), CampusLibraryMajorsDetailsAllClassFriendActivity.class)
                .putExtra("majorId", major.id);
        CampusLibraryMajorsDetailsAllClassFriendActivity classes = Robolectric
                .buildActivity(CampusLibraryMajorsDetailsAllClassFriendActivity.class, all).setup().get();
        ViewPager pager = classes.findViewById(R.id.vp_campus_library_all_friend);
        pager.setCurrentItem(5);
        View classRoot = classes.getWindow().getDecorView();
        String zhou = LocalServers.safe().account(MediaJobs.ZHOU).name;
        MediaJobs.await("the class", () -> MediaJobs.shows(classRoot, zhou));

        // Away to the tab before and back: both tabs ask again.
        int asked = java.util.Collections.frequency(LocalServers.legacy().calls(), "campuslibrary.getMajorYearList");
        pager.setCurrentItem(4);
        pager.setCurrentItem(5);
        MediaJobs.await("the class again", () -> java.util.Collections.frequency(LocalServers.legacy().calls(), "campuslibrary.getMajorYearList") >= asked + 2);
        // The wait is on wall-clock time, not on a condition. The check is that no duplicate
        // arrives, so waiting only for the name to be shown could pass before a late answer adds
        // it a second time.
        long answered = System.currentTimeMillis() + 1500;
        MediaJobs.await("the answers", () -> System.currentTimeMillis() > answered);
        // frequency counts exact matches among the window's texts. If the reload added rows to the
        // old list instead of replacing them, the name would appear twice.
        assertEquals(1, java.util.Collections.frequency(SocialJobs.texts(classRoot), zhou));
    }

    /** The class page opened from a major's friends (only the major is sent) lists that major's class of a year. */
    @Test
    public void theClassPageOfAMajorsFriendsListsItsStudents() throws Exception {
        MediaJobs.servers();
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 5; // the page's middle tab
        MediaApi.Major major = LocalServers.legacy().media().addMajor(10065, 4, "汉语言文学", "文学");
        major.students.put((long) MediaJobs.ZHOU, year);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Intent all = new Intent(RuntimeEnvironment.getApplication(), CampusLibraryMajorsDetailsAllClassFriendActivity.class)
                .putExtra("majorId", major.id);
        CampusLibraryMajorsDetailsAllClassFriendActivity classes = Robolectric
                .buildActivity(CampusLibraryMajorsDetailsAllClassFriendActivity.class, all).setup().get();
        ((ViewPager) classes.findViewById(R.id.vp_campus_library_all_friend)).setCurrentItem(5);
        View classRoot = classes.getWindow().getDecorView();
        MediaJobs.await("the class", () -> MediaJobs.shows(classRoot, LocalServers.safe().account(MediaJobs.ZHOU).name));
    }
}

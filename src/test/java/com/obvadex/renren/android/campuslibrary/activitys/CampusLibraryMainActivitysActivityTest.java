/*
 * Tests the school page's events calendar and the event editor against the local stub servers. The
 * first two tests seed a page and an event spanning from the 1st of this month until two days from
 * now, in seconds, and open the calendar screen. They count the stub's logged calls after a saved
 * index to know when the day lists were requested. A fan follows the event in the first row. When
 * an admin returns from the create screen with OK, the list reloads and shows an event the test
 * added itself. The edit test opens CampusLibraryCreateActivitiesActivity on an existing event and
 * checks that saving updates the stored event.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** A page's events calendar shows the events' days; a fan follows today's event, an admin edits it. */
@RunWith(RobolectricTestRunner.class)
public class CampusLibraryMainActivitysActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void aFanFollowsTodaysEvent() throws Exception {
        MediaJobs.servers();
        MediaApi media = LocalServers.legacy().media();
        MediaApi.SchoolPage page = media.addSchoolPage(10064, "北岸大学");
        // From the 1st of this month: the screen asks for today's list and, as its month page is selected, the 1st's.
        Calendar first = Calendar.getInstance();
        // Only the day and hour are reset, so the start falls within the first hour of the 1st, at
        // the current minute and second.
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        MediaApi.CampusEvent event = media.addEvent(page.id, "迎新晚会", first.getTimeInMillis() / 1000,
                System.currentTimeMillis() / 1000 + 2 * 86400);
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        // Later checks look only at calls logged after this index, so calls made by sign-in or
        // setup are not counted.
        int before = LocalServers.legacy().calls().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusLibraryMainActivitysActivity.class)
                .putExtra("pageId", page.id).putExtra("universityId", 10064L);
        CampusLibraryMainActivitysActivity activity = Robolectric
                .buildActivity(CampusLibraryMainActivitysActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_campus_library_main_activity_list);
        // The wait uses >= 2 rather than == 2 so that further requests do not make it hang.
        MediaJobs.await("the day lists", () -> Collections.frequency(LocalServers.legacy().calls()
                .subList(before, LocalServers.legacy().calls().size()), "campuslibrary.getActivityList") >= 2);
        // The wait above sees only that the requests were logged. The pause gives their answers
        // time to be bound before rows are read.
        Thread.sleep(200);
        MediaJobs.await("today's events", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(LocalServers.legacy().calls().subList(before, LocalServers.legacy().calls().size())
                .contains("campuslibrary.getActivityDateList"));
        assertEquals("迎新晚会", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_item_campus_library_activity_list_title)).getText().toString());
        // The server's times are seconds: the row shows the event's days.
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        // Start and end are seconds, so they are multiplied by 1000 for Date. For example, if
        // today is 10 March, the row is expected to read 03月01日-03月12日.
        assertEquals(day.format(new Date(event.startTime * 1000)) + "-" + day.format(new Date(event.endTime * 1000)),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                        .findViewById(R.id.tv_item_campus_library_activity_list_date)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_campus_library_activity_list_is_follow).performClick();
        MediaJobs.await("followed", () -> "已关注".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_item_campus_library_activity_list_is_follow)).getText().toString()));
        // Checks the stored event's followers, not only the label, so the follow must have reached
        // the server.
        assertTrue(event.followers.contains((long) MediaJobs.ZHOU));
    }

    @Test
    public void anAdminSeesTheEventHeCreated() throws Exception {
        MediaJobs.servers();
        MediaApi media = LocalServers.legacy().media();
        MediaApi.SchoolPage page = media.addSchoolPage(10066, "西岸大学");
        page.admins.put((long) MediaJobs.LIN, 2);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        int before = LocalServers.legacy().calls().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusLibraryMainActivitysActivity.class)
                .putExtra("pageId", page.id).putExtra("universityId", 10066L).putExtra("isAdmin", true);
        CampusLibraryMainActivitysActivity activity = Robolectric
                .buildActivity(CampusLibraryMainActivitysActivity.class, intent).setup().get();
        MediaJobs.await("the day lists", () -> Collections.frequency(LocalServers.legacy().calls()
                .subList(before, LocalServers.legacy().calls().size()), "campuslibrary.getActivityList") >= 2);
        Thread.sleep(200);

        // 添加 opens the create screen, which saves the event and comes back with OK.
        JobTestSupport.click(activity, R.id.tv_actionbar_common_right);
        // The create screen is not run. The test checks the started intent, then stores the event
        // itself as if that screen had saved it.
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampusLibraryCreateActivitiesActivity.class.getName(), create.getComponent().getClassName());
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        // Uses the same span as the first test, so the event falls in both the day of the 1st and
        // today.
        media.addEvent(page.id, "毕业典礼", first.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000 + 2 * 86400);
        // Hands back RESULT_OK with no data; the calendar has only the result code to go on when
        // it reloads.
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, null);

        RecyclerView list = activity.findViewById(R.id.rcv_campus_library_main_activity_list);
        MediaJobs.await("the new event", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("毕业典礼", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_item_campus_library_activity_list_title)).getText().toString());
    }

    @Test
    public void anAdminEditsAnEvent() throws Exception {
        MediaJobs.servers();
        MediaApi media = LocalServers.legacy().media();
        MediaApi.SchoolPage page = media.addSchoolPage(10065, "南岸大学");
        page.admins.put((long) MediaJobs.LIN, 2);
        // The time is in seconds, as the stub stores it; the event lasts one hour.
        long now = System.currentTimeMillis() / 1000;
        MediaApi.CampusEvent event = media.addEvent(page.id, "读书会", now, now + 3600);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusLibraryCreateActivitiesActivity.class)
                .putExtra("pageId", page.id).putExtra("fromType", 1).putExtra("activityId", event.id);
        CampusLibraryCreateActivitiesActivity activity = Robolectric
                .buildActivity(CampusLibraryCreateActivitiesActivity.class, intent).setup().get();
        MediaJobs.await("details", () -> "读书会".equals(JobTestSupport.text(activity, R.id.et_campus_library_create_activity_title)));
        // now is converted back to milliseconds and formatted to the minute, the form the start
        // time view is expected to show.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(now * 1000)),
                JobTestSupport.text(activity, R.id.tv_campus_library_create_activity_start_time));

        JobTestSupport.type(activity, R.id.et_campus_library_create_activity_title, "春季读书会");
        JobTestSupport.type(activity, R.id.et_campus_library_create_activity_desc, "每周三晚");
        JobTestSupport.click(activity, R.id.tv_actionbar_common_right);
        // Finishing marks the end of the save; the result code and the stored event's fields are
        // then checked.
        MediaJobs.await("saved", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("春季读书会", event.name);
        assertEquals("每周三晚", event.description);
    }
}

/*
 * Tests step counting with Robolectric's sensor shadows. Each counting test signs in, sets the
 * per-user sports flag, adds a fake step-counter sensor, registers the StepManager singleton and
 * sends counter readings. The totals are then read back from the legacy stub server.
 * StepManager.getDefault is shared by all tests, so the @After methods unregister it, sign out and
 * reset its step field. The last test opens SportsRecordActivity for a friend, feeds it a
 * three-day history directly and draws its graph.
 */
package com.obvadex.renren.android.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.motion.bean.StepData;
import com.obvadex.renren.android.utils.SharedHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.stub.LocalServers;

import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * With sports switched on, the steps the counter counts past the day's first reading are reported, and the
 * sports page ranks them among the friends'.
 */
@RunWith(RobolectricTestRunner.class)
public class StepManagerTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void stop() {
        // The shared singleton is unregistered so the next test's register call starts from an
        // unregistered manager.
        StepManager.getDefault.unRegister();
        MediaJobs.signOut();
    }

    @Test
    public void countedStepsAreReportedAsTodaysTotal() throws Exception {
        // Servers are started inside each test rather than once per class.
        MediaJobs.servers();
        JobTestSupport.signIn("13800000001", "linxiao123");
        // The flag key is Variables.user_id followed by "sportStarted", so it is set per user,
        // after signing in.
        SharedHelper.put(Variables.user_id + "sportStarted", true);
        Context app = RuntimeEnvironment.getApplication();
        // Both the package manager's step-counter feature and a step-counter sensor in the shadow
        // SensorManager are set up before register is called.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(counter);

        // Only request paths recorded after this index are searched, so a getStepHistory call made
        // by an earlier test cannot satisfy the wait.
        int before = LocalServers.rest().paths().size();
        StepManager.getDefault.register();
        JobTestSupport.await(() -> LocalServers.rest().paths().subList(before, LocalServers.rest().paths().size())
                .contains("/sport/v1/getStepHistory"));
        assertTrue(StepManager.getDefault.register);
        // The first reading, 5000, is the day's first; the second, 5350, gives 5350 - 5000 = 350
        // steps, the value asserted below.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{5000}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{5350}).build());

        JobTestSupport.await(() -> LocalServers.legacy().media().stepsToday(MediaJobs.LIN) > 0);
        assertEquals(350, LocalServers.legacy().media().stepsToday(MediaJobs.LIN));
        // the counter moves its baseline once the report's answer is back (the page opened before would report again)
        JobTestSupport.await(() -> StepManager.getDefault.initStep == 5350);

        // The sports page ranks today's steps of the user among the user's friends' (周明 walked none).
        MotionHomeActivity home = Robolectric.buildActivity(MotionHomeActivity.class).setup().get();
        // The page fills in asynchronously, so the test waits for the rendered step text before
        // reading the rank.
        JobTestSupport.await(() -> SocialJobs.texts(home.getWindow().getDecorView()).contains("350步"));
        assertTrue(SocialJobs.texts(home.getWindow().getDecorView()).contains("第1名"));
    }

    /** The run has one StepManager: the next test's counter starts without this test's last reading. */
    @After
    public void forgetReading() {
        // The manager is shared, so its last reading must be cleared before the next test.
        StepManager.getDefault.step = 0;
    }

    @Test
    public void stepsAfterTheCounterRestartsAddToTodaysTotal() throws Exception {
        MediaJobs.servers();
        // A fresh account, so no server total from the first test can make stepsToday nonzero
        // early.
        LocalServers.safe().addAccount(312201, "晨跑", "pw312201", "13900012201", null);
        JobTestSupport.signIn("13900012201", "pw312201");
        SharedHelper.put(Variables.user_id + "sportStarted", true);
        // the counter read 5350 this morning; the phone has restarted since, so it counts again from 0
        SharedHelper.put(StepManager.getDefault.format.format(new Date()), 5350);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(counter);
        StepManager.getDefault.register();
        assertTrue(StepManager.getDefault.register);

        // The stored reading for today is 5350 and this one is 120, lower; the expected total is
        // 120 (counted from zero), not 120 - 5350.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{120}).build());
        JobTestSupport.await(() -> LocalServers.legacy().media().stepsToday(312201) > 0);
        assertEquals(120, LocalServers.legacy().media().stepsToday(312201));
    }

    @Test
    public void aHistoryOfFewerThanSevenDaysIsShown() throws Exception {
        MediaJobs.servers();
        JobTestSupport.signIn("13800000001", "linxiao123");
        Activity ranking = Robolectric.buildActivity(Activity.class).setup().get();
        SportsRecordActivity.show(ranking, MediaJobs.ZHOU, "周明", "");
        SportsRecordActivity record = Robolectric.buildActivity(SportsRecordActivity.class,
                shadowOf(ranking).getNextStartedActivity()).setup().get();
        TextView today = record.findViewById(R.id.txStep);
        // Waits for the first load to finish before the hand-made history is applied, so a late
        // load cannot overwrite it.
        JobTestSupport.await(() -> "0".equals(today.getText().toString()));

        // a new user's history holds only the days since joining: here three, today first
        StepData history = new StepData();
        // DataEntity and ListEntity are inner classes, so they are created through an enclosing
        // instance with the outer.new syntax.
        history.data = history.new DataEntity();
        history.data.list = new ArrayList<>();
        int[] steps = {820, 4300, 2500};
        for (int i = 0; i < steps.length; i++) {
            StepData.DataEntity.ListEntity day = history.data.new ListEntity();
            day.step_num = steps[i];
            // The day numbers fall as i grows, so entry 0 is the latest day and the one shown as
            // today.
            day.run_date = "2026-12-" + (19 - i);
            history.data.list.add(day);
        }
        // The success callback is called directly, with no network in between.
        record.getMyRunSuccess(history);
        assertEquals("820", today.getText().toString());
        View graph = record.findViewById(R.id.v_tab_view);
        // Drawing into a 1080x1200 bitmap runs the graph's drawing with only three days; the test
        // passes if no exception is thrown.
        graph.draw(new Canvas(Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888)));
    }
}

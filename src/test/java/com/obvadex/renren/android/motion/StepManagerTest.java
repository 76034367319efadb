package com.obvadex.renren.android.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.utils.SharedHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.stub.LocalServers;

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
 * Job 122: with sports switched on, the steps the counter counts past the day's first reading are reported, and the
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
        StepManager.getDefault.unRegister();
        MediaJobs.signOut();
    }

    @Test
    public void countedStepsAreReportedAsTodaysTotal() throws Exception {
        MediaJobs.servers();
        JobTestSupport.signIn("13800000001", "linxiao123");
        SharedHelper.put(Variables.user_id + "sportStarted", true);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(counter);

        int before = LocalServers.rest().paths().size();
        StepManager.getDefault.register();
        JobTestSupport.await(() -> LocalServers.rest().paths().subList(before, LocalServers.rest().paths().size())
                .contains("/sport/v1/getStepHistory"));
        assertTrue(StepManager.getDefault.register);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{5000}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{5350}).build());

        JobTestSupport.await(() -> LocalServers.legacy().media().stepsToday(MediaJobs.LIN) > 0);
        assertEquals(350, LocalServers.legacy().media().stepsToday(MediaJobs.LIN));
        // the counter moves its baseline once the report's answer is back (the page opened before would report again)
        JobTestSupport.await(() -> StepManager.getDefault.initStep == 5350);

        // The sports page ranks today's steps of the user among the user's friends' (周明 walked none).
        MotionHomeActivity home = Robolectric.buildActivity(MotionHomeActivity.class).setup().get();
        JobTestSupport.await(() -> SocialJobs.texts(home.getWindow().getDecorView()).contains("350步"));
        assertTrue(SocialJobs.texts(home.getWindow().getDecorView()).contains("第1名"));
    }

    /** The run has one StepManager: the next test's counter starts without this test's last reading. */
    @After
    public void forgetReading() {
        StepManager.getDefault.step = 0;
    }

    @Test
    public void stepsAfterTheCounterRestartsAddToTodaysTotal() throws Exception {
        MediaJobs.servers();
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

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{120}).build());
        JobTestSupport.await(() -> LocalServers.legacy().media().stepsToday(312201) > 0);
        assertEquals(120, LocalServers.legacy().media().stepsToday(312201));
    }
}

package com.obvadex.renren.android.video.recorder;

import static com.obvadex.renren.android.JobTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 71: the short-video recorder opens (its ffmpeg recorder loads), tells that the camera failed and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecorderActivityTest {

    @Test
    public void job71_recorderOpensAndReportsTheCamera() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoRecorderActivity.show(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ShortVideoRecorderActivity.class.getName(), intent.getComponent().getClassName());

        ShortVideoRecorderActivity recorder = Robolectric.buildActivity(ShortVideoRecorderActivity.class, intent).setup().get();
        await(() -> "摄像头异常".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recorder.isFinishing());
    }
}

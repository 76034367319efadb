/*
 * Opens the camera screen with the extras the chat uses, switches it to video, and taps the record
 * button once. The main looper's clock is then run 62 seconds, past the one-minute limit, with no
 * second tap. The test checks that the screen finishes with RESULT_OK and that its "selectList"
 * result holds exactly one item.
 */
package com.obvadex.renren.android.image.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.image.view.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The chat's camera records a video and hands it back to the chat. */
@RunWith(RobolectricTestRunner.class)
public class MediaEncodeActivityTest {

    @Test
    public void aVideoStoppedAtTheOneMinuteLimitIsHandedBackOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaEncodeActivity.class);
        // The extras mirror how the chat opens the camera, so the screen takes the chat's return
        // path.
        intent.putExtra("mediaType", MediaType.ALL);
        intent.putExtra("fromType", "ChatContentFragment");
        intent.putExtra("IsNeedTag", false);
        MediaEncodeActivity camera = Robolectric.buildActivity(MediaEncodeActivity.class, intent).setup().get();
        // Runs the tasks that setup posted before the clicks.
        shadowOf(Looper.getMainLooper()).idle();

        // Switches the screen to video mode before the record button is used.
        camera.findViewById(R.id.txTakeVideo).performClick();
        View record = camera.findViewById(R.id.recordBtn);
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the record button gets a tap; from here on, only the
        // time limit stops the recording.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Sixty-two seconds passes the one-minute limit, so the limit's timer fires within the
        // idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        List<?> selected = (List<?>) shadowOf(camera).getResultIntent().getSerializableExtra("selectList");
        // Exactly one item: the video stopped by the limit is handed back once, not twice.
        assertEquals(1, selected.size());
    }
}

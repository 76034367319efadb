/*
 * Checks that stopping a video-mode RecordButton recording cancels only the button's own work. The
 * button and a sibling view share a laid-out root, and the listener records every onStopRecord and
 * onLengthUpdate value. The button is tapped twice with 350 ms of main-looper time between the
 * taps. A 500 ms task is posted on the sibling between them, and 1000 ms more then pass.
 */
package com.obvadex.renren.android.image.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** In video mode a tap on the capture button starts a recording and the next tap stops it. */
@RunWith(RobolectricTestRunner.class)
public class RecordButtonTest {

    @Test
    public void stoppingARecordingKeepsWhatOtherViewsPosted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RecordButton button = new RecordButton(activity);
        View other = new View(activity);
        root.addView(button);
        root.addView(other);
        activity.setContentView(root);
        // Runs pending main-looper work so the views are attached and laid out before the first
        // tap reaches the button.
        shadowOf(Looper.getMainLooper()).idle();

        List<Long> stops = new ArrayList<>();
        List<Long> lengths = new ArrayList<>();
        button.setCurrentMediaType(MediaType.VIDEO);
        button.setOnActionChangeListener(new RecordButton.OnActionChangeListener() {
            @Override
            public void onTakeImage() {
            }

            @Override
            public void onStartRecord() {
            }

            @Override
            public void onStopRecord(long timeLength) {
                stops.add(timeLength);
            }

            @Override
            public void onLengthUpdate(long timeLength) {
                lengths.add(timeLength);
            }
        });

        tap(button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        // An array so the lambda can set the flag while the variable stays effectively final.
        boolean[] ran = {false};
        // Posted while recording, this runs 500 ms later, after the stop. If the stop removed
        // every pending main-thread callback instead of only the button's, the flag would stay
        // false.
        other.postDelayed(() -> ran[0] = true, 500);
        tap(button);
        // Taken right after the stop, this count must stay unchanged through the next 1000 ms, so
        // the button's length updates have ended.
        int ticks = lengths.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(1, stops.size());
        assertEquals(ticks, lengths.size());
        assertTrue(ran[0]);
    }

    /**
     * Sends DOWN then UP at the same time and point (10, 10), with no looper time between them, so
     * the button receives a single quick tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}

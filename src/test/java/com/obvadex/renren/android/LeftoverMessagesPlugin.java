package com.obvadex.renren.android;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;

/**
 * The program's threads keep answering after a test ends (a request's answer, a picture loaded, a timer), and post to
 * the main looper that the next test reuses; before the next test sets up its application, those messages are dropped,
 * as at the end of each test, until none has come for 150 ms (at most half a second), so that they don't run against
 * views of the test before. ButterKnife's click listeners turn clicks off until a main-looper message turns them on
 * again; where that message was among the dropped ones, clicks are turned on, as in a new process.
 */
public class LeftoverMessagesPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ShadowPausedLooper.resetLoopers();
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 500;
        while (System.currentTimeMillis() - quietSince < 150 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (!main.isIdle()) {
                ShadowPausedLooper.resetLoopers();
                quietSince = System.currentTimeMillis();
            }
        }
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

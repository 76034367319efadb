package com.obvadex.renren.android;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * The program's threads keep answering after a test ends (a request's answer, a timer), and post to the main looper
 * that the next test reuses; before the next test sets up its application, those messages are dropped, as at the end
 * of each test, so that they don't run against views of the test before.
 */
public class LeftoverMessagesPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // a few times over 150 ms: the answers still on their way come in that time
        for (int i = 0; i < 6; i++) {
            ShadowPausedLooper.resetLoopers();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowPausedLooper.resetLoopers();
    }
}

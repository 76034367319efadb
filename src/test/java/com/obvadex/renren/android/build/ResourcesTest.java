package com.obvadex.renren.android.build;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resources: the hand-written R files' fixed ids name the same resources in the apk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void handWrittenIdsResolveToTheirNames() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("appmsg_push_hint",
                c.getResources().getResourceEntryName(com.obvadex.renren.android.network.talk.R.string.appmsg_push_hint));
        assertEquals(com.obvadex.renren.android.R.string.app_name, com.meltavex.ffmpegforjava.R.string.app_name);
        assertEquals("Theme_Translucent",
                c.getResources().getResourceEntryName(com.obvadex.renren.downloadprovider.R.style.Theme_Translucent));
    }
}

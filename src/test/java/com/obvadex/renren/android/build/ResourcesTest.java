/*
 * Runs under Robolectric with a plain Application, so ids resolve against the build's merged
 * resources, read back through the application's Resources and a themed context. One test turns
 * hand-written ids from other modules' R classes into entry names and compares two modules'
 * app_name ids. The other loads an anim id and styles an AppCompat Toolbar and theme attribute, so
 * both resource types must still resolve.
 */
package com.obvadex.renren.android.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;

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
        // Both modules' R classes must carry the same app_name id, so that the two refer to one
        // entry.
        assertEquals(com.obvadex.renren.android.R.string.app_name, com.meltavex.ffmpegforjava.R.string.app_name);
        assertEquals("Theme_Translucent",
                c.getResources().getResourceEntryName(com.obvadex.renren.downloadprovider.R.style.Theme_Translucent));
    }

    /** aapt1 gives attr type 0x01, the hand-written ids give it to anim: the build swaps them. */
    @Test
    public void animIdsOfTypeOneAreAnimsAndAttrsStillStyleViews() {
        Context c = RuntimeEnvironment.getApplication();
        // loadAnimation throws when the id is not found as an anim resource, so reaching the
        // assertion already proves the anim type.
        assertNotNull(AnimationUtils.loadAnimation(c, com.meltavex.renren_account_manager.R.anim.ram_progress));
        Context themed = new ContextThemeWrapper(c, androidx.appcompat.R.style.Theme_AppCompat_Light);
        Toolbar bar = new Toolbar(themed);
        bar.setTitle("t");
        assertEquals("t", bar.getTitle());
        // hasValue(0) is true only if the colorPrimary attr id reaches the theme's attribute after
        // the swap.
        assertEquals(true, themed.getTheme().obtainStyledAttributes(new int[] {androidx.appcompat.R.attr.colorPrimary}).hasValue(0));
    }
}

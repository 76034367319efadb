package com.obvadex.renren.android.utils;

import static com.obvadex.renren.android.JobTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 96: an app link to a user's homepage opens that user's profile. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    @Test
    public void job96_homepageLinkOpensTheProfile() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ParSingUrlUtils.pageUrlClick(page, "RR://Personal/UserHomePage?userId=200002"));
        Intent profile = next(page, PersonalActivity.class);
        assertEquals(200002L, profile.getLongExtra(PersonalActivity.PARAM_UID, 0));
    }
}

package com.obvadex.renren.android.setting.activitys;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.click;
import static com.obvadex.renren.android.JobTestSupport.next;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltavex.filter.gpuimage.NoNativeFFMpegInvoker;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MeApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 84-89: the settings hub and its pages, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    /** Job 84: the hub opens the privacy, general and about pages. */
    @Test
    public void job84_settingsHubOpensItsPages() throws Exception {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(hub, R.id.rl_setting_safe);
        next(hub, PrivacySettingActivity.class);
        click(hub, R.id.rl_setting_common);
        next(hub, CommonSettingActivity.class);
        click(hub, R.id.rl_setting_about);
        next(hub, AboutActivity.class);
    }

    /** Job 89: logging out after the confirmation closes the hub and leaves the user signed out. */
    @Test
    @Config(shadows = NoNativeFFMpegInvoker.class) // the video check before the dialog: no native ffmpeg here
    public void job89_logoutAfterConfirmation() throws Exception {
        LocalServers.safe().addAccount(308901, "告别", "pw308901", "13900008901", null);
        signIn("13900008901", "pw308901");
        assertTrue(SettingManager.getInstance().isLogin());

        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(hub, R.id.rl_setting_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn).performClick();
        await(hub::isFinishing);
        assertFalse(SettingManager.getInstance().isLogin());
    }

    /** Job 85: making the homepage private is sent to the server and kept in the settings. */
    @Test
    public void job85_homepageMadePrivate() throws Exception {
        LocalServers.safe().addAccount(308501, "隐私", "pw308501", "13900008501", null);
        signIn("13900008501", "pw308501");
        SettingManager.getInstance().setMainPrivacy(true);

        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        click(privacy, R.id.rl_privacy_private);
        await(() -> !SettingManager.getInstance().getMainPrivacy());
        assertEquals(Boolean.FALSE, MeApi.of(LocalServers.safe()).mainPrivacy(308501));
    }
}

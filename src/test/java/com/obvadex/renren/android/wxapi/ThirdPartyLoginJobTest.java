package com.obvadex.renren.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.setting.utils.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QQ and Weibo sign-in go to the vendor SDKs, whose stand-ins refuse; the screen closes unsigned. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginJobTest {

    private static WXEntryActivity thirdLogin(int loginType) {
        Intent intent = new Intent().putExtra("is_third_login", true).putExtra("login_type", loginType);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        JobTestSupport.idle();
        return entry;
    }

    @Test
    public void qqAndWeiboLoginCloseWhenTheSdkRefuses() {
        SettingManager.getInstance().setLoginState(false);
        WXEntryActivity qq = thirdLogin(1);
        assertTrue(qq.getSupportFragmentManager().getFragments().get(0) instanceof QQLogin);
        assertTrue(qq.isFinishing());
        // Read from the store the screen writes (each store is bound to the application of its first use).
        assertEquals(1, com.obvadex.renren.android.settingManager.SettingManager.getInstance().getThirdLoginType());

        WXEntryActivity weibo = thirdLogin(3);
        assertTrue(weibo.getSupportFragmentManager().getFragments().get(0) instanceof WEIBOLogin);
        assertTrue(weibo.isFinishing());
        assertFalse(SettingManager.getInstance().isLogin());
    }

    @Test
    public void qqLoginStartedWithOnlyTheLoginTypeBuildsTheLoginScreen() {
        SettingManager.getInstance().setLoginState(false);
        // as WXEntryActivity.show(Activity, Bundle, int) starts it: the login type extra only
        Intent intent = new Intent().putExtra("login_type", 1);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        JobTestSupport.idle();
        assertTrue(entry.getSupportFragmentManager().getFragments().get(0) instanceof QQLogin);
    }
}

package com.obvadex.renren.android.newsfeed.newsad;

import static org.junit.Assert.assertEquals;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.ClientConfigApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20: the in-feed ads follow the operators' ad settings (getAdClientConfig): a user whose id ends in a
 * digit set to "c" gets the TANX in-feed ads once the settings have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAdManagerTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void tearDown() {
        SettingManager.getInstance().setNewsAdWhiteList("");
        SettingManager.getInstance().setNewsAdNumberLimit("");
        MediaJobs.signOut();
    }

    @Test
    public void userWhoseIdEndsInAnAdDigitGetsTheTanxAds() throws Exception {
        MediaJobs.servers();
        ClientConfigApi config = ClientConfigApi.of(LocalServers.safe());
        config.set("ad", "whitelist", "100001,100002");
        config.set("ad", "ad_numberlimited_910", "{\"0\":\"a\",\"1\":\"c\",\"2\":\"d\"}");
        SettingManager.getInstance().setNewsAdWhiteList("");
        SettingManager.getInstance().setNewsAdNumberLimit("");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        assertEquals(NewsAdManager.DEFAULT, NewsAdManager.getInstance().showNewsAd());
        MediaJobs.await("ad settings", () -> !SettingManager.getInstance().getNewsAdNumberLimit().isEmpty()
                && !SettingManager.getInstance().getNewsAdWhiteList().isEmpty());

        assertEquals(NewsAdManager.TANX, NewsAdManager.getInstance().showNewsAd());
    }
}

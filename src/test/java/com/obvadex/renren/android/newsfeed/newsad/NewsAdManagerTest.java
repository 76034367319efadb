package com.obvadex.renren.android.newsfeed.newsad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.ClientConfigApi;
import com.obvadex.stub.api.FeedApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-feed ads follow the operators' ad settings (getAdClientConfig): a user whose id ends in a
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
        newestPost(MediaJobs.LIN, "今天的晚霞真好看");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        assertEquals(NewsAdManager.DEFAULT, NewsAdManager.getInstance().showNewsAd());
        MediaJobs.await("ad settings", () -> !SettingManager.getInstance().getNewsAdNumberLimit().isEmpty()
                && !SettingManager.getInstance().getNewsAdWhiteList().isEmpty());

        assertEquals(NewsAdManager.TANX, NewsAdManager.getInstance().showNewsAd());

        // The HOME feed then asks the TANX network (its address setting points at the ad server here, which has no
        // ad) and shows the posts without one.
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        MediaJobs.await("the feed", () -> FeedJobs.texts(list).contains("今天的晚霞真好看"));
        assertFalse(LocalServers.ad().requests("/feed/newGet").isEmpty());
    }

    /**
     * A user id beyond the int range goes by its own last digit (2147483648 ends in 8).
     */
    @Test
    public void userIdBeyondTheIntRangeGoesByItsLastDigit() throws Exception {
        MediaJobs.servers();
        long uid = Variables.user_id;
        Variables.user_id = 2147483648L;
        try {
            SettingManager.getInstance().setNewsAdWhiteList("100001");
            SettingManager.getInstance().setNewsAdNumberLimit("{\"8\":\"c\"}");
            assertEquals(NewsAdManager.TANX, NewsAdManager.getInstance().showNewsAd());
        } finally {
            Variables.user_id = uid;
            SettingManager.getInstance().setNewsAdNumberLimit("");
            // back to the default ads, as the feed of the other tests reads the status
            NewsAdManager.getInstance().showNewsAd();
        }
    }

    /**
     * The extra of a click or of an impression without a position is a JSON object.
     */
    @Test
    public void statisticsExtraIsJson() throws Exception {
        assertEquals(0, new JSONObject(NewsAdManager.getExtra(7, true, 2, "http://ad.example/c")).getInt("AdType"));
        assertEquals(7, new JSONObject(NewsAdManager.getExtra(7, false, -1, "")).getInt("Id"));
    }

    /**
     * An ad of the store's inserted ones (feed.getInsertList) shows among the posts of the HOME feed; a tap on
     * it reports the click to its click address and opens its landing page.
     */
    @Test
    public void insertedAdShowsInTheHomeFeed() throws Exception {
        MediaJobs.servers();
        FeedApi.Insert ad = FeedApi.of(LocalServers.safe()).addInsert("校园新品推荐", "校园跑步助手", "记录每天的跑步", "http://apps.example/run");
        newestPost(MediaJobs.ZHOU, "周末一起去爬山吧");
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");

        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        MediaJobs.await("the inserted ad", () -> FeedJobs.texts(list).contains("校园跑步助手"));
        assertTrue(FeedJobs.texts(list).contains("周末一起去爬山吧"));

        View row = null;
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View shown = list.getAdapter().getView(i, null, list);
            row = FeedJobs.texts(shown).contains("校园跑步助手") ? shown : null;
        }
        // the page screens other tests opened count as closed, as closing one leaves the program's root activity
        VarComponent.destoryRootActivity();
        row.findViewById(R.id.brand_ad_click).performClick();
        MediaJobs.await("the click report", () -> !ad.reports.isEmpty());
        assertEquals(String.valueOf(MediaJobs.ZHOU), ad.reports.get(0).get("uid"));
        // the page opens on the program's root activity, the desktop
        BaseActivity root = VarComponent.getRootActivity();
        assertEquals(desktop, root);
        MediaJobs.await("the landing page", () -> root.getTopFragment() instanceof BaseWebViewFragment);
        FeedJobs.draw(root);
        MediaJobs.await("the landing page", () -> root.findViewById(R.id.webview) != null
                && shadowOf((WebView) root.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        String landing = shadowOf((WebView) root.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(landing, landing.startsWith(LocalServers.legacy().baseUrl() + "/ad/landing/"));
    }

    /**
     * A public post of uid that the HOME feed's first page lists: the servers keep the posts of earlier tests, timed by
     * each test's own clock (it starts anew in every test), so a post made now may be older than twenty of theirs.
     */
    private static void newestPost(int uid, String text) {
        FeedApi.Post post = LocalServers.legacy().addFeed(uid, text, true);
        for (long id = 1; id < post.id; id++) {
            FeedApi.Post other = FeedApi.of(LocalServers.safe()).post(id);
            post.time = other == null ? post.time : Math.max(post.time, other.time + 1000);
        }
    }
}

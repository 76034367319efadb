package com.obvadex.b.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.b.AdTestSupport;
import com.obvadex.b.InforMationInfos;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's ad calls (ObvaDexAdManagerHolder / MyObvaDexAdNative) reaching the 003 plug-in flow: the ad server
 * replacement answers per position, network sources fail (no ad network here) and the walk falls back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyObvaDexAdNativeTest {

    private AdTestSupport t;
    private ObvaDexAdNative adNative;

    @Before
    public void setUp() throws Exception {
        t = new AdTestSupport();
        t.initSdk();
        t.openActivity();
        adNative = ObvaDexAdManagerHolder.get().createObvaDexAdNative();
    }

    @After
    public void tearDown() throws Exception {
        if (t != null) {
            t.stop();
        }
    }

    /** Splash into a container; the OPT source has no ad, so the direct ad after it is shown. */
    @Test
    public void splashFallsBackToDirectAdAndShowsItInTheContainer() throws Exception {
        t.slot("splash-1", AdTestSupport.candidate(11), t.ownAd("open"));
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("splash-1").setAppid("app").setView(t.container).build();

        adNative.onCreateAdSplash(t.activity, ad, t.splashListener());
        t.awaitEvent("present");

        assertEquals(1, t.container.getChildCount());
        assertTrue(t.hasEvent("extra:"));
        assertEquals("splash-1", t.server.requests("/v1/nra/req1").get(0).json().getJSONObject("imp").getString("position"));
    }

    /** A native (information) ad comes back as data the host can bind. */
    @Test
    public void nativeAdIsDelivered() throws Exception {
        t.slot("feed-1", t.ownAd("native"));
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("feed-1").setAppid("app").setAdCount(1).build();

        adNative.onCreateAdInformation(t.activity, ad, t.nativesListener());
        t.awaitEvent("success:1");

        assertEquals("native", t.natives.get(0).getTitle());
        assertEquals("native desc", t.natives.get(0).getDese());
        assertEquals(0, t.natives.get(0).getAdFrom());
    }

    /** An information ad asked through onCreateAdNative comes back to the host's listener as a row to show. */
    @Test
    public void informationAdIsDeliveredAsARow() throws Exception {
        String base = t.server.baseUrl();
        t.server.putAd("channel", new JSONObject().put("ad_from", 0).put("aid", 3).put("title", "info ad")
                .put("description", "info words").put("pic", new JSONArray().put(base + "/files/img.png"))
                .put("url", base + "/landing").put("wn_url", base + "/track/wn").put("click_url", base + "/track/click").put("jump_type", 1));
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("info-1").setAppid("app").setView(t.container).build();
        final List<InforMationInfos> infos = new ArrayList<>();

        adNative.onCreateAdNative(t.activity, ad, informationListener(infos));
        t.awaitEvent("success");

        assertTrue(texts(infos.get(0).showView()).contains("广告   info ad"));
        assertEquals("info-1", t.server.requests("/v1/xingyou/app/req1").get(0).json().getJSONObject("imp").getString("position"));
    }

    /** An iFlytek information ad asked through onCreateAdNative comes back to the host's listener as a row. */
    @Test
    public void kdxfInformationAdIsDeliveredAsARow() throws Exception {
        t.server.putAd("channel", t.kdxfAd("kdxf ad"));
        final List<InforMationInfos> infos = new ArrayList<>();

        adNative.onCreateAdNative(t.activity, new ObvaDexAD.Builder().setPositionid("info-2").setAppid("app").setView(t.container).build(),
                informationListener(infos));
        t.awaitEvent("success");

        assertTrue(texts(infos.get(0).showView()).contains("广告   kdxf ad"));
    }

    /** The host's listener of an information ad: the rows it is given, and what it heard. */
    private ObvaDexAdNative.ObvaDexInformationListener informationListener(final List<InforMationInfos> infos) {
        return new ObvaDexAdNative.ObvaDexInformationListener() {
            public void onAdClose(Object nativeDES) { }
            public void Success(InforMationInfos data) { infos.add(data); t.events.add("success"); }
            public void OnFailed(String message) { t.events.add("failed:" + message); }
            public void extendExtra(String message) { }
            public void onResultBack(String message) { }
        };
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** A direct banner is put into the host's container and handed to the host. */
    @Test
    public void bannerIsShownInTheContainer() throws Exception {
        t.slot("banner-1", t.ownAd("banner"));
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("banner-1").setAppid("app").setView(t.container).build();

        adNative.onCreateBanner(t.activity, ad, t.bannerListener());
        t.awaitEvent("show");

        assertEquals(1, t.container.getChildCount());
        assertEquals(t.container.getChildAt(0), t.shown.get(0));
        t.await("impression tracker", () -> t.server.requests("/track/imp").size() == 1);
    }

    /** A GDT banner entry that cannot be set up (no union info) falls back to the next entry. */
    @Test
    public void bannerFallsBackWhenTheGdtEntryCannotBeSetUp() throws Exception {
        JSONObject gdt = AdTestSupport.candidate(5);
        gdt.remove("unionInfo");
        t.slot("banner-2", gdt, t.ownAd("banner"));
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("banner-2").setAppid("app").setView(t.container).build();

        adNative.onCreateBanner(t.activity, ad, t.bannerListener());
        t.awaitEvent("show");

        assertEquals(1, t.container.getChildCount());
    }

    /** An interstitial walks its sources; when none has an ad the host is told. */
    @Test
    public void interstitialWithoutAnyFillReportsAnError() throws Exception {
        t.slot("inter-1", AdTestSupport.candidate(5), AdTestSupport.candidate(1));
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("inter-1").setAppid("app").build();

        adNative.onCreateInterstitial(t.activity, ad, t.interstitialListener());
        t.awaitEvent("error:");

        assertEquals("error:No Add", t.events.get(t.events.size() - 1));
    }

    /** A Baidu interstitial that fails (callback and timed check) reaches the host once. */
    @Test
    public void baiduInterstitialFailureIsReportedOnce() throws Exception {
        t.slot("inter-2", AdTestSupport.candidate(1));
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("inter-2").setAppid("app").build();

        adNative.onCreateInterstitial(t.activity, ad, t.interstitialListener());
        t.awaitEvent("error:");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(1, Collections.frequency(t.events, "error:No Add"));
    }

    /** A rewarded video tries every source and reports the last failure to the host. */
    @Test
    public void rewardVideoWithoutAnyFillReportsTheLastError() throws Exception {
        t.slot("reward-1", AdTestSupport.candidate(3), AdTestSupport.candidate(10));
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("reward-1").setUserID("u1").setRewardName("coin").setRewardAmount(3).build();

        adNative.onCreateRewordAd(t.activity, ad, t.rewardListener());
        t.awaitEvent("error:");

        assertEquals("error:40001:no ad (stand-in)", t.events.get(t.events.size() - 1));
    }

    /** A rewarded video whose first source is not one it can show goes on to the next and reports its failure. */
    @Test
    public void rewardVideoWithAnUnknownSourceReportsAnError() throws Exception {
        t.slot("reward-2", AdTestSupport.candidate(1), AdTestSupport.candidate(10));
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("reward-2").setUserID("u1").setRewardName("coin").setRewardAmount(3).build();

        adNative.onCreateRewordAd(t.activity, ad, t.rewardListener());
        t.awaitEvent("error:");

        assertEquals("error:40001:no ad (stand-in)", t.events.get(t.events.size() - 1));
    }

    /** When the ad server fails before any answer was kept, the rewarded video is told of the error. */
    @Test
    public void rewardVideoServerErrorWithoutAKeptAnswerReportsAnError() throws Exception {
        t.server.setAdStatus(500);
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("reward-3").setUserID("u1").setRewardName("coin").setRewardAmount(3).build();

        adNative.onCreateRewordAd(t.activity, ad, t.rewardListener());
        t.awaitEvent("error:");

        assertEquals(1, t.server.requests("/v1/nra/req1").size());
    }

    /** A native slot whose network source has no ad falls back to the direct ad after it. */
    @Test
    public void nativeSlotFallsBackToTheNextSource() throws Exception {
        t.slot("feed-2", AdTestSupport.candidate(3), t.ownAd("fallback"));
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("feed-2").setAppid("app").setAdCount(1).build();

        adNative.onCreateAdInformation(t.activity, ad, t.nativesListener());
        t.awaitEvent("success:1");

        assertEquals("fallback desc", t.natives.get(0).getDese());
    }

    /** When the ad server fails, the splash is retried from the last answer kept for splashes. */
    @Test
    public void splashUsesTheKeptAnswerWhenTheServerFails() throws Exception {
        t.slot("splash-2", AdTestSupport.candidate(11), t.ownAd("kept"));
        adNative.onCreateAdSplash(t.activity, new ObvaDexAD.Builder().setPositionid("splash-2").setView(t.container).build(), t.splashListener());
        t.awaitEvent("present");
        t.events.clear();
        t.server.setAdStatus(500);
        android.widget.FrameLayout second = new android.widget.FrameLayout(t.activity);
        t.container.addView(second);

        adNative.onCreateAdSplash(t.activity, new ObvaDexAD.Builder().setPositionid("splash-2").setView(second).build(), t.splashListener());
        t.awaitEvent("present");

        assertEquals(1, second.getChildCount());
        assertEquals(2, t.server.requests("/v1/nra/req1").size());
    }
}

/*
 * Prepares per-test state for the ad SDK. The constructor clears several static singletons and
 * caches by reflection, starts a stub ad server seeded with a union configuration, and points the
 * SDK cache's "adserver" value at that server. Tests then call initSdk and openActivity, arrange
 * answers through slot, the server or the ad builders, and pass in one of the recording listeners.
 * They then poll with await or awaitEvent, which pump the main looper until a condition holds.
 * Every listener appends strings to the shared events list, while natives, shown and infos keep
 * the delivered objects.
 */
package com.obvadex.b;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvadex.adserver.AdSdkServer;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.start.ObvaDexAdFactory;
import com.obvadex.b.start.ObvaDexAdManagerHolder;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.model.ObvaDexGlobal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helper for the ad SDK: a fresh SDK state per test, the ad server replacement on 127.0.0.1 (set through the
 * "adserver" setting), an activity with an attached container, waiting on the main looper, and listeners that
 * record their calls.
 */
public class AdTestSupport {

    /** authKey the plug-in's config request carries */
    public static final String AUTH_KEY = "YOUR_AUTH_KEY";

    public final Application app = RuntimeEnvironment.getApplication();
    public final AdSdkServer server;
    /**
     * Because this is a synchronized list, each add from a listener callback takes its lock, but
     * iterating it still needs synchronized (events), as hasEvent does.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Both activity and container stay null until openActivity is called.
     */
    public Activity activity;
    public FrameLayout container;

    public AdTestSupport() throws Exception {
        // Clearing SDKCache.instance makes the init call below build a new cache instead of
        // carrying over values from the previous test.
        Field cache = SDKCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        // The listeners map is static in ObvaDexDispatcher, so listeners registered by earlier
        // tests would stay without this clear.
        Field listeners = ObvaDexDispatcher.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(null)).clear();
        // the plug-in's configuration of the test before is not this test's: configLoaded() waits for this one
        ObvaDexGlobal.getInstance().isinit = false;
        // configLoaded compares this app id, so resetting it to null keeps configLoaded false
        // until this test's configuration has been read.
        ObvaDexGlobal.getInstance().inmobiInfo.setAppId(null);
        ObvaDexGlobal.instance = null;
        // Clearing the factory's static instance means a new ObvaDexAdFactory is created for this
        // test.
        Field factory = ObvaDexAdFactory.class.getDeclaredField("instance");
        factory.setAccessible(true);
        factory.set(null, null);
        // ImageLoader is a process-wide singleton; destroying it when it is initialised stops a
        // loader configured by an earlier test from being reused.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // A new stub server is started per helper, and stop() must be called (the tests do it in
        // @After) to shut it down.
        server = new AdSdkServer();
        // The configuration is stored under AUTH_KEY, and the immobi entry's appId "inmobi-app" is
        // the value that configLoaded waits for.
        server.putUnionConfig(AUTH_KEY, new JSONObject()
                .put("gdt", new JSONObject().put("appId", "gdt-app").put("other", new JSONObject().put("openId", "gdt-open")))
                .put("immobi", new JSONObject().put("appId", "inmobi-app").put("other", new JSONObject().put("openId", "1539132414071"))
                        .put("channel", new JSONObject().put("smallPicId", "1539132414072").put("bigPicId", "1539132414073"))));
        // init runs before setValue so that the "adserver" value lands in the newly built cache.
        SDKCache.getInstance().init(app);
        SDKCache.getInstance().setValue("adserver", server.baseUrl());
    }

    /** The host's initialisation (ObvaDexAdManagerHolder), waiting until the plug-in has its configuration. */
    public void initSdk() throws Exception {
        ObvaDexAdManagerHolder.init(app, false);
        // await pumps the main looper until configLoaded holds, failing the test if it never does.
        await("config loaded", this::configLoaded);
        // With network downloads denied, the image loader does not fetch creative URLs from the
        // network itself.
        ImageLoader.getInstance().denyNetworkDownloads(true);
    }

    public void openActivity() {
        // A plain Activity is set up to resumed, and the container becomes its whole content view,
        // so ads added to it sit in a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** The plug-in has read the whole configuration (isinit is set before the answer is parsed; immobi is read last). */
    public boolean configLoaded() {
        return "inmobi-app".equals(ObvaDexGlobal.getInstance().inmobiInfo.getAppId());
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, at most 10 s. */
    public void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 30000 ms of wall-clock time. Each pass runs the queued main-looper
        // messages and checks the condition. If the condition is still false, the pass advances
        // the looper clock by 50 ms to release delayed messages and sleeps 20 ms to give server
        // threads time to answer. A condition that is true after the first idle returns without
        // moving the clock.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The failure message includes every recorded event, to show what did happen before the
        // timeout.
        fail("timed out waiting for " + what + "; events " + events);
    }

    public void awaitEvent(final String event) throws Exception {
        await(event, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasEvent(event);
            }
        });
    }

    /**
     * Matching is by prefix, so awaitEvent("failed:") matches "failed:no ad for channel"; the
     * list's lock is held while iterating.
     */
    public boolean hasEvent(String prefix) {
        synchronized (events) {
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One candidate of a 003 ad answer. */
    public static JSONObject candidate(int adFrom) throws Exception {
        // The ad_from value is reused in positionId, so candidate(3) gives "pos-3"; unionInfo is
        // the same for every candidate.
        return new JSONObject().put("ad_from", adFrom).put("positionId", "pos-" + adFrom)
                .put("unionInfo", new JSONObject().put("appId", "union-app").put("positionId", "union-pos"));
    }

    /** A direct (ad_from 0) 003 candidate with its creative and trackers on the server. */
    public JSONObject ownAd(String title) throws Exception {
        // Every URL points at the stub server's base, so the impression and click trackers hit
        // /track/imp and /track/click, where tests can count the requests.
        return candidate(0).put("title", title).put("description", title + " desc")
                .put("click_url", server.baseUrl() + "/landing")
                .put("image_urls", new JSONArray().put(server.baseUrl() + "/files/img.png"))
                .put("icon_url", new JSONArray().put(server.baseUrl() + "/files/icon.png"))
                .put("imp_trackers", new JSONArray().put(server.baseUrl() + "/track/imp"))
                .put("click_trackers", new JSONArray().put(server.baseUrl() + "/track/click"));
    }

    /** A 002 ad of ad_from 7 (iFlytek API ad) with its creative, landing page and monitors on the server. */
    public JSONObject kdxfAd(String title) throws Exception {
        // The top-level wn_url and click_url and the nested wn_monitors and clk_monitors go to
        // different stub paths, so tests can tell which ones were hit.
        String base = server.baseUrl();
        return new JSONObject().put("ad_from", 7).put("aid", 70).put("title", title).put("information", "1")
                .put("wn_url", base + "/track/wn").put("click_url", base + "/track/click")
                .put("externalApiInfo", new JSONObject().put("title", title).put("sub_title", title + " sub")
                        .put("adtype", "download").put("ad_url", base + "/files/app.apk").put("package_name", "com.example.ad")
                        .put("pic", new JSONArray().put(base + "/files/img.png"))
                        .put("wn_monitors", new JSONArray().put(base + "/track/kdxf-wn"))
                        .put("clk_monitors", new JSONArray().put(base + "/track/kdxf-click")));
    }

    /** Registers one slot (candidates in order) for a 003 position. */
    public void slot(String position, JSONObject... candidates) throws Exception {
        // All the candidates go into one inner array, so the server receives a list that holds a
        // single slot.
        JSONArray list = new JSONArray();
        for (JSONObject c : candidates) {
            list.put(c);
        }
        server.putSlots(position, new JSONArray().put(list));
    }

    public ObvaDexAdNative.SplashListener splashListener() {
        return new ObvaDexAdNative.SplashListener() {
            // Each callback records a fixed name, or a name followed by a colon and its argument,
            // which are the forms that hasEvent and awaitEvent match by prefix.
            public void onADDismissed() { events.add("dismissed"); }
            public void onNoAD(String message) { events.add("noAd:" + message); }
            public void onClicked() { events.add("clicked"); }
            public void onPresent() { events.add("present"); }
            public void extendExtra(String info) { events.add("extra:" + info); }
            public void externalLink(String link) { events.add("link:" + link); }
            public void onResultBack(String message) { events.add("result:" + message); }
            public void onHistory(String userMessage) { events.add("history:" + userMessage); }
        };
    }

    public final List<ObvaDexAdNativeData> natives = Collections.synchronizedList(new ArrayList<ObvaDexAdNativeData>());

    public ObvaDexAdNative.ObvaDexNativesListener nativesListener() {
        return new ObvaDexAdNative.ObvaDexNativesListener() {
            public void onAdClose(Object nativeDES) { events.add("close"); }
            // The items are stored before the event is recorded, so a test that has seen
            // "success:n" finds n more entries in natives.
            public void Success(List<ObvaDexAdNativeData> data) { natives.addAll(data); events.add("success:" + data.size()); }
            public void OnFailed(String message) { events.add("failed:" + message); }
            public void extendExtra(String message) { events.add("extra:" + message); }
            public void onResultBack(String message) { events.add("result:" + message); }
            public void onHistory(String userMessage) { events.add("history:" + userMessage); }
        };
    }

    public final List<View> shown = Collections.synchronizedList(new ArrayList<View>());

    public ObvaDexAdNative.ObvaDexBannerADListener bannerListener() {
        return new ObvaDexAdNative.ObvaDexBannerADListener() {
            public void onADExposure() { events.add("exposure"); }
            public void onADClicked() { events.add("clicked"); }
            public void onADClosed() { events.add("closed"); }
            public void onADOpenOverlay() { events.add("openOverlay"); }
            public void onADLeftApplication() { events.add("left"); }
            public void onADCloseOverlay() { events.add("closeOverlay"); }
            // The view is kept in shown before "show" is recorded, so a test that has seen the
            // event can read the view.
            public void showAd(View view) { shown.add(view); events.add("show"); }
            public void onAdError(String message) { events.add("error:" + message); }
            public void onHistory(String userMessage) { events.add("history:" + userMessage); }
        };
    }

    public ObvaDexAdNative.ObvadexInterstitialADListener interstitialListener() {
        return new ObvaDexAdNative.ObvadexInterstitialADListener() {
            public void onADExposure() { events.add("exposure"); }
            public void onADClicked() { events.add("clicked"); }
            public void onADClosed() { events.add("closed"); }
            public void onADOpenOverlay() { events.add("openOverlay"); }
            public void onADLeftApplication() { events.add("left"); }
            public void onADCloseOverlay() { events.add("closeOverlay"); }
            public void showAd() { events.add("show"); }
            public void onAdFailed() { events.add("failed"); }
            public void onAdError(String message) { events.add("error:" + message); }
            // Records nothing, so download registration leaves no event.
            public void registerDownLoadListener(com.obvadex.b.main.info.DownLoanListener listener) { }
            public void onHistory(String userMessage) { events.add("history:" + userMessage); }
        };
    }

    public ObvaDexAdNative.RewardVideoAdListener rewardListener() {
        return new ObvaDexAdNative.RewardVideoAdListener() {
            public void onRewardVideoAdLoad() { events.add("load"); }
            public void onRewardVideoCached() { events.add("cached"); }
            public void onVideoError() { events.add("videoError"); }
            public void onAdShow() { events.add("show"); }
            public void onAdVideoBarClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onSkippedVideo() { events.add("skipped"); }
            public void onRewardVerify(boolean rewardVerify) { events.add("reward:" + rewardVerify); }
            public void extendExtra(String info) { events.add("extra:" + info); }
            // onError(5, "x") records "error:5:x".
            public void onError(int code, String message) { events.add("error:" + code + ":" + message); }
        };
    }

    public ObvaDexAdNative.ObvaDexTemplateListener templateListener() {
        return new ObvaDexAdNative.ObvaDexTemplateListener() {
            public void onADLoaded(List<ObvaDexAdView> data) { events.add("loaded:" + data.size()); }
            public void onAdError(String message) { events.add("error:" + message); }
            public void onRenderSuccess(ObvaDexAdView view) { events.add("rendered"); }
            public void onRenderFail(ObvaDexAdView view) { events.add("renderFail"); }
            public void onAdClose(ObvaDexAdView view) { events.add("close"); }
            public void onNoAD(String message) { events.add("noAd:" + message); }
            public void onHistory(String userMessage) { events.add("history:" + userMessage); }
        };
    }

    /** The host-side (002) splash listener. */
    public com.obvadex.b.main.SplashListener hostSplashListener() {
        return new com.obvadex.b.main.SplashListener() {
            public void onADDismissed() { events.add("dismissed"); }
            public void onResultBack(String value) { events.add("result:" + value); }
            public void onNoAD(String s) { events.add("noAd:" + s); }
            public void onPresent() { events.add("present"); }
            public void onClicked() { events.add("clicked"); }
        };
    }

    public final List<InforMationInfos> infos = Collections.synchronizedList(new ArrayList<InforMationInfos>());

    /** The host-side (002) information listener. */
    public com.obvadex.b.main.ObvaDexInformationListener hostInformationListener() {
        return new com.obvadex.b.main.ObvaDexInformationListener() {
            public void onResultBack(String value) { events.add("result:" + value); }
            public void OnFailed(String s) { events.add("failed:" + s); }
            // The item is stored before "success" is recorded, so infos.get(0) is present once
            // awaitEvent("success") returns.
            public void Success(InforMationInfos adInform) { infos.add(adInform); events.add("success"); }
        };
    }
}

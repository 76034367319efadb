package com.obvadex.b.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvadex.b.AdTestSupport;
import com.obvadex.b.ObvaDexWebViewActivity;
import com.obvadex.model.ObvaDexGlobal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The host's splash call (ObvaDexSplash) through the 002 plug-in flow (GetAdForUpdate_Server, ObvaDexTransfer_Server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObvaDexSplashTest {

    private AdTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AdTestSupport();
        t.initSdk();
        t.openActivity();
    }

    @After
    public void tearDown() throws Exception {
        if (t != null) {
            t.stop();
        }
    }

    /** The splash the ad server picks for "open" is drawn into the container and reported as shown. */
    @Test
    public void splashIsShownInTheContainer() throws Exception {
        t.server.putAd("open", t.kdxfAd("open ad"));

        new ObvaDexSplash(t.activity, t.container, null, t.hostSplashListener());
        t.awaitEvent("present");

        assertEquals(1, t.container.getChildCount());
        JSONObject imp = t.server.requests("/v1/xingyou/app/req1").get(0).json().getJSONObject("imp");
        assertEquals("open", imp.getString("ad_type"));
    }

    /** With a code id the request names it as the position; the countdown ends the splash. */
    @Test
    public void splashWithCodeIdRunsItsCountdownToTheEnd() throws Exception {
        t.server.putAd("open", t.kdxfAd("open ad"));

        new ObvaDexSplash(t.activity, t.container, null, t.hostSplashListener(), "code-9");
        t.awaitEvent("dismissed");

        assertTrue(t.hasEvent("present"));
        assertEquals("code-9", t.server.requests("/v1/xingyou/app/req1").get(0).json().getJSONObject("imp").getString("position"));
        t.await("win notice", () -> t.server.requests("/track/kdxf-wn").size() == 1); // reported on its own thread
    }

    /** When the ad server fails, a splash with a code id is told there is no ad. */
    @Test
    public void serverErrorEndsASplashWithCodeId() throws Exception {
        t.server.setAdStatus(500);

        new ObvaDexSplash(t.activity, t.container, null, t.hostSplashListener(), "code-9");
        t.awaitEvent("noAd:");

        assertEquals(0, t.container.getChildCount());
    }

    /** A direct (ad_from 0) splash of the 002 server is shown by the built splash view and reported as shown. */
    @Test
    public void directSplashIsShownInTheContainer() throws Exception {
        showDirectSplash();
        assertEquals(1, t.container.getChildCount());
    }

    /** A click on the direct splash opens its landing page, whose back and close icons come from the ad server. */
    @Test
    public void directSplashClickOpensTheLandingPageWithItsIcons() throws Exception {
        showDirectSplash();
        ImageLoader.getInstance().denyNetworkDownloads(false);

        clickable(t.container).performClick();
        t.awaitEvent("clicked");
        Intent landing = shadowOf(t.activity).getNextStartedActivity();
        assertEquals(t.server.baseUrl() + "/landing", landing.getStringExtra("obvaDexUrl"));
        Activity page = Robolectric.buildActivity(ObvaDexWebViewActivity.class, landing).setup().get();

        ViewGroup title = (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        t.await("icons", () -> ((ImageView) title.getChildAt(0)).getDrawable() != null && ((ImageView) title.getChildAt(1)).getDrawable() != null);
        assertEquals(1, t.server.requests("/dex/back.png").size());
        assertEquals(1, t.server.requests("/img/web_close.png").size());
    }

    /** A network's splash (Baidu, TouTiao, GDT, InMobi) is asked of that network's SDK, whose "no ad" the host hears. */
    @Test
    public void networkSplashReportsTheNetworksAnswer() throws Exception {
        for (int adFrom : new int[]{1, 3, 5, 8}) {
            t.events.clear();
            t.server.putAd("open", new JSONObject().put("ad_from", adFrom).put("aid", adFrom));
            new ObvaDexSplash(t.activity, t.container, null, t.hostSplashListener());
            t.awaitEvent("noAd:");
            assertEquals("ad_from " + adFrom, "noAd:no ad (stand-in)", t.events.get(0));
        }
    }

    /** A direct splash whose GIF cannot be downloaded still runs its countdown to the end. */
    @Test
    public void directSplashWithAFailedGifDownloadStillEnds() throws Exception {
        t.server.putAd("open", new JSONObject().put("ad_from", 0).put("aid", 1).put("title", "own open ad")
                .put("pic", new JSONArray().put(t.server.baseUrl() + "/files/missing.gif")).put("url", t.server.baseUrl() + "/landing"));
        new ObvaDexSplash(t.activity, t.container, null, t.hostSplashListener());
        t.awaitEvent("dismissed");

        assertTrue(t.hasEvent("present"));
    }

    /** An InMobi splash whose configured open id is not a number is told there is no ad. */
    @Test
    public void inmobiSplashWithANonNumericOpenIdReportsNoAd() throws Exception {
        ObvaDexGlobal.getInstance().inmobiInfo.setOpenId("inmobi-open");
        t.server.putAd("open", new JSONObject().put("ad_from", 8).put("aid", 8));
        new ObvaDexSplash(t.activity, t.container, null, t.hostSplashListener());
        t.awaitEvent("noAd:");
    }

    private void showDirectSplash() throws Exception {
        t.server.putAd("open", new JSONObject().put("ad_from", 0).put("aid", 1).put("title", "own open ad")
                .put("pic", new JSONArray().put(t.server.baseUrl() + "/files/img.png")).put("url", t.server.baseUrl() + "/landing")
                .put("wn_url", t.server.baseUrl() + "/track/wn").put("click_url", t.server.baseUrl() + "/track/click").put("jump_type", 1));
        new ObvaDexSplash(t.activity, t.container, null, t.hostSplashListener());
        t.awaitEvent("present");
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

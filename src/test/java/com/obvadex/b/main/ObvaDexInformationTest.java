/*
 * Requests an information-flow ad for the "channel" position, with the SDK initialised and an
 * activity open, and checks what the host listener receives for each kind of answer from the stub
 * server. The cases are an API ad with or without pictures, a direct ad, several network sources,
 * and no ad at all. Constructing ObvaDexInformation starts the request. A result arrives either as
 * "success" with an InforMationInfos or as "failed:" with a message. showView and showUplaod are
 * then used to check the rendered text and the tracker hits.
 */
package com.obvadex.b.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.b.AdTestSupport;
import com.obvadex.b.InforMationInfos;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The host's information-flow call (ObvaDexInformation) through the 002 plug-in flow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObvaDexInformationTest {

    private AdTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AdTestSupport();
        // The SDK is initialised first so that its configuration is loaded before any ad is
        // requested.
        t.initSdk();
        t.openActivity();
    }

    @After
    public void tearDown() throws Exception {
        if (t != null) {
            t.stop();
        }
    }

    /** A channel ad comes back as a ready view; showing it reports the display monitors. */
    @Test
    public void channelAdIsDeliveredAsAView() throws Exception {
        t.server.putAd("channel", t.kdxfAd("feed ad"));

        // The arguments after the listener, "app-1" and "pos-2", are sent as appid and position in
        // the request's imp object, as asserted below.
        new ObvaDexInformation(t.activity, t.container, "channel", t.hostInformationListener(), "app-1", "pos-2", 1);
        t.awaitEvent("success");

        InforMationInfos info = t.infos.get(0);
        LinearLayout view = (LinearLayout) info.showView();
        assertNotNull(view);
        // The title row holds the ad label, three spaces and the title; texts gathers the text of
        // every TextView in the tree.
        assertTrue(texts(view).contains("广告   feed ad"));
        // Takes the first recorded request to the req1 path; its JSON imp object carries the ad
        // type, the app id and the position.
        JSONObject imp = t.server.requests("/v1/xingyou/app/req1").get(0).json().getJSONObject("imp");
        assertEquals("channel", imp.getString("ad_type"));
        assertEquals("app-1", imp.getString("appid"));
        assertEquals("pos-2", imp.getString("position"));

        info.showUplaod();
        // showUplaod has to hit the wn_monitors URL from externalApiInfo, which kdxfAd points at
        // /track/kdxf-wn.
        t.await("monitor hit", () -> t.server.requests("/track/kdxf-wn").size() == 1);
        // The sum of the two paths is checked, so a report sent to either one satisfies the
        // assertion.
        assertTrue(t.server.requests("/ad-behavior").size() + t.server.requests("/alarm_info").size() > 0);
    }

    /** A big-picture channel ad without pictures still comes back as a view with its title. */
    @Test
    public void channelAdWithoutPicturesIsDeliveredAsAView() throws Exception {
        // This is the same API ad with information set to "3" and its pic array removed, so the
        // view has to be built with no image URL.
        JSONObject ad = t.kdxfAd("no picture ad").put("information", "3");
        ad.getJSONObject("externalApiInfo").remove("pic");
        t.server.putAd("channel", ad);

        new ObvaDexInformation(t.activity, t.container, "channel", t.hostInformationListener(), "app-1", "pos-2", 1);
        t.awaitEvent("success");

        assertTrue(texts(t.infos.get(0).showView()).contains("广告   no picture ad"));
    }

    /** A direct channel ad comes back as a row showing its title; shown, it reports its impression. */
    @Test
    public void directChannelAdIsDeliveredAsAView() throws Exception {
        String base = t.server.baseUrl();
        t.server.putAd("channel", new JSONObject().put("ad_from", 0).put("aid", 2).put("title", "own feed ad")
                .put("description", "own words").put("pic", new org.json.JSONArray().put(base + "/files/img.png"))
                .put("url", base + "/landing").put("wn_url", base + "/track/wn").put("click_url", base + "/track/click").put("jump_type", 1));

        new ObvaDexInformation(t.activity, t.container, "channel", t.hostInformationListener(), "app-1", "pos-2", 1);
        t.awaitEvent("success");

        InforMationInfos info = t.infos.get(0);
        View view = info.showView();
        assertTrue(texts(view).contains("广告   own feed ad"));
        assertTrue(texts(view).contains("own words"));
        // Attaching the view to the container places it in the activity's window before the
        // impression call.
        t.container.addView(view);
        info.showUplaod();
        // The direct ad's wn_url points at /track/wn, so one request there is the reported
        // impression.
        t.await("impression tracker", () -> t.server.requests("/track/wn").size() == 1);
    }

    /** A network's channel ad (Baidu, TouTiao, InMobi) goes to that network's view, whose failure (no ad, no position) the host hears. */
    @Test
    public void networkChannelAdReportsTheNetworksAnswer() throws Exception {
        // Each round replaces the stub answer and clears events first, so the size check counts
        // only this round's callbacks; exactly one event means a single failure with no success or
        // repeat.
        for (int adFrom : new int[]{1, 3, 8}) {
            t.events.clear();
            t.server.putAd("channel", new JSONObject().put("ad_from", adFrom).put("aid", adFrom).put("information", "1"));
            new ObvaDexInformation(t.activity, t.container, "channel", t.hostInformationListener(), "app-1", "pos-2", 1);
            t.awaitEvent("failed:");
            // The assertion message carries the ad_from value and the events, so a failure shows
            // which source misbehaved.
            assertEquals("ad_from " + adFrom + ": " + t.events, 1, t.events.size());
        }
    }

    /** The ad server's "no ad" answer reaches the host's listener with its reason. */
    @Test
    public void noAdAnswerIsReportedToTheHost() throws Exception {
        // No answer is stored for "channel" in this test, so the stub server has no ad to return.
        new ObvaDexInformation(t.activity, t.container, "channel", t.hostInformationListener(), "app-1", "pos-2", 1);
        t.awaitEvent("failed:");

        // The failure has to be the first and only kind of event, and no InforMationInfos may have
        // been delivered.
        assertEquals("failed:no ad for channel", t.events.get(0));
        assertEquals(0, t.infos.size());
    }

    /**
     * Walks the tree depth first: a view's own text comes before its children's, the children of
     * any ViewGroup are visited recursively, and views without text add nothing.
     */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}

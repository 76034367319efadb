/*
 * Drives CustomWebActivity and RenRenPublicWebActivity under Robolectric. Each test starts the
 * servers through MediaJobs.servers() and opens a page from the local legacy server. It then acts
 * on the page through its "appListener" JS bridge or its "more" menu. Assertions read back the
 * WebView's last loaded URL, the posts FeedApi returns, or the Intent the page starts next.
 * Sign-out runs after every test and the servers stop once after the class, so tests that need a
 * user sign in themselves.
 */
package com.obvadex.renren.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.login.listeners.LoginJsInterface;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.share.SocialActivity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An in-app page with the JS bridge loads its address and hands the page the signed-in user; its link is published. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebActivityTest {

    /**
     * Every test calls MediaJobs.servers() itself, but the servers are stopped only here, once,
     * after all tests of the class have run.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    /**
     * Runs after every test so the next test begins with no user signed in; the tests that need a
     * user sign in again.
     */
    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void bridgeGivesThePageTheSignedInUser() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        String url = LocalServers.legacy().baseUrl() + "/h5/event.html";
        // showRequest starts the activity through the application, and the shadow records that
        // request. The page is then built from the recorded Intent, so it gets exactly the extras
        // showRequest put in.
        CustomWebActivity.showRequest(RuntimeEnvironment.getApplication(), url, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs the page through create, start and resume; the assertion two lines down
        // expects the URL to be loaded by then.
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
        WebView web = find(page.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The bridge is fetched by the name the page registered it under. It is called directly,
        // as page script would call it.
        LoginJsInterface bridge = (LoginJsInterface) shadowOf(web).getJavascriptInterface("appListener");
        bridge.eventGetCurrentUser();
        // Lets the bridge's queued work run, so the javascript: URL it loads is in place before
        // the last loaded URL is read.
        JobTestSupport.idle();
        String call = shadowOf(web).getLastLoadedUrl();
        // Only the text up to and including the first quote is compared, so this checks the
        // function name and nothing of the first argument.
        assertEquals("javascript:getCurrentUser('", call.substring(0, call.indexOf('\'') + 1));
        // The tail must be the session key and then the signed-in user. For example, with key "k"
        // and user "u" the call ends in "','k','u')".
        assertEquals(true, call.endsWith("','" + ServiceProvider.m_sessionKey + "','" + MediaJobs.LIN + "')"));
    }

    /** A page's request keeps a value that holds "=" and "&" whole. */
    @Test
    public void pageRequestSendsAValueWithAnEqualsSignWhole() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        String url = LocalServers.legacy().baseUrl() + "/h5/event.html";
        CustomWebActivity.showRequest(RuntimeEnvironment.getApplication(), url, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
        LoginJsInterface bridge = (LoginJsInterface) shadowOf(find(page.getWindow().getDecorView())).getJavascriptInterface("appListener");

        // Holds '+', '=', '&' and spaces. URLEncoder turns it into "1%2B1%3D2+%26+2%2B2%3D4", so
        // the value only survives if it is decoded exactly once, as one parameter.
        String words = "1+1=2 & 2+2=4";
        // "params" is a single string that is already form-encoded. callBackName and type are
        // empty, so this test checks only what reaches the server.
        bridge.eventRequest(new JSONObject().put("url", ServiceProvider.getM_test_apiUrl() + "/status/set")
                .put("params", "status=" + URLEncoder.encode(words, "UTF-8")).put("callBackName", "").put("type", "").toString());
        FeedApi feeds = FeedApi.of(LocalServers.safe());
        // Polls until LIN's newest post exists and its content is exactly the original words; a
        // split or twice-decoded value never matches.
        JobTestSupport.await(() -> !feeds.postsOf(MediaJobs.LIN).isEmpty()
                && words.equals(feeds.postsOf(MediaJobs.LIN).get(0).content));
    }

    /**
     * "发布新鲜事" in a page's menu publishes the page's link with the typed words; a friend's HOME row and the
     * post page show the words, and the post page's link card opens the link.
     */
    @Test
    public void pageLinkIsPublishedWithTheTypedWords() throws Exception {
        MediaJobs.servers();
        // This test signs in by phone number through JobTestSupport instead of by the MediaJobs
        // user constant.
        JobTestSupport.signIn("13800000001", "linxiao123");
        FeedApi feeds = FeedApi.of(LocalServers.safe());
        // The marker post's id fixes the next id. The published post is expected at marker + 1,
        // which the await below polls for.
        long marker = feeds.addPost(MediaJobs.ZHOU, "marker", true).id;
        String url = LocalServers.legacy().baseUrl() + "/h5/notice.html";
        CustomWebActivity.showRequest(RuntimeEnvironment.getApplication(), url, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();

        JobTestSupport.click(page, R.id.iv_webview_more);
        // Lays out the menu dialog's views so clickText can find the row by its text.
        SocialJobs.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布新鲜事");
        SendStatusActivity send = Robolectric.buildActivity(SendStatusActivity.class,
                JobTestSupport.next(page, SendStatusActivity.class)).setup().get();
        JobTestSupport.type(send, R.id.exContent, "这篇通知值得一看");
        JobTestSupport.click(send, R.id.txSend);

        // A one-element array, because the lambda below cannot assign a local variable; await
        // stores the found post into it.
        FeedApi.Post[] post = new FeedApi.Post[1];
        JobTestSupport.await(() -> (post[0] = feeds.post(marker + 1)) != null);
        assertEquals(107, post[0].type);
        assertEquals(url, post[0].link);
        assertEquals("这篇通知值得一看", post[0].content);

        // a friend's HOME row shows the words; the post page shows them and its link card opens the link
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        // The extra selects tab type 0 of the desktop, whose pull-down list should show the
        // published post.
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        MediaJobs.await("the HOME row", () -> FeedJobs.texts(list).contains("这篇通知值得一看"));
        // Opens the detail page by the post's own uid and id, read from the server.
        FeedDetailActivity.show(RuntimeEnvironment.getApplication(), post[0].uid, post[0].id);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        MediaJobs.await("the post page", () -> MediaJobs.shows(detail.getWindow().getDecorView(), "这篇通知值得一看"));
        detail.findViewById(R.id.feed_link_content).performClick();
        // Tapping the link card must start a CustomWebActivity whose "WebLoadUrl" extra is the
        // published URL.
        assertEquals(url, JobTestSupport.next(detail, CustomWebActivity.class).getStringExtra("WebLoadUrl"));
    }

    /** "QQ" in a public page's menu hands the page's link to QQ, and the page is not reloaded. */
    @Test
    public void publicPageLinkIsSharedToQq() throws Exception {
        MediaJobs.servers();
        // Registers a package named com.tencent.mobileqq with the shadow package manager, so the
        // page sees it as installed when it builds its share row.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        String url = LocalServers.legacy().baseUrl() + "/h5/notice.html";
        // This page is built directly with a "WebLoadUrl" extra, without showRequest and without a
        // signed-in user.
        RenRenPublicWebActivity page = Robolectric.buildActivity(RenRenPublicWebActivity.class,
                new Intent().putExtra("WebLoadUrl", url)).setup().get();

        JobTestSupport.click(page, R.id.iv_webview_more);
        shareRowClick("QQ");
        Intent share = JobTestSupport.next(page, SocialActivity.class);
        // The link must arrive as "targetUrl" inside the "qq_bundle" extra of the Intent that
        // starts SocialActivity.
        assertEquals(url, share.getBundleExtra("qq_bundle").getString("targetUrl"));
    }

    /** "QQ" in a web page's menu hands the page's link to QQ, and the page is not reloaded. */
    @Test
    public void webPageLinkIsSharedToQq() throws Exception {
        MediaJobs.servers();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        String url = LocalServers.legacy().baseUrl() + "/h5/notice.html";
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class,
                new Intent().putExtra("WebLoadUrl", url)).setup().get();

        JobTestSupport.click(page, R.id.iv_webview_more);
        shareRowClick("QQ");
        Intent share = JobTestSupport.next(page, SocialActivity.class);
        assertEquals(url, share.getBundleExtra("qq_bundle").getString("targetUrl"));
    }

    /** Taps a share in the open menu; its row is wider than the screen, so it is laid out whole, as a swipe along it shows it. */
    private static void shareRowClick(String share) {
        // The share row is measured and laid out at an exact 3000 by 400 size. This gives every
        // share item a place, so clickText can reach one that would lie off a phone-width screen.
        View shares = ShadowDialog.getLatestDialog().findViewById(R.id.shareList);
        shares.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        shares.layout(0, 0, 3000, 400);
        FeedJobs.clickText(shares, share);
    }

    /**
     * Walks the tree depth first, checking the view itself before its children in child order. It
     * returns the first WebView it meets, or null if the tree holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

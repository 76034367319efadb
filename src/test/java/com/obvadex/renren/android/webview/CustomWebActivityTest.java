package com.obvadex.renren.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.login.listeners.LoginJsInterface;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.stub.LocalServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 123: an in-app page with the JS bridge loads its address and hands the page the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void bridgeGivesThePageTheSignedInUser() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        String url = LocalServers.legacy().baseUrl() + "/h5/event.html";
        CustomWebActivity.showRequest(RuntimeEnvironment.getApplication(), url, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
        WebView web = find(page.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        LoginJsInterface bridge = (LoginJsInterface) shadowOf(web).getJavascriptInterface("appListener");
        bridge.eventGetCurrentUser();
        JobTestSupport.idle();
        String call = shadowOf(web).getLastLoadedUrl();
        assertEquals("javascript:getCurrentUser('", call.substring(0, call.indexOf('\'') + 1));
        assertEquals(true, call.endsWith("','" + ServiceProvider.m_sessionKey + "','" + MediaJobs.LIN + "')"));
    }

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

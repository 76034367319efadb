/*
 * Tests the emoticon utilities end to end. Opening NewDesktopActivity must copy the media stub's
 * emoticon list into EmotionDbUtils' store, in order and with each icon address made from the
 * stub's base. A friend's post holding emoticons must show them as picture spans in the home feed.
 * The pictures are checked by their centre pixels under native graphics. Before the feed opens,
 * the program's service singleton is rebuilt so its modules initialise again.
 */
package com.obvadex.renren.android.emotion.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.stub.LocalServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

/** Opening the desktop installs the server's emoticon list into the local emoticon store; posted emoticons show as pictures. */
@RunWith(RobolectricTestRunner.class)
public class EmotionsToolsTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void serverEmoticonsAreInstalled() throws Exception {
        MediaJobs.servers();
        JobTestSupport.signIn("13800000001", "linxiao123");
        // The base points icon addresses at the local legacy server, so each installed icon is the
        // base followed by the file name.
        LocalServers.legacy().media().emoticonBase = LocalServers.legacy().baseUrl() + "/emoji/";
        LocalServers.legacy().media().addEmoticon("(开心)", "happy.png");
        LocalServers.legacy().media().addEmoticon("(加油)", "cheer.png");

        Robolectric.buildActivity(NewDesktopActivity.class).setup();
        // The install runs in the background, so the test waits until the store holds exactly the
        // two emoticons added.
        JobTestSupport.await(() -> EmotionDbUtils.getInstance().getAllEmotion().size() == 2);
        List<EmotionBean> installed = EmotionDbUtils.getInstance().getAllEmotion();
        assertEquals("(开心)", installed.get(0).emotion);
        assertEquals(LocalServers.legacy().baseUrl() + "/emoji/happy.png", installed.get(0).icon);
        // Entries keep the order they were added in, and the second one carries position 2.
        assertEquals(2, installed.get(1).position);
    }

    /**
     * Emoticons in a friend's post ("(微笑)", "(大笑)", built-in ones) show as their pictures in the home feed,
     * two shapes of their own colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures' pixels
    public void postedEmoticonShowsAsItsPicture() throws Exception {
        MediaJobs.servers();
        FeedJobs.user(212501, "表情甲");
        FeedJobs.user(212502, "表情乙");
        LocalServers.safe().befriend(212501, 212502);
        LocalServers.legacy().addFeed(212502, "今天很开心(微笑)(大笑)", false);
        FeedJobs.signIn(212501);
        // The singleton is rebuilt after sign-in and before the desktop opens, so its modules
        // initialise for this user.
        freshServices();

        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        FeedJobs.await(() -> FeedJobs.texts(list).contains("今天很开心(微笑)(大笑)"));
        Spanned shown = null;
        // Each row is built anew with no view to reuse, and the loop stops at the first row whose
        // visible text view reads the post.
        for (int i = 0; i < list.getAdapter().getCount() && shown == null; i++) {
            shown = FeedJobs.spanned(list.getAdapter().getView(i, null, list), "今天很开心(微笑)(大笑)");
        }
        ImageSpan[] faces = shown.getSpans(0, shown.length(), ImageSpan.class);
        int first = FeedJobs.centre(faces[0]);
        int second = FeedJobs.centre(faces[1]);
        // The first face's centre must be opaque and not white, and the two faces must differ
        // there. That shows two distinct pictures, not blank or shared ones.
        assertTrue(Color.alpha(first) == 255 && first != Color.WHITE && second != first);
    }

    /** As a fresh start of the program: the services the program hands its modules are made anew (their init runs). */
    private static void freshServices() throws Exception {
        // Clearing the static mServiceUtils field by reflection makes the next getInstance
        // construct a new instance.
        Field instance = ServiceUtils.class.getDeclaredField("mServiceUtils");
        instance.setAccessible(true);
        instance.set(null, null);
        ServiceUtils.getInstance(); // as the program's first request makes them
    }
}

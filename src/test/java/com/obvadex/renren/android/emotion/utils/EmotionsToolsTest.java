package com.obvadex.renren.android.emotion.utils;

import static org.junit.Assert.assertEquals;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.stub.LocalServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 125: opening the desktop installs the server's emoticon list into the local emoticon store. */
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
        LocalServers.legacy().media().emoticonBase = LocalServers.legacy().baseUrl() + "/emoji/";
        LocalServers.legacy().media().addEmoticon("(开心)", "happy.png");
        LocalServers.legacy().media().addEmoticon("(加油)", "cheer.png");

        Robolectric.buildActivity(NewDesktopActivity.class).setup();
        JobTestSupport.await(() -> EmotionDbUtils.getInstance().getAllEmotion().size() == 2);
        List<EmotionBean> installed = EmotionDbUtils.getInstance().getAllEmotion();
        assertEquals("(开心)", installed.get(0).emotion);
        assertEquals(LocalServers.legacy().baseUrl() + "/emoji/happy.png", installed.get(0).icon);
        assertEquals(2, installed.get(1).position);
    }
}

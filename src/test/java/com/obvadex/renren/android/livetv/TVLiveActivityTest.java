package com.obvadex.renren.android.livetv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.RenrenUrlHandler;
import com.obvadex.renren.android.utils.RenrenUrlParser;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 69: a page's renrenaction://enterQuestionLiveRoom link (RenrenUrlHandler) opens the quiz room (TVLiveActivity)
 * on that room; the room plays the address of the server's room answer and shows its audience count.
 */
@RunWith(RobolectricTestRunner.class)
public class TVLiveActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        TVLiveActivity.isEnterFromH5 = false;
        MediaJobs.signOut();
    }

    @Test
    public void aQuizLinkOpensTheQuizRoomOnTheServersRoom() throws Exception {
        MediaJobs.servers();
        MediaApi.LiveRoom room = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "周末答题直播");
        room.viewers = 4321;
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RenrenUrlParser link = new RenrenUrlParser("renrenaction://enterQuestionLiveRoom?roomId=" + room.id
                + "&qCount=12&playerId=" + MediaJobs.ZHOU);
        link.parse();
        RenrenUrlHandler.dealRenrenactionUrl(page, null, link);

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(TVLiveActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<TVLiveActivity> controller = Robolectric.buildActivity(TVLiveActivity.class, started).setup();
        final TVLiveActivity screen = controller.get();
        final TextView audience = screen.findViewById(R.id.video_audience_count);
        // The user who entered (livevideo.addRoomUser) counts in the audience.
        MediaJobs.await("quiz room", () -> ("rtmp://127.0.0.1/live/" + room.id).equals(screen.playUrl)
                && "4322".equals(audience.getText().toString()));
        assertEquals(4322, room.viewers);
        controller.pause().stop().destroy(); // the room's comment timer stops with the screen
    }
}

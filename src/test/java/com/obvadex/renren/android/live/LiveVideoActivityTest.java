package com.obvadex.renren.android.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 67 (as far as it goes): entering a room on air, as LiveVideoActivity does, asks the server for the room and
 * hands the live room its host and play address. (The live room screen itself still misses views in its layout.)
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void enteringARoomOnAirGivesItsPlayAddress() throws Exception {
        MediaJobs.servers();
        MediaApi.LiveRoom room = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "周末登山直播");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Bundle[] entered = new Bundle[1];
        RoomUserService.getLiveRoomState(activity, room.id, 0, MediaJobs.LIN, 0, 0, false, new RoomUserService.EnterRoomResponse() {
            @Override
            public void enter2LiveRoom(Bundle bundle) {
                entered[0] = bundle;
            }

            @Override
            public void enter2OverDialog() {
            }

            @Override
            public void enter2VODRoom(Bundle bundle) {
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void netWorkError() {
            }

            @Override
            public void serverError(String msg) {
            }
        });
        MediaJobs.await("room", () -> entered[0] != null);
        assertEquals("rtmp://127.0.0.1/live/" + room.id, entered[0].getString("url"));
        assertEquals(MediaJobs.ZHOU, entered[0].getLong("playerId"));
        MediaJobs.assertLastCall("livevideo.liveRoomGetLiveRoom");
    }
}

/*
 * Robolectric tests for the live aggregate page, run against local stub servers. Each test seeds
 * rooms in the media store, signs in, and starts the page through `TerminalIAcitvity.show`. The
 * activity is then built from the recorded intent, and a frame is drawn so the page loads its
 * lists. The first test waits for rows and checks the first ordinary room. The second tears the
 * activity down, then hands the fragment's stored list listener a late reply. The `room` field
 * links each test to the `@After` step, which closes that room.
 */
package com.obvadex.renren.android.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The live page lists the rooms on air, newest first, and none that is over. */
@RunWith(RobolectricTestRunner.class)
public class LiveAggregatePageFragmentTest {

    /**
     * Runs once after all tests of the class, so the servers stay up between its tests.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    /**
     * JUnit makes a new instance per test, so this is null until the running test opens a room. It
     * stays null if the test fails before that.
     */
    private MediaApi.LiveRoom room;

    /** The broadcast ends: the store lasts the whole run, and later tests count the rooms on air. */
    @After
    public void signOut() {
        if (room != null) {
            room.open = false;
        }
        MediaJobs.signOut();
    }

    @Test
    public void listsTheRoomsOnAir() throws Exception {
        MediaJobs.servers();
        // This closed room is added before the open one. The assertions read only the first
        // ordinary room, which must be the newer, open room.
        LocalServers.legacy().media().addLiveRoom(MediaJobs.LIN, "已结束的直播").open = false;
        room = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "校园歌手直播");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), LiveAggregatePageFragment.class, new android.os.Bundle());
        // Under Robolectric the start is only recorded, so the intent is taken here and the
        // activity is built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        // The page loads its lists when its enter animation ends, which a drawn frame ends (as the host draws it).
        android.view.View root = page.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        ListView list = page.findViewById(R.id.liveListView);
        // Polls until the wrapped adapter has a row, since the list fills only after the reply
        // comes back.
        JobTestSupport.await(() -> rows(list).getCount() > 0);

        // The store lasts the whole run: rooms other tests opened are on air too; the newest comes first.
        LiveDataItem first = firstRoom(rows(list));
        assertEquals(room.id, first.roomId);
        assertEquals("校园歌手直播", first.themeTitle);
        assertEquals("周明", first.userName);
    }

    @Test
    public void aListReplyAfterLeavingThePageIsDropped() throws Exception {
        MediaJobs.servers();
        room = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "夜跑直播");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), LiveAggregatePageFragment.class, new android.os.Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<TerminalIAcitvity> controller =
                Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup();
        TerminalIAcitvity page = controller.get();
        android.view.View root = page.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        ListView list = page.findViewById(R.id.liveListView);
        JobTestSupport.await(() -> rows(list).getCount() > 0);
        // Kept while the activity is still alive, so the listener can be read from it after the
        // lifecycle below ends.
        Object fragment = page.getTopFragment();

        // The user leaves the page; the reply to a list request still on its way comes in after.
        controller.pause().stop().destroy();
        // Reads the private listener the fragment passes with its list requests.
        java.lang.reflect.Field field = LiveAggregatePageFragment.class.getDeclaredField("liveResponse");
        field.setAccessible(true);
        com.obvadex.renren.net.INetResponse reply = (com.obvadex.renren.net.INetResponse) field.get(fragment);
        // The reply lists one room holding only its id. The test has no assertion, so it passes if
        // handling this reply throws nothing.
        reply.response(null, com.obvadex.renren.utils.json.JsonParser.parse(
                "{\"total_count\":1,\"live_room_info_list\":[{\"live_room_id\":" + room.id + "}]}"));
        // Runs any main-thread work the late reply posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static LiveDataItem firstRoom(ListAdapter rows) {
        // Each adapter item is a list holding one row's entries. Rows and entries are scanned in
        // order, and the first `LiveDataItem` with `liveType` 0 wins. If none is found it returns
        // null, and the caller then fails on `first.roomId`.
        for (int i = 0; i < rows.getCount(); i++) {
            for (Object item : (List<Object>) rows.getItem(i)) {
                if (item instanceof LiveDataItem && ((LiveDataItem) item).liveType == 0) {
                    return (LiveDataItem) item;
                }
            }
        }
        return null;
    }

    /**
     * A list with headers or footers wraps its adapter, so this unwraps it to count and read only
     * the data rows.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}

/*
 * Robolectric test for the followed hosts' live page against local stub servers. It gives one host
 * an open room and a closed one, signs in, and opens the page in `TerminalIAcitvity` from the
 * recorded intent. It waits for rows, then requires exactly one row holding exactly one entry, the
 * open room. Each test ends signed out, and the servers stop after the class.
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

/** The followed hosts' page lists the rooms on air of the hosts the user follows. */
@RunWith(RobolectricTestRunner.class)
public class LiveFollowAggregateFragmentTest {

    /**
     * Runs once, after every test of the class.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheOpenRoomsOfFollowedHosts() throws Exception {
        MediaJobs.servers();
        MediaApi.LiveRoom room = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "周末登山直播");
        // Closed right after creation, so the count assertions below fail if the page lists it.
        LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "昨天的直播").open = false;
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        // Passes null arguments, so the fragment must open without any.
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), LiveFollowAggregateFragment.class, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.liveListView);
        JobTestSupport.await(() -> rows(list).getCount() > 0);

        // One row of one entry: besides the closed room, nothing else the store holds may appear.
        assertEquals(1, rows(list).getCount());
        List<LiveDataItem> row = (List<LiveDataItem>) rows(list).getItem(0);
        assertEquals(1, row.size());
        assertEquals(room.id, row.get(0).roomId);
        assertEquals("周末登山直播", row.get(0).themeTitle);
    }

    /**
     * Unwraps the adapter a list with headers or footers installs, so counts and items are the
     * data rows only.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}

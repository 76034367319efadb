/*
 * Tests the gift star board against the local media stub. The test starts the stub servers, adds
 * one gift and gives it to two users, signs in, and opens the board in a TerminalIAcitvity built
 * from the intent the show call starts. It waits until the board's list has rows, then checks the
 * gift's ranked receivers. The receiver that got more comes first.
 */
package com.obvadex.renren.android.discover;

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

/** The gift star board ranks, for each gift, the users who received most of it. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverGiftStarFragmentTest {

    /**
     * The stub servers are started once and shared by every test in the class, so they stop only
     * after the last test.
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
    public void boardRanksTheReceiversOfEachGift() throws Exception {
        MediaJobs.servers();
        MediaApi media = LocalServers.legacy().media();
        // The two givings to ZHOU (3 and 2) add up to 5, and LIN gets 2, so ZHOU must rank first
        // and LIN second.
        int rose = media.addGift("玫瑰");
        media.giveGift(rose, MediaJobs.LIN, 2);
        media.giveGift(rose, MediaJobs.ZHOU, 3);
        media.giveGift(rose, MediaJobs.ZHOU, 2);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), DiscoverGiftStarFragment.class, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.discover_rank_page_listview);
        // Answers come from the servers' threads, so the list is empty until the await's looper
        // runs deliver them.
        JobTestSupport.await(() -> rows(list).getCount() > 0);

        // The assertions read the last row as the rose, the gift this test added.
        DiscoverGiftStarInfo gift = (DiscoverGiftStarInfo) rows(list).getItem(rows(list).getCount() - 1);
        assertEquals("玫瑰", gift.name);
        assertEquals(2, gift.giftLovestStatRecordInfos.size());
        assertEquals(MediaJobs.ZHOU, gift.giftLovestStatRecordInfos.get(0).userId);
        assertEquals("周明", gift.giftLovestStatRecordInfos.get(0).userName);
        assertEquals(MediaJobs.LIN, gift.giftLovestStatRecordInfos.get(1).userId);
    }

    /**
     * When headers or footers are attached, a ListView wraps its adapter in a
     * HeaderViewListAdapter whose positions count them. Unwrapping keeps getCount and getItem to
     * the board's own rows.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}

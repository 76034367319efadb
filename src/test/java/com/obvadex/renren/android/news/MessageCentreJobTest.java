package com.obvadex.renren.android.news;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MeApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 92, 93: the message centre lists the server's notices; pushed notices raise the unread count. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    @Test
    public void job92_commentNoticeIsListed() throws Exception {
        LocalServers.safe().addAccount(309201, "收件", "pw309201", "13900009201", null);
        LocalServers.safe().addAccount(309202, "评论者", "pw309202", "13900009202", null);
        MeApi.of(LocalServers.safe()).addNotice(309201, 16, 309202, 77001, "写得真好");
        signIn("13900009201", "pw309201");

        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        messages.onRefresh(); // the pull-down of the list
        ListView list = messages.findViewById(R.id.pullDownListView);
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    /** Job 93: a status-reply notice pushed over the long connection raises the message centre's unread count. */
    @Test
    public void job93_pushedNoticeRaisesUnreadCount() throws Exception {
        int before = Variables.commonNewsCount;
        String push = "[{\"id\":[919301],\"type\":16,\"latest\":1,\"time\":" + System.currentTimeMillis()
                + ",\"user_id\":[309202],\"user_name\":[\"评论者\"],\"head_url\":[\"\"],\"source_id\":77002,"
                + "\"owner_id\":309201,\"title\":\"又评论了\"}]";
        NewsCountService counts = Robolectric.buildService(NewsCountService.class).create().get();
        counts.onHandleIntent(new Intent().putExtra("from", "news_push_service").putExtra("news_push_list_data", push));
        assertEquals(before + 1, Variables.commonNewsCount);
    }
}

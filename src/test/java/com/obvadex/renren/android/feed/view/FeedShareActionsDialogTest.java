/*
 * Tests the "more" menu of a post's detail page: reporting, forwarding, and sharing to QQ, checked
 * against what the stub FeedApi records. Before each test the author and reader are created as
 * friends and api points at the stub store; after each, the user signs out. moreMenu opens the
 * detail page for a post, taps the more button and returns the laid-out menu dialog, which each
 * test then acts on.
 */
package com.obvadex.renren.android.feed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.publisher.activity.TransmitActivity;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Reporting a post, forwarding a post and sharing it out from the "more" menu of a post's detail page,
 * against the REST API's post store (stubs FeedApi).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedShareActionsDialogTest {

    /**
     * Author and reader user ids; the reader reports, forwards or shares the author's post.
     */
    private static final int AUTHOR = 229001;
    private static final int READER = 229002;
    /**
     * Stub post store, set before each test and read for posts, reposts and complaints.
     */
    private FeedApi api;

    @BeforeClass
    public static void servers() throws Exception {
        FeedJobs.servers();
    }

    @Before
    public void users() {
        FeedJobs.user(AUTHOR, "钱作者");
        FeedJobs.user(READER, "钱读者");
        LocalServers.safe().befriend(AUTHOR, READER);
        api = FeedApi.of(LocalServers.safe());
    }

    @After
    public void signOut() {
        FeedJobs.signOut();
    }

    /**
     * Waits for the post's text on the page before tapping more, so the menu acts on a loaded
     * post.
     */
    private static Dialog moreMenu(FeedApi.Post post) throws Exception {
        FeedDetailActivity.show(RuntimeEnvironment.getApplication(), post.uid, post.id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedDetailActivity page = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        FeedJobs.await(() -> FeedJobs.texts(page.getWindow().getDecorView()).contains(post.content));
        page.findViewById(R.id.iv_common_title_more).performClick();
        FeedJobs.idle();
        // Lays out the dialog's views so clickText can find the menu entries by their text.
        SocialJobs.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void readerReportsAPostWithAReasonAndRemark() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "可疑的兼职广告", true);
        FeedJobs.signIn(READER);
        FeedJobs.clickText(moreMenu(post).getWindow().getDecorView(), "举报");

        Dialog report = ShadowDialog.getLatestDialog();
        ExpandableListView reasons = report.findViewById(R.id.elv);
        FeedJobs.await(() -> reasons.getExpandableListAdapter() != null);
        // Builds the view of reason group 3 to pass to the click.
        View group = reasons.getExpandableListAdapter().getGroupView(3, false, null, reasons);
        // Group position 3 is recorded as reason 4 in the complaint.
        reasons.performItemClick(group, 3, 3);
        // The remark field sits in the first child view of the chosen group.
        View remark = reasons.getExpandableListAdapter().getChildView(3, 0, true, null, reasons);
        ((EditText) remark.findViewById(R.id.et)).setText("留了微信号");
        report.findViewById(R.id.tv_submit).performClick();
        // Waits for a complaint whose target is this post, as complaints from other tests may be
        // in the list.
        FeedJobs.await(() -> api.complaints().size() > 0 && api.complaints().get(api.complaints().size() - 1).targetId == post.id);

        List<FeedApi.Complaint> filed = api.complaints();
        FeedApi.Complaint complaint = filed.get(filed.size() - 1);
        assertEquals("feed", complaint.kind);
        assertEquals(READER, complaint.from);
        assertEquals(AUTHOR, complaint.targetUid);
        assertEquals(4, complaint.reason);
        assertEquals("留了微信号", complaint.desc);
    }

    @Test
    public void reportOfAUserCarriesTheReportedUserAndOwner() {
        // The report screen's bundle holds the ids as longs; the request reads them from the params
        android.os.Bundle args = com.obvadex.renren.android.inform.InformFragment.createInformBundle(
                com.obvadex.renren.android.inform.InformFragment.inform_from_client_user, 77L, "可疑的兼职广告", null, null,
                (long) AUTHOR, (long) AUTHOR, "钱作者", "留了微信号");
        com.obvadex.renren.android.inform.InformFragment.InformParams params =
                new com.obvadex.renren.android.inform.InformFragment.InformParams();
        params.init(args);
        assertEquals(AUTHOR, params.report_user_id);
        assertEquals(AUTHOR, params.owner_id);
        assertEquals(77L, params.content_id);
        assertEquals("留了微信号", params.remark);
    }

    @Test
    public void readerForwardsAPostWithWords() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "转给大家看看的通知", true);
        FeedJobs.signIn(READER);
        Dialog menu = moreMenu(post);
        FeedJobs.clickText(menu.getWindow().getDecorView(), "转发");

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransmitActivity.class.getName(), next.getComponent().getClassName());
        TransmitActivity transmit = Robolectric.buildActivity(TransmitActivity.class, next).setup().get();
        ((EditText) transmit.findViewById(R.id.exContent)).setText("同意");
        transmit.findViewById(R.id.txSend).performClick();
        assertTrue(transmit.isFinishing());

        // The repost gets a new id, so it is found by scanning ids after the original.
        SocialJobs.await(() -> repostOf(post) != null);
        FeedApi.Post repost = repostOf(post);
        assertEquals(READER, repost.uid);
        assertEquals("同意", repost.content);
        // The repost's root id points to the forwarded post.
        assertEquals(post.id, repost.rootId);
    }

    @Test
    public void shareToQqHandsThePostToTheQqShareScreen() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "分享到QQ的好文", true);
        FeedJobs.signIn(READER);
        Dialog menu = moreMenu(post);
        // The share row is wider than the screen: laid out whole, as a swipe along it shows it.
        RecyclerView shares = menu.findViewById(R.id.shareList);
        // Measures the share row 3000 pixels wide so every share item is laid out and can be found
        // by its text.
        shares.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        shares.layout(0, 0, 3000, 400);
        FeedJobs.clickText(shares, "QQ");

        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("qq", share.getStringExtra("share_to"));
        assertEquals("分享到QQ的好文", share.getStringExtra("title"));
        assertEquals(post.id, share.getLongExtra("source_id", 0));
        // The extra key "onwerid" is read exactly as the share screen sets it.
        assertEquals(AUTHOR, share.getLongExtra("onwerid", 0));

        // No QQ on this machine: the SDK refuses and the share screen closes, reporting no share.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        FeedJobs.await(entry::isFinishing);
        // Passes when there is no result or its shareStatus is false.
        assertFalse(shadowOf(entry).getResultIntent() != null
                && shadowOf(entry).getResultIntent().getBooleanExtra("shareStatus", false));
    }

    @Test
    public void aForwardIsSentAfterTheScreenTurns() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "转屏后再转发", true);
        FeedJobs.signIn(READER);
        FeedJobs.clickText(moreMenu(post).getWindow().getDecorView(), "转发");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the phone turned while the screen is open: it is made again
        TransmitActivity transmit = Robolectric.buildActivity(TransmitActivity.class, next).setup().recreate().get();
        ((EditText) transmit.findViewById(R.id.exContent)).setText("转了");
        transmit.findViewById(R.id.txSend).performClick();
        assertTrue(transmit.isFinishing());
        SocialJobs.await(() -> repostOf(post) != null);
        assertEquals("转了", repostOf(post).content);
    }

    private FeedApi.Post repostOf(FeedApi.Post post) {
        // Checks the 49 ids after the original and returns the first post whose parent is that
        // post, or null if none is found.
        for (long id = post.id + 1; id < post.id + 50; id++) {
            FeedApi.Post p = api.post(id);
            if (p != null && p.parentId == post.id) {
                return p;
            }
        }
        return null;
    }
}

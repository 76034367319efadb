/*
 * Tests the topic detail screens: opening a hot topic from the discover pages and paging through
 * its posts, and opening a topic from a chat's topic card and following it. Posts and topics are
 * seeded in the stub FeedApi, pages are built from the Intents their launchers start, and
 * FeedJobs.await polls until views show the expected text. The helpers open, position and
 * pageThrough chain together: position finds the topic's row, open taps it and builds the started
 * page, and pageThrough loads three pages through the footer and collects the post labels in list
 * order.
 */
package com.obvadex.renren.android.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.DiscoverTagHotGatherActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A topic opened from a chat's topic card is loaded with its posts and followed. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    /**
     * The reader's user id, signed in for the follow test and checked among the topic's followers.
     */
    private static final int READER = 283001;

    @BeforeClass
    public static void servers() throws Exception {
        FeedJobs.servers();
    }

    @After
    public void signOut() {
        FeedJobs.signOut();
    }

    /**
     * Reads a TextView's text as a String, so a null text comes back as "null" instead of
     * throwing.
     */
    private static String text(Activity page, int id) {
        return String.valueOf(((TextView) page.findViewById(id)).getText());
    }

    /**
     * Depth-first search of a view tree for a TextView containing the words; stops at the first
     * match.
     */
    private static boolean shows(View view, String words) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(words)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    /** A topic from the hot topics (话题 of the hot gather page, and its full list) lists its posts three pages on. */
    @Test
    public void topicPagesListPostsPageAfterPage() throws Exception {
        FeedJobs.user(283002, "孙跑者");
        FeedJobs.signIn(283002);
        // Adds the topic before any post names it in the #…# form.
        FeedApi.of(LocalServers.safe()).addTopic("夜跑打卡", 1 << 30);
        List<String> posts = new ArrayList<>();
        for (int i = 1; i <= 43; i++) {
            FeedApi.Post post = FeedApi.of(LocalServers.safe()).addPost(283002, "#夜跑打卡# 第" + i + "圈", false);
            // Post i is (44 − i) minutes old, so post 43 is the newest at one minute and post 1
            // the oldest at 43 minutes.
            post.time = System.currentTimeMillis() - (44 - i) * 60000L;
            // Inserts at the front, so the expected list runs newest first: 第43圈 down to 第1圈.
            posts.add(0, "第" + i + "圈");
        }

        Activity host = Robolectric.buildActivity(DiscoverTagHotGatherActivity.class).setup().get();
        // The discover host starts a TerminalIAcitvity holding the hot gather page, built here
        // from that Intent.
        Activity gather = Robolectric.buildActivity(TerminalIAcitvity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        FeedJobs.draw(gather);
        // The same 43 posts in the same order must come out of both entry points.
        assertEquals(posts, pageThrough(open(gather, R.id.discover_tag_hot_listview), R.id.mlistview_topicdetail));

        FeedJobs.clickText(gather.getWindow().getDecorView(), "话题"); // the full list of hot topics
        FeedJobs.draw(gather);
        assertEquals(posts, pageThrough(open(gather, R.id.discover_hot_list_view), R.id.event_detail_listView));
    }

    /** Taps the topic's row of the list (once shown) and draws the topic page it opens. */
    private static Activity open(Activity from, int list) throws Exception {
        ListView rows = from.findViewById(list);
        // Waits until the adapter is set and a row naming the topic exists, since the topic list
        // loads asynchronously.
        FeedJobs.await(() -> rows.getAdapter() != null && position(rows) >= 0);
        // The view argument is null: the click is identified by position only.
        rows.performItemClick(null, position(rows), 0);
        Activity topic = Robolectric.buildActivity(TerminalIAcitvity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        FeedJobs.draw(topic);
        return topic;
    }

    private static int position(ListView rows) {
        // Builds each row's view to read its texts; returns the first position naming the topic,
        // or −1 if none does.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (FeedJobs.texts(rows.getAdapter().getView(i, null, rows)).contains("#夜跑打卡#")) {
                return i;
            }
        }
        return -1;
    }

    /** The posts of the topic page's list, loaded three pages of twenty by taps on its footer. */
    private static List<String> pageThrough(Activity topic, int list) throws Exception {
        ListView view = topic.findViewById(list);
        // The list wraps its rows with header and footer views, so the post count is read from the
        // wrapped adapter.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) view.getAdapter();
        for (int n = 1; n <= 3; n++) {
            if (n > 1) {
                // The footer is the last row of the outer adapter; tapping it loads the next page.
                rows.getView(rows.getCount() - 1, null, view).performClick(); // the footer
            }
            // Expected totals after each page are 20, 40 and then 43, as only 43 posts exist.
            final int count = Math.min(43, n * 20);
            FeedJobs.await(() -> rows.getWrappedAdapter().getCount() == count);
        }
        List<String> posts = new ArrayList<>();
        for (int i = 0; i < rows.getWrappedAdapter().getCount(); i++) {
            // Skips the header rows so index i addresses the i-th post.
            for (String text : FeedJobs.texts(rows.getView(rows.getHeadersCount() + i, null, view))) {
                // Keeps only the 第N圈 part of each text, so the rest of a row's text does not enter
                // the comparison.
                java.util.regex.Matcher post = java.util.regex.Pattern.compile("第\\d+圈").matcher(text);
                if (post.find()) {
                    posts.add(post.group());
                }
            }
        }
        return posts;
    }

    @Test
    public void readerOpensATopicAndFollowsIt() throws Exception {
        FeedJobs.user(READER, "钱读者");
        FeedJobs.signIn(READER);
        FeedApi.Topic topic = FeedApi.of(LocalServers.safe()).addTopic("春日骑行", 340);
        FeedApi.of(LocalServers.safe()).addPost(READER, "#春日骑行# 沿湖骑了三十公里", true);

        // As the chat's topic card does (ChatFragment, message type 13).
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putLong("topicId", topic.id);
        // The topic id goes in as a long under "topicId", and the page is started for a result,
        // read below.
        ServiceUtils.getInstance().mIntentActivityService.startTopicDetailsActivity(chat, bundle);
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // The card shows the name wrapped in # and a 关注 button before anything is tapped.
        FeedJobs.await(() -> "#春日骑行#".equals(text(page, R.id.tv_topic_card_name)) && "关注".equals(text(page, R.id.tv_attention_topic)));
        // The topic's posts list shows the post that names it.
        android.view.View rv = page.findViewById(R.id.rv_topic_feed);
        FeedJobs.await(() -> shows(page.findViewById(R.id.rv_topic_feed), "沿湖骑了三十公里"));

        page.findViewById(R.id.tv_attention_topic).performClick();
        // The button turns to 已关注 once the follow request has been handled.
        FeedJobs.await(() -> "已关注".equals(text(page, R.id.tv_attention_topic)));
        assertTrue(topic.followers.contains((long) READER));
        page.finish();
        // Finishing hands back the follow state under "isFollow" to the screen that started the
        // page.
        assertEquals(Boolean.TRUE, shadowOf(page).getResultIntent().getExtras().get("isFollow"));
    }
}

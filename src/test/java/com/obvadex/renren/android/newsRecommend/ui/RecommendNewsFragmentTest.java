/*
 * Robolectric tests of the news recommend list on the HOME tab and of the pages it opens: the news
 * detail, its comment list and the 收藏 list. A news item is added to the legacy stub server, found
 * in the list and clicked, and each step is checked against the stub's stored state: likes and
 * collectors on the news record, comments in NewsApi. FeedJobs supplies the server setup, users,
 * sign-in, polling with await and the collection of on-screen text. Each activity is built from
 * the intent its predecessor started, so the steps must run in this order.
 */
package com.obvadex.renren.android.newsRecommend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.home.HomeFragment;
import com.obvadex.renren.android.newsRecommend.bean.NewsBean;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.LegacyApiServer;
import com.obvadex.stub.api.NewsApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The HOME tab's "推荐" list (legacy news.getRecommendList) and a news item's detail page, liked, collected and commented. */
@RunWith(RobolectricTestRunner.class)
public class RecommendNewsFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        FeedJobs.servers();
    }

    @After
    public void signOut() {
        // Runs after every test, so each test signs in the user it needs.
        FeedJobs.signOut();
    }

    @Test
    public void recommendedNewsListOpensTheDetail() throws Exception {
        FeedJobs.user(216001, "钱一");
        FeedJobs.signIn(216001);
        LegacyApiServer.News news = LocalServers.legacy().addNews("推荐阅读：秋季运动会", "体育部", System.currentTimeMillis());
        // The detail page's web view must load exactly this address, as the test checks once the
        // page is built.
        news.url = LocalServers.legacy().baseUrl() + "/news/" + news.id;

        // Tab type 0 opens the desktop on the HOME tab; setSelectItem(1) then switches it to the
        // recommend list.
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ((HomeFragment) desktop.getTopFragment()).setSelectItem(1);
        ListView list = desktop.findViewById(R.id.recommend_news);
        FeedJobs.await(() -> FeedJobs.texts(list).contains("推荐阅读：秋季运动会"));

        ListAdapter adapter = list.getAdapter();
        // Rows are built afresh with getView and the first row showing the title is clicked; the
        // loop stops there.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (FeedJobs.texts(adapter.getView(i, null, list)).contains("推荐阅读：秋季运动会")) {
                adapter.getView(i, null, list).performClick();
                break;
            }
        }
        Intent detail = shadowOf(desktop).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewsBean bean = detail.getParcelableExtra(NewsDetailActivity.INTENT_PARAM_NEWS_BEAN);
        // The parcelled NewsBean holds the news id as a string.
        assertEquals(String.valueOf(news.id), bean.newsid);

        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        WebView web = page.findViewById(R.id.wb_new_detail_content);
        assertEquals(news.url, shadowOf(web).getLastLoadedUrl());
        assertNotNull(page.findViewById(R.id.view_news_detail_bottom));

        // Liked and collected on the news feed API (its address setting points it at the replacement).
        page.findViewById(R.id.tv_like_news).performClick();
        // likes holds Long values, so the uid is boxed as 216001L to match.
        FeedJobs.await(() -> news.likes.contains(216001L));
        page.findViewById(R.id.iv_collect_news).performClick();
        FeedJobs.await(() -> news.collectors.contains(216001L));

        // The comment box opens empty (its hint only): sent untouched, it posts nothing; typed, it posts the text.
        page.findViewById(R.id.tv_comment_news).performClick();
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        comments.findViewById(R.id.view_comment_list_bottom).performClick();
        FeedJobs.idle();
        // The newest dialog is the comment box opened by the click just before.
        Dialog box = ShadowDialog.getLatestDialog();
        EditText input = box.findViewById(R.id.et_comment_dialog);
        assertEquals("", input.getText().toString());
        box.findViewById(R.id.tv_comment_dialog_send).performClick();
        // Sending the empty box only shows this toast.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        input.setText("写得真好");
        box.findViewById(R.id.tv_comment_dialog_send).performClick();
        NewsApi store = NewsApi.of(LocalServers.safe());
        // Waiting for the first comment and then checking the count is 1 shows the empty send
        // posted nothing.
        FeedJobs.await(() -> !store.commentsOf(news.id).isEmpty());
        assertEquals("写得真好", store.commentsOf(news.id).get(0).content);
        assertEquals(1, store.commentsOf(news.id).size());

        // The SELF menu's 收藏, its news page: the collected item dated by its time (the server's seconds).
        android.app.Activity self = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.os.Bundle model = new android.os.Bundle();
        model.putSerializable("model", null);
        CollectActivity.startCollectActivity(self, model);
        CollectActivity collection = Robolectric.buildActivity(CollectActivity.class,
                shadowOf(self).getNextStartedActivityForResult().intent).setup().get();
        collection.findViewById(R.id.rb_collect_news).performClick();
        ListView collected = collection.findViewById(R.id.lv_collect_news);
        FeedJobs.await(() -> FeedJobs.texts(collected).contains("推荐阅读：秋季运动会"));
        // The row shows the news time as HH:mm in the JVM's default time zone.
        assertTrue(FeedJobs.texts(collected).contains(new java.text.SimpleDateFormat("HH:mm").format(news.time)));
    }

    /** A reader replies to another reader's comment: the reply goes to that comment and its row names that reader. */
    @Test
    public void replyToAnotherReadersCommentNamesThatReader() throws Exception {
        FeedJobs.user(216002, "孙二");
        FeedJobs.user(216003, "李三");
        LegacyApiServer.News news = LocalServers.legacy().addNews("推荐阅读：读书会", "文学社", System.currentTimeMillis());
        NewsApi store = NewsApi.of(LocalServers.safe());

        FeedJobs.signIn(216002);
        CommentListActivity first = comments(news);
        first.findViewById(R.id.view_comment_list_bottom).performClick();
        FeedJobs.idle();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_comment_dialog)).setText("值得一读");
        box.findViewById(R.id.tv_comment_dialog_send).performClick();
        // The first comment must be stored before 216002 signs out, so it is filed under that
        // reader.
        FeedJobs.await(() -> store.commentsOf(news.id).size() == 1);
        FeedJobs.signOut();

        FeedJobs.signIn(216003);
        CommentListActivity second = comments(news);
        android.view.View page = second.getWindow().getDecorView();
        FeedJobs.await(() -> FeedJobs.texts(page).contains("值得一读"));
        // Clicking the comment's text opens the reply box instead of a new comment.
        FeedJobs.clickText(page, "值得一读");
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_comment_dialog)).setText("同意");
        reply.findViewById(R.id.tv_comment_dialog_send).performClick();
        FeedJobs.await(() -> store.commentsOf(news.id).size() == 2);
        // The second stored comment's replyCommentId points at the first comment's id.
        assertEquals(store.commentsOf(news.id).get(0).id, store.commentsOf(news.id).get(1).replyCommentId);
        // The reply row names the reader replied to, 孙二, before the text.
        FeedJobs.await(() -> FeedJobs.texts(page).contains("回复孙二：同意"));
    }

    /**
     * Opens a news item's comment list from a blank activity and builds that list activity from
     * the intent it started for a result.
     */
    private static CommentListActivity comments(LegacyApiServer.News news) {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CommentListActivity.startCommentListActivity(from, String.valueOf(news.id), 0, 1);
        return Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }
}

/*
 * Tests the post detail page against the FeedApi post store of the local servers. Before each test
 * an author and a friend are made friends and the store handle is taken. The open helper starts
 * FeedDetailActivity through its show call, builds it from the started intent, and waits until the
 * post's text is shown. Each test then acts through the page's views and dialogs and checks either
 * the store's state or the texts of the following screens. The last test binds FeedCommentAdapter
 * directly, without a server.
 */
package com.obvadex.renren.android.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.feed.adapter.FeedCommentAdapter;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.newsRecommend.ui.CollectActivity;
import com.obvadex.renren.android.photo.FeedPhotoDetailActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * Opening a post, commenting, liking (and the likers), collecting, deleting and hiding on the post
 * detail page, against the REST API's post store (stubs FeedApi).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

    private static final int AUTHOR = 217001;
    private static final int FRIEND = 217002;
    /**
     * The store handle is taken anew before each test.
     */
    private FeedApi api;

    @BeforeClass
    public static void servers() throws Exception {
        FeedJobs.servers();
    }

    /**
     * FeedJobs.user reuses an account that already exists, so running this before every test does
     * not duplicate users.
     */
    @Before
    public void users() {
        FeedJobs.user(AUTHOR, "赵作者");
        FeedJobs.user(FRIEND, "赵好友");
        LocalServers.safe().befriend(AUTHOR, FRIEND);
        api = FeedApi.of(LocalServers.safe());
    }

    @After
    public void signOut() {
        FeedJobs.signOut();
    }

    /**
     * The show call only starts an intent. The page is built from that intent, and it is returned
     * only once the post's content appears, so callers can act on a loaded page.
     */
    private static FeedDetailActivity open(FeedApi.Post post) throws Exception {
        FeedDetailActivity.show(RuntimeEnvironment.getApplication(), post.uid, post.id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedDetailActivity page = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        FeedJobs.await(() -> FeedJobs.texts(page.getWindow().getDecorView()).contains(post.content));
        return page;
    }

    private static View root(Activity page) {
        return page.getWindow().getDecorView();
    }

    @Test
    public void friendOpensAFriendsOnlyPostWithItsComments() throws Exception {
        // The false flag makes this post friends-only, which is why the friend must still be able
        // to open it.
        FeedApi.Post post = api.addPost(AUTHOR, "只给好友的周末记录", false);
        api.addComment(post.id, AUTHOR, "补充一张照片");
        FeedJobs.signIn(FRIEND);

        FeedDetailActivity page = open(post);
        FeedJobs.await(() -> FeedJobs.texts(root(page)).contains("补充一张照片"));
        assertTrue(FeedJobs.texts(root(page)).contains("赵作者"));
    }

    /** A public post's detail has a forwards tab beside its comments tab. */
    @Test
    public void aPublicPostShowsItsForwardsTab() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "公开的春游记录", true);
        FeedJobs.signIn(FRIEND);

        FeedDetailActivity page = open(post);
        View tabs = page.findViewById(R.id.feed_detail_tab_layout);
        FeedJobs.await(() -> FeedJobs.texts(tabs).toString().contains("转发"));
    }

    /** A picture of a post with two opens in the full-screen viewer ("1/2"), which shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPostsPictureOpensFullScreen() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "两张窗外的照片", true);
        post.type = 709;
        FeedJobs.signIn(FRIEND);
        // its pictures
        for (int color : new int[] {Color.RED, Color.BLUE}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture-" + color + ".png");
            Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            post.pictures.add(new FeedApi.Picture(file.getPath(), 0, 60, 40));
        }
        FeedDetailActivity page = open(post);

        ViewGroup grid = page.findViewById(R.id.multimage_reversion_nine_gridview);
        FeedJobs.await(() -> grid.getChildCount() == 2);
        // a tap within a second of the program's last is ignored (Methods.isQuickClick; each test's clock starts anew)
        FeedJobs.await(() -> {
            // Moving the clock 2 s before each tap clears the one-second guard. The loop repeats
            // until the tap starts an activity.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            grid.getChildAt(0).performClick();
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        FeedPhotoDetailActivity viewer = Robolectric.buildActivity(FeedPhotoDetailActivity.class,
                JobTestSupport.next(page, FeedPhotoDetailActivity.class)).setup().get();
        // The viewer must have decoded the current picture before drawing, or the frame would not
        // show it.
        FeedJobs.await(() -> viewer.mAdapter.getCurrentPhotoView() != null && viewer.mAdapter.getCurrentPhotoView().getDrawable() != null);
        Bitmap screen = FeedJobs.draw(viewer);
        assertTrue(FeedJobs.texts(root(viewer)).contains("1/2"));
        // The pixel at (120, 400) of the 480×800 frame must be the first picture's red.
        assertEquals(Color.RED, screen.getPixel(screen.getWidth() / 4, screen.getHeight() / 2));
    }

    @Test
    public void commentTypedOnTheDetailIsPublished() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "今天食堂的新菜", true);
        FeedJobs.signIn(FRIEND);
        FeedDetailActivity page = open(post);

        // The comment input is opened first, and then the text is typed and sent.
        page.findViewById(R.id.fresh_news_input_comment).performClick();
        ((EditText) page.findViewById(R.id.et_input_view)).setText("看起来不错");
        page.findViewById(R.id.tv_input_view_send).performClick();
        // The test waits until the store counts one comment and then reads the first comment's
        // text and author.
        FeedJobs.await(() -> post.liveComments() == 1);

        FeedApi.Comment comment = post.comments.get(0);
        assertEquals("看起来不错", comment.text);
        assertEquals(FRIEND, comment.uid);
        FeedJobs.await(() -> FeedJobs.texts(root(page)).contains("看起来不错"));
    }

    @Test
    public void likeOnTheDetailThenTheLikersList() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "新买的自行车", true);
        FeedJobs.signIn(FRIEND);
        FeedDetailActivity page = open(post);

        page.findViewById(R.id.like_feed_detail).performClick();
        // Likes are keyed by a long user id, hence the cast.
        FeedJobs.await(() -> post.likes.containsKey((long) FRIEND));

        page.findViewById(R.id.view_news_feed_praise_list).performClick();
        Intent likers = shadowOf(page).getNextStartedActivity();
        assertEquals(LikeListActivity.class.getName(), likers.getComponent().getClassName());
        LikeListActivity list = Robolectric.buildActivity(LikeListActivity.class, likers).setup().get();
        FeedJobs.await(() -> FeedJobs.texts(root(list)).contains("赵好友"));
    }

    @Test
    public void collectFromTheMoreMenuThenItIsInTheCollection() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "值得收藏的攻略", true);
        FeedJobs.signIn(FRIEND);
        FeedDetailActivity page = open(post);

        page.findViewById(R.id.iv_common_title_more).performClick();
        FeedJobs.idle();
        // The more button opens a menu dialog, and its 收藏 entry collects the post for the
        // signed-in friend.
        FeedJobs.clickText(root(ShadowDialog.getLatestDialog()), "收藏");
        FeedJobs.await(() -> post.collectors.containsKey((long) FRIEND));

        TempCollectActivity collection = Robolectric.buildActivity(TempCollectActivity.class).setup().get();
        FeedJobs.await(() -> FeedJobs.texts(root(collection)).contains("值得收藏的攻略"));

        // The SELF tab's 收藏 lists it too (legacy share.gets), opened as PersonalFragment opens it.
        Activity self = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle model = new Bundle();
        model.putSerializable("model", null);
        CollectActivity.startCollectActivity(self, model);
        // The collection screen is started for a result, so its intent is taken from the
        // started-for-result record.
        CollectActivity mine = Robolectric.buildActivity(CollectActivity.class, shadowOf(self).getNextStartedActivityForResult().intent).setup().get();
        // The fragment stack starts a page's work at a draw after its enter animation, so the page
        // is drawn before waiting.
        FeedJobs.draw(mine);
        FeedJobs.await(() -> FeedJobs.texts(root(mine)).contains("值得收藏的攻略"));
    }

    @Test
    public void authorDeletesThePost() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "发错了的动态", true);
        FeedJobs.signIn(AUTHOR);
        FeedDetailActivity page = open(post);

        page.findViewById(R.id.iv_common_title_more).performClick();
        FeedJobs.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The author's own menu has no report entry.
        assertFalse(FeedJobs.texts(root(menu)).contains("举报"));
        FeedJobs.clickText(root(menu), "删除");
        // The first 删除 opens a question, and its own 删除 confirms it.
        FeedJobs.clickText(root(ShadowDialog.getLatestDialog()), "删除");
        FeedJobs.await(() -> page.isFinishing());

        assertTrue(post.deleted);
    }

    @Test
    public void hideTheAuthorsPostsForSevenDays() throws Exception {
        FeedApi.Post post = api.addPost(AUTHOR, "刷屏的广告", true);
        FeedJobs.signIn(FRIEND);
        FeedDetailActivity page = open(post);

        page.findViewById(R.id.iv_common_title_more).performClick();
        FeedJobs.idle();
        FeedJobs.clickText(root(ShadowDialog.getLatestDialog()), "屏蔽");
        FeedJobs.clickText(root(ShadowDialog.getLatestDialog()), "7天");
        // The test waits until the store records that the friend hides the author.
        FeedJobs.await(() -> api.shields(FRIEND, AUTHOR));

        // The HOME feed (legacy feed.get) then leaves the author's posts out.
        FeedJobs.user(217003, "赵同学");
        LocalServers.safe().befriend(FRIEND, 217003);
        // A third user's post gives the home feed something to show. Once it appears, the feed has
        // loaded, and the author's post can be checked as left out.
        api.addPost(217003, "同学的新动态", true);
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        FeedJobs.await(() -> FeedJobs.texts(list).contains("同学的新动态"));
        assertFalse(FeedJobs.texts(list).contains("刷屏的广告"));
    }

    /** A comment with a reply, bound on a new row of the post's comment list, lists the reply under it. */
    @Test
    public void aCommentRowListsItsReplies() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentItemBean comment = new CommentItemBean();
        comment.getComment().text = "周末去爬山吗";
        CommentItemBean reply = new CommentItemBean();
        reply.getComment().text = "去";
        comment.getChildComments().add(reply);
        // The adapter gets the activity and a one-item list, with null for the second argument.
        FeedCommentAdapter adapter = new FeedCommentAdapter(activity, null, Collections.singletonList(comment));
        FeedCommentAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        // The reply list under the comment must hold exactly the one reply added.
        assertEquals(1, row.replyList.getAdapter().getItemCount());
    }

    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }
}

package com.obvadex.renren.android.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.LiveVideoCommentFragment;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.feed.ShownPictures;
import com.obvadex.renren.android.feed.presenter.HomeFeedPresenter;
import com.obvadex.renren.android.feed.presenter.iview.HomeFeedView;
import com.obvadex.renren.android.newsfeed.video.VideoKSYPlayer;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerCallback;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.activity.TransmitActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;
import com.obvadex.stub.api.MediaApi;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.stub.safe.Png;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The HOME tab's "新鲜事" list of a signed-in user (legacy feed.get), a comment on a row's status page, a
 * like on a row; a row's photo post page; a comment taken back on those pages, a comment on a link
 * post's page and taken back there; a repost through a row's share.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsfeedContentFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        FeedJobs.servers();
    }

    @After
    public void signOut() {
        FeedJobs.signOut();
    }

    /**
     * The writer's post, made now: the operator's addFeed dates a post back by its id (up to 99 minutes), which after the
     * whole suite put it behind the first page of the earlier tests' posts.
     */
    private static FeedApi.Post posted(long uid, String text, boolean open) {
        FeedApi.Post post = LocalServers.legacy().addFeed(uid, text, open);
        post.time = System.currentTimeMillis();
        return post;
    }

    @Test
    public void homeFeedShowsFriendsPostsToTheSignedInUser() throws Exception {
        FeedJobs.user(215001, "孙一");
        FeedJobs.user(215002, "孙二");
        FeedJobs.user(215003, "孙三");
        LocalServers.safe().befriend(215001, 215002);
        posted(215002, "好友才能看的新鲜事", false);
        posted(215003, "陌生人的私密新鲜事", false);
        FeedJobs.signIn(215001);

        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        FeedJobs.await(() -> FeedJobs.texts(list).contains("好友才能看的新鲜事"));

        List<String> shown = FeedJobs.texts(list);
        assertFalse(shown.contains("陌生人的私密新鲜事"));
        assertTrue(LocalServers.legacy().calls().contains("feed.get"));
        // The row carries its like id, so its like control is offered.
        assertTrue(row(list, "好友才能看的新鲜事").findViewById(R.id.feed_comment_like).isClickable());
    }

    /** A user with a few posts (cold-boot mode) still gets them on the new home feed when no recommendations come. */
    @Test
    public void newHomeFeedKeepsAFewPostsWithoutRecommendations() throws Exception {
        FeedJobs.user(215101, "钱一");
        long id = FeedApi.of(LocalServers.safe()).addPost(215101, "仅有的一条新鲜事", true).id;
        FeedJobs.signIn(215101);
        HomeFeedView view = (HomeFeedView) Proxy.newProxyInstance(HomeFeedView.class.getClassLoader(),
                new Class<?>[]{HomeFeedView.class}, (p, m, a) -> m.getReturnType() == int.class ? 0 : null);
        HomeFeedPresenter presenter = new HomeFeedPresenter(Robolectric.setupActivity(android.app.Activity.class), view, "t");
        presenter.initData(null);
        FeedJobs.await(() -> presenter.getFeedItems().stream().anyMatch(item -> item.getItem().id == id));
    }

    @Test
    public void likeTappedOnAHomeRowIsStored() throws Exception {
        FeedJobs.user(228001, "郑一");
        FeedJobs.user(228002, "郑二");
        LocalServers.safe().befriend(228001, 228002);
        FeedApi.Post post = posted(228002, "周末去爬山", false);
        FeedJobs.signIn(228001);

        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        // The desktop's init service (the host runs it) starts the like sender meanwhile.
        ListView list = desktop.findViewById(R.id.pullDownListView);
        FeedJobs.await(() -> FeedJobs.texts(list).contains("周末去爬山"));

        row(list, "周末去爬山").findViewById(R.id.feed_comment_like).performClick();
        FeedJobs.await(() -> post.likes.containsKey(228001L));
    }

    /**
     * A friend's post of two photos opens from its HOME row on its page (author, caption, pictures), which takes a
     * comment on the post, and its writer takes it back there.
     */
    @Test
    public void multiPhotoPostOpensFromTheHomeFeed() throws Exception {
        FeedJobs.user(217101, "钱一");
        FeedJobs.user(217102, "钱二");
        LocalServers.safe().befriend(217101, 217102);
        FeedApi.Post post = posted(217102, "湖边的两张照片", false);
        post.type = 709;
        MediaApi.Album album = LocalServers.legacy().media().addAlbum(217102, "湖边", 0);
        for (int rgb : new int[] {0xcc3333, 0x3333cc}) {
            album.photos.add(LocalServers.legacy().keep(Png.solid(200, 150, rgb), "png"));
            post.pictures.add(new FeedApi.Picture(album.photos.get(album.photos.size() - 1), 0, 200, 150));
        }
        FeedJobs.signIn(217101);

        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        FeedJobs.await(() -> FeedJobs.texts(list).contains("湖边的两张照片"));
        row(list, "湖边的两张照片").findViewById(R.id.feed_comment_text).performClick();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, shadowOf(desktop).getNextStartedActivity()).setup().get();
        FeedJobs.draw(page);
        View shown = page.getWindow().getDecorView();
        FeedJobs.await(() -> FeedJobs.texts(shown).containsAll(Arrays.asList("钱二", "湖边的两张照片")));
        for (String url : album.photos) {
            assertTrue(url, ShownPictures.of(shown).stream().anyMatch(uri -> uri.endsWith(url.substring(url.lastIndexOf('/') + 1))));
        }

        ((EditText) page.findViewById(R.id.mini_publisher_edittext_view)).setText("真好看");
        page.findViewById(R.id.mini_publisher_send_button).performClick();
        FeedJobs.await(() -> post.liveComments() == 1);
        assertEquals("真好看", post.comments.get(0).text);
        // Its writer takes it back on the page (photos.removeComment of the album)
        FeedJobs.await(() -> FeedJobs.texts(shown).contains("真好看"));
        FeedJobs.deleteComment(page, "真好看");
        FeedJobs.await(() -> post.liveComments() == 0);
    }

    /**
     * A friend's open blog and album open from their HOME rows' comment controls as open ones: each page takes them to
     * the favourites, with no word of a password.
     */
    @Test
    public void openBlogAndAlbumFromTheHomeFeedAreNoPasswordOnes() throws Exception {
        FeedJobs.user(217201, "冯一");
        FeedJobs.user(217202, "冯二");
        LocalServers.safe().befriend(217201, 217202);
        FeedApi.Post blog = posted(217202, "春天的第一篇日志", true);
        blog.type = 601;
        blog.title = "春天";
        FeedApi.Post album = posted(217202, "春天的相册", true);
        album.type = 709;
        album.pictures.add(new FeedApi.Picture(LocalServers.legacy().keep(Png.solid(200, 150, 0x33cc33), "png"), 0, 200, 150));
        FeedJobs.signIn(217201);

        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        FeedJobs.await(() -> FeedJobs.texts(list).containsAll(Arrays.asList("春天", "春天的相册")));
        for (String shown : new String[] {"春天", "春天的相册"}) {
            row(list, shown).findViewById(R.id.feed_comment_text).performClick();
            TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, shadowOf(desktop).getNextStartedActivity()).setup().get();
            FeedJobs.draw(page);
            FeedJobs.await(() -> FeedJobs.texts(page.getWindow().getDecorView()).contains(shown));
            int toasts = ShadowToast.shownToastCount();
            ((BaseCommentFragment) page.getTopFragment()).onHeadMenuClick2();
            FeedJobs.idle();
            assertFalse(ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast().startsWith("加密"));
        }
    }

    /** A live video's comment page, which has no feed event, takes its share button to the share publisher. */
    @Test
    public void liveVideoCommentPageShares() throws Exception {
        FeedJobs.user(217401, "周主播");
        FeedJobs.user(217402, "周观众");
        FeedJobs.signIn(217402);
        MediaApi.LiveRoom room = LocalServers.legacy().media().addLiveRoom(217401, "周末直播");
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        LiveVideoCommentFragment.show(from, 217401, "周主播", room.id, 0);
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        FeedJobs.draw(page);
        page.findViewById(R.id.fresh_news_share).performClick();
        JobTestSupport.next(page, InputPublisherActivity.class);
    }

    /** A recommended-people row (type 3904) that came without its rec_list is read with no people, not a crash. */
    @Test
    public void recommendedPeopleRowWithoutListIsRead() {
        JsonObject row = (JsonObject) JsonParser.parse("{\"id\":39040001,\"type\":3904,\"subType\":1,\"user_id\":1,\"user_name\":\"推荐\"}");
        NewsfeedItem item = NewsfeedFactory.parseNewsfeed(row);
        assertNotNull(item.getInsertPersonList());
        assertEquals(0, item.getInsertPersonList().size());
    }

    /** A feed video whose row lies just below three header rows that fill the list stops playing. */
    @Test
    public void feedVideoBelowTheHeaderRowsStops() {
        VideoKSYPlayer player = VideoKSYPlayer.getInstance(RuntimeEnvironment.getApplication());
        player.setSourceId(9001);
        player.registePosition(9001, 0);
        player.setVideoPath("http://video.example/9001.mp4");
        player.setSurfaceView(new SurfaceView(RuntimeEnvironment.getApplication()));
        List<Integer> codes = new ArrayList<>();
        player.setOnPlayerCallback((code, datas) -> codes.add(code));
        player.OnListScroll(0, 3, 3);
        player.setOnPlayerCallback(null);
        player.destroyVideo();
        assertTrue(codes.contains(VideoPlayerCallback.CODE_ON_PLAY_STOP));
    }

    /** A status row whose comment names came without their words is built (that comment left out), not a crash. */
    @Test
    public void statusRowWithCommentNamesButNoWordsIsBuilt() {
        NewsfeedItem item = NewsfeedFactory.parseNewsfeed((JsonObject) JsonParser.parse(
                "{\"id\":5020001,\"type\":502,\"user_id\":1,\"user_name\":\"甲\",\"title\":\"今天天气不错\"}"));
        item.setUserNameOfComment(new String[] {"乙"});
        item.setUserIdsOfComment(new long[] {2});
        item.setContentOfComment(null);
        NewsfeedEvent event = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(item, null);
        assertNotNull(event);
        assertEquals(1, event.getItem().getSpannableCommentVec().size());
    }

    /** A finger's tap on the shown view, through its window. */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue("not shown", v.isShown());
        JobTestSupport.drag(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /** A finger's tap on a control of a finger's size (24dp each way, as the row's like control). */
    private static void finger(View v) {
        float dp = v.getResources().getDisplayMetrics().density;
        assertTrue("too small for a finger: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() >= 24 * dp && v.getHeight() >= 24 * dp);
        tap(v);
    }

    /** The row of the list that shows text. */
    private static View row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (FeedJobs.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void commentOnAFriendsStatusFromTheHomeFeed() throws Exception {
        FeedJobs.user(227001, "吴一");
        FeedJobs.user(227002, "吴二");
        LocalServers.safe().befriend(227001, 227002);
        FeedApi.Post post = posted(227002, "明天去看樱花", false);
        FeedApi.Post link = posted(227002, "这篇赏樱指南不错", true);
        link.type = 107;
        link.title = "赏樱指南";
        link.link = LocalServers.legacy().baseUrl() + "/h5/notice.html";
        FeedApi.Post open = posted(227002, "樱花开了，转给大家", true);
        FeedJobs.signIn(227001);

        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        FeedJobs.await(() -> FeedJobs.texts(list).contains("明天去看樱花"));
        row(list, "明天去看樱花").findViewById(R.id.feed_comment_text).performClick();
        Intent status = shadowOf(desktop).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, status).setup().get();
        FeedJobs.draw(page);
        FeedJobs.await(() -> FeedJobs.texts(page.getWindow().getDecorView()).contains("快来发布第一条评论"));

        // 写评论 first asks for a bound phone (the state not yet known): 去绑定, the number and the code it was sent
        tap(page.findViewById(R.id.fresh_news_input_comment));
        FeedJobs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn));
        TerminalIAcitvity bind = Robolectric.buildActivity(TerminalIAcitvity.class, JobTestSupport.next(page, TerminalIAcitvity.class)).setup().get();
        FeedJobs.draw(bind);
        JobTestSupport.type(bind, R.id.register_input_phone_number, "13900227001");
        tap(bind.findViewById(R.id.register_input_verfiycode_btn_resend));
        // the code comes, and the page has its answer (已发送): its loading layer, which takes every touch, is gone
        TextView resend = bind.findViewById(R.id.register_input_verfiycode_btn_resend);
        FeedJobs.await(() -> !LocalServers.safe().messagesTo("13900227001").isEmpty() && resend.getText().toString().startsWith("已发送"));
        JobTestSupport.type(bind, R.id.register_input_verfiycode_code, JobTestSupport.code(LocalServers.safe().messagesTo("13900227001").get(0)));
        tap(bind.findViewById(R.id.register_input_verfiycode_btn_next));
        FeedJobs.await(bind::isFinishing);
        // then 写评论 opens the box
        tap(page.findViewById(R.id.fresh_news_input_comment));
        FeedJobs.await(() -> page.findViewById(R.id.mini_publisher_send_button).isShown());
        JobTestSupport.type(page, R.id.mini_publisher_edittext_view, "带上我");
        tap(page.findViewById(R.id.mini_publisher_send_button));
        FeedJobs.await(() -> post.liveComments() == 1);
        assertEquals("带上我", post.comments.get(0).text);
        assertEquals(227001, post.comments.get(0).uid);
        FeedJobs.await(() -> FeedJobs.texts(page.getWindow().getDecorView()).contains("带上我"));
        // and takes it back there (status.removeComment)
        FeedJobs.deleteComment(page, "带上我");
        FeedJobs.await(() -> post.liveComments() == 0);

        // a finger on a link post's comment control opens its page, which shows its title and the friend's words, and
        // takes a comment (share.get/getComments/addComment)
        finger(control(list, "这篇赏樱指南不错", R.id.feed_comment_text));
        TerminalIAcitvity linkPage = Robolectric.buildActivity(TerminalIAcitvity.class, JobTestSupport.next(desktop, TerminalIAcitvity.class)).setup().get();
        FeedJobs.draw(linkPage);
        FeedJobs.await(() -> FeedJobs.texts(linkPage.getWindow().getDecorView()).containsAll(Arrays.asList("赏樱指南", "这篇赏樱指南不错", "快来发布第一条评论")));
        tap(linkPage.findViewById(R.id.fresh_news_input_comment));
        FeedJobs.await(() -> linkPage.findViewById(R.id.mini_publisher_send_button).isShown());
        JobTestSupport.type(linkPage, R.id.mini_publisher_edittext_view, "收藏了");
        tap(linkPage.findViewById(R.id.mini_publisher_send_button));
        FeedJobs.await(() -> link.liveComments() == 1 && FeedJobs.texts(linkPage.getWindow().getDecorView()).contains("收藏了"));
        assertEquals(227001, link.comments.get(0).uid);
        // and takes it back there (share.removeComment)
        FeedJobs.deleteComment(linkPage, "收藏了");
        FeedJobs.await(() -> link.liveComments() == 0);

        // A finger on a public row's share, the share screen, 发送: the repost's row shows the friend's post inside it
        tap(control(list, "樱花开了，转给大家", R.id.feed_share_text));
        TransmitActivity share = Robolectric.buildActivity(TransmitActivity.class, JobTestSupport.next(desktop, TransmitActivity.class)).setup().get();
        JobTestSupport.type(share, R.id.exContent, "一起去");
        tap(share.findViewById(R.id.txSend));
        FeedJobs.await(() -> FeedApi.of(LocalServers.safe()).postsOf(227001).stream().anyMatch(p -> p.parentId == open.id));
        for (int viewer : new int[] {227001, 227002}) {
            FeedJobs.signIn(viewer);
            NewDesktopActivity home = Robolectric.buildActivity(NewDesktopActivity.class,
                    new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
            ListView rows = home.findViewById(R.id.pullDownListView);
            FeedJobs.await(() -> FeedJobs.texts(rows).contains("一起去"));
            assertTrue(FeedJobs.texts(row(rows, "一起去")).contains("樱花开了，转给大家"));
        }
    }

    /** A name card shared to the feed whose owner gave a province only: its description is that province. */
    @Test
    public void nameCardWithProvinceOnlyDescribesTheProvince() {
        NewsfeedItem item = new NewsfeedItem();
        item.setNameCardProvince("北京");
        NewsfeedEvent card = new NewsfeedEvent(item, null) {
            @Override
            public NewsfeedTemplate getNewsfeedTemplate() {
                return null;
            }

            @Override
            public android.text.SpannableStringBuilder getTitleText() {
                return null;
            }

            @Override
            public void handlerResponse(android.os.Message msg, com.obvadex.renren.net.INetResponse response, long replyUid) {
            }
        };
        assertEquals("北京", com.obvadex.renren.android.newsfeed.binder.ShareNameCardViewBinder.getNameCardDes(card));
    }

    /** A live room recommended in the feed keeps its player's id whole, past the 32-bit range. */
    @Test
    public void recommendedLiveRoomKeepsALongPlayerId() throws Exception {
        com.obvadex.renren.utils.json.JsonObject room = (com.obvadex.renren.utils.json.JsonObject)
                com.obvadex.renren.utils.json.JsonParser.parse(
                        "{\"live_room_id\":7,\"player_id\":6000000001,\"name\":\"直播\",\"userUrls\":{\"main_url\":\"\"}}");
        assertEquals(6000000001L, com.obvadex.renren.android.newsfeed.model.NewsfeedRecLivingFriendInfo.parse(room).userId);
    }

    /** New messages counted while the HOME tab is open show the message tip above the feed. */
    @Test
    public void newMessagesShowTheMessageTipOnTheHomeFeed() throws Exception {
        FeedJobs.user(229001, "冯一");
        FeedJobs.signIn(229001);
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        desktop.sendBroadcast(new Intent("com.obvadex.renren.android.update_message_count")
                .putExtra("extra_int_update_message_type", 0).putExtra("news_count", 3));
        FeedJobs.await(() -> FeedJobs.texts(list).contains("3条新消息"));
    }

    /** A theme change gives a feed row's more-menu button the more-menu picture of the new theme. */
    @Test
    public void themeChangeRepaintsAFeedRowsMoreMenuButton() {
        ImageView menu = new ImageView(RuntimeEnvironment.getApplication());
        NewsFeedSkinManager.getInstance().registerImageViews(menu);
        NewsFeedSkinManager.getInstance().resetSkin();
        assertNotNull(menu.getDrawable());
        assertSame(NewsFeedSkinManager.getInstance().getDrawable(NewsFeedSkinManager.KEY_DRAWABLE_MORE_MENU), menu.getDrawable());
    }

    /** The control (id) of the row that shows text, once a finger has dragged it into the list's view. */
    private static View control(ListView list, String text, int id) throws Exception {
        View[] found = new View[1];
        FeedJobs.await(() -> {
            int[] top = new int[2], at = new int[2];
            list.getLocationInWindow(top);
            for (int i = 0; found[0] == null && i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(id);
                if (v != null && FeedJobs.texts(list.getChildAt(i)).contains(text)) {
                    v.getLocationInWindow(at);
                    found[0] = at[1] >= top[1] && at[1] + v.getHeight() <= top[1] + list.getHeight() ? v : null;
                }
            }
            float x = top[0] + list.getWidth() / 2f, y = top[1] + list.getHeight() * 0.9f;
            if (found[0] == null) {
                // a finger drags the list up and holds still before it lifts (no fling)
                long t = SystemClock.uptimeMillis();
                for (int step = 0; step <= 7; step++) {
                    int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 7 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    MotionEvent e = MotionEvent.obtain(t, t + (step < 6 ? 20 * step : 200 + 20 * step), action, x,
                            y - list.getHeight() * 0.8f * Math.min(5, step) / 5, 0);
                    list.getRootView().dispatchTouchEvent(e);
                    e.recycle();
                }
                FeedJobs.idle();
            }
            return found[0] != null;
        });
        return found[0];
    }
}

package com.obvadex.renren.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.LiveApi;
import com.obvadex.stub.api.MeApi;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * As far as it goes, entering a room on air, as LiveVideoActivity does, asks the server for the room and
 * hands the live room its host and play address; the room screen then opens on that room (its title and host), and a
 * comment typed there is sent to the room.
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
        // Signed in as the login screens do (the room asks a visitor to sign in before commenting).
        MediaJobs.signOut();
        com.obvadex.renren.android.JobTestSupport.signIn("13800000001", "linxiao123");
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
        MediaJobs.assertCalled("livevideo.liveRoomGetLiveRoom");

        // the intent LiveVideoActivity.show(context, liveRoomId, playerId) starts
        int callsBefore = LocalServers.legacy().calls().size();
        Intent intent = new Intent(activity, LiveVideoActivity.class).putExtra("userId", (long) MediaJobs.LIN)
                .putExtra("liveRoomId", room.id).putExtra("playerId", (long) MediaJobs.ZHOU);
        org.robolectric.android.controller.ActivityController<LiveVideoActivity> opened =
                Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        final LiveVideoActivity screen = opened.get();
        MediaJobs.await("room screen", () -> screen.getTopFragment() instanceof LiveRoomFragment
                && ((LiveRoomFragment) screen.getTopFragment()).mLiveRoomInfo.title != null);
        LiveRoomFragment shown = (LiveRoomFragment) screen.getTopFragment();
        assertEquals("周末登山直播", shown.mLiveRoomInfo.title);
        assertEquals(MediaJobs.ZHOU, shown.mLiveRoomInfo.playerId);
        TextView host = screen.findViewById(R.id.tv_live_host_name);
        assertTrue(host.isShown());
        assertEquals("周明", host.getText().toString());

        // A comment typed in the room is sent to it (once the room has begun to show its comments).
        MediaJobs.await("room comments", () -> LocalServers.legacy().calls().subList(callsBefore,
                LocalServers.legacy().calls().size()).contains("livevideo.getComments"));
        ((android.widget.EditText) screen.findViewById(R.id.commentText)).setText("主播加油");
        screen.findViewById(R.id.sendBtn).performClick();
        MediaJobs.await("comment", () -> !LiveApi.of(LocalServers.safe()).commentsOf(room.id).isEmpty());
        assertEquals("主播加油", LiveApi.of(LocalServers.safe()).commentsOf(room.id).get(0).getString("content"));
        assertEquals(MediaJobs.LIN, LiveApi.of(LocalServers.safe()).commentsOf(room.id).get(0).getLong("user_id"));
        // its 说点什么 then 表情 open the emotion panel under the comment bar, not over it
        screen.findViewById(R.id.video_live_showSoft_btn).performClick();
        screen.findViewById(R.id.emotion_button).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the room shows it 200 ms after the tap
        android.view.View panel = (android.view.View) screen.findViewById(R.id.switch_point).getParent();
        MediaJobs.await("emotion panel", panel::isShown);
        assertTrue(screen.findViewById(R.id.commentText_bg).getBottom() <= panel.getTop());
        // leaving the room stops its watch-time countdown
        opened.pause().stop().destroy();
    }

    /** A room already cached (as the lists cache rooms on air) opens without the loading spinner over it. */
    @Test
    public void aCachedRoomOpensWithoutTheSpinner() throws Exception {
        MediaJobs.servers();
        MediaApi.LiveRoom room = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "湖边夜跑");
        MediaJobs.signOut();
        com.obvadex.renren.android.JobTestSupport.signIn("13800000001", "linxiao123");
        LiveInfoHelper.Instance.resume();
        LiveInfoHelper.Instance.addIntoCache(room.id, MediaJobs.ZHOU);
        final boolean[] cached = new boolean[1];
        LiveInfoHelper.Instance.updateLiveInfo(room.id, MediaJobs.ZHOU, false, (req, value) -> {
            LiveInfoHelper.Instance.responseWrapper.response(req, value);
            cached[0] = true;
        });
        MediaJobs.await("cached room", () -> cached[0]);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class).putExtra("userId", (long) MediaJobs.LIN)
                .putExtra("liveRoomId", room.id).putExtra("playerId", (long) MediaJobs.ZHOU);
        org.robolectric.android.controller.ActivityController<LiveVideoActivity> opened =
                Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        final LiveVideoActivity screen = opened.get();
        MediaJobs.await("room screen", () -> screen.getTopFragment() instanceof LiveRoomFragment
                && ((LiveRoomFragment) screen.getTopFragment()).mLiveRoomInfo.title != null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.renren_progress_dialog_layout).getVisibility());
        opened.pause().stop().destroy();
        LiveInfoHelper.Instance.clear();
    }

    /**
     * In a room: a gift tapped in the room's gift panel is paid with the viewer's tokens and given to the host in that
     * room; the room's counters rise with its gifts: 社交果 by their value, 星月 by its VIP star gifts.
     */
    @Test
    public void giftTappedInTheRoomGoesToTheHost() throws Exception {
        MediaJobs.servers();
        MediaApi.LiveRoom room = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "山间弹唱");
        LiveApi live = LiveApi.of(LocalServers.safe());
        LiveApi.Gift flower = live.addGift("小花", 10, 1);
        live.addGift("星月礼", 0, 8);
        MeApi.of(LocalServers.safe()).addTokens(MediaJobs.LIN, 100);
        MediaJobs.signOut();
        com.obvadex.renren.android.JobTestSupport.signIn("13800000001", "linxiao123");
        int recordsBefore = live.giftRecords().size();

        // the intent LiveVideoActivity.show(context, liveRoomId, playerId) starts
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class).putExtra("userId", (long) MediaJobs.LIN)
                .putExtra("liveRoomId", room.id).putExtra("playerId", (long) MediaJobs.ZHOU);
        org.robolectric.android.controller.ActivityController<LiveVideoActivity> opened =
                Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        final LiveVideoActivity screen = opened.get();
        MediaJobs.await("room screen", () -> screen.getTopFragment() instanceof LiveRoomFragment
                && ((LiveRoomFragment) screen.getTopFragment()).mLiveRoomInfo.title != null);
        // the host has a newer room open too: the gift goes to the room it is given in (its gid livevideo_<roomId>)
        MediaApi.LiveRoom newer = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "山间弹唱（二）");
        screen.findViewById(R.id.video_live_gift_btn).performClick();
        MediaJobs.await("gift panel", () -> giftGrid(screen) != null && giftGrid(screen).getAdapter().getCount() > 0);
        tap(giftGrid(screen), "小花");

        MediaJobs.await("gift", () -> live.giftRecords().size() > recordsBefore);
        LiveApi.GiftRecord given = live.giftRecords().get(live.giftRecords().size() - 1);
        assertEquals(flower.id, given.giftId);
        assertEquals(MediaJobs.LIN, given.giver);
        assertEquals(MediaJobs.ZHOU, given.receiver);
        assertEquals(room.id, given.roomId);
        assertEquals(100 - 10 * given.count, MeApi.of(LocalServers.safe()).tokens(MediaJobs.LIN), 0.001);
        TextView fruits = screen.findViewById(R.id.gift_total_amount), starMoons = screen.findViewById(R.id.starmoon_total_amount);
        MediaJobs.await("社交果", () -> fruits.getText().toString().equals(String.valueOf(10 * given.count)));
        tap(giftGrid(screen), "星月礼");
        MediaJobs.await("星月", () -> starMoons.getText().toString().equals("1"));
        // leaving the room stops its watch-time countdown
        opened.pause().stop().destroy();
        newer.open = false;
    }

    private static void tap(GridView grid, String gift) {
        SocialJobs.layout(grid);
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount() && at < 0; i++) {
            at = MediaJobs.shows(grid.getChildAt(i), gift) ? i : -1;
        }
        grid.performItemClick(grid.getChildAt(at), at, grid.getItemIdAtPosition(at));
    }

    @Test
    public void twoViewersComingInAtOnceAreBothShown() {
        // 1001 at tick 5 and 1002 at tick 4 add up to the same number; they are two arrivals.
        com.obvadex.renren.utils.json.JsonArray users = (com.obvadex.renren.utils.json.JsonArray)
                com.obvadex.renren.utils.json.JsonParser.parse("[{\"userId\":1001,\"userName\":\"林晓\",\"upTime\":5},"
                        + "{\"userId\":1002,\"userName\":\"周明\",\"upTime\":4}]");
        java.util.List<LiveCommentData> came = new CommentHelper(null).parseAudienceComingData(users);
        assertEquals(2, came.size());
        assertEquals(1002L, came.get(1).userId);
    }

    @Test
    public void aGiftShowsItsOwnBombAndPowerBar() {
        com.obvadex.renren.utils.json.JsonObject gift = (com.obvadex.renren.utils.json.JsonObject)
                com.obvadex.renren.utils.json.JsonParser.parse("{\"id\":7,\"giftName\":\"小花\","
                        + "\"androidBombUrl\":\"http://127.0.0.1/bomb.png\",\"androidPowerBarUrl\":\"http://127.0.0.1/bar.png\"}");
        com.obvadex.renren.android.live.giftShow.LiveGiftShowData data =
                com.obvadex.renren.android.live.giftShow.LiveGiftShowData.parseData(gift, MediaJobs.ZHOU);
        assertEquals("http://127.0.0.1/bomb.png", data.giftBombUrl);
        assertEquals("http://127.0.0.1/bar.png", data.powerBarUrl);
    }

    @Test
    public void aGuardReplyWithoutGuardInfoLeavesTheViewerNoGuard() {
        // a viewer who guards nobody in this room gets a reply without its guardInfo part
        com.obvadex.renren.android.live.model.LiveRoomAudienceModel viewer = new com.obvadex.renren.android.live.model.LiveRoomAudienceModel();
        viewer.parseGuardKnightInfo((com.obvadex.renren.utils.json.JsonObject)
                com.obvadex.renren.utils.json.JsonParser.parse("{\"result\":1}"));
        assertEquals(false, viewer.isGuard);
    }

    @Test
    public void aManagerWithAnIdPastTheIntRangeKeepsItsId() {
        // the room's manager list, read by the manager 3000000001 itself
        com.obvadex.renren.android.live.model.LiveRoomAudienceModel me = new com.obvadex.renren.android.live.model.LiveRoomAudienceModel();
        me.userId = 3000000001L;
        me.parseManagerListInfo((com.obvadex.renren.utils.json.JsonObject) com.obvadex.renren.utils.json.JsonParser.parse(
                "{\"count\":2,\"playerInfoList\":[{\"id\":1,\"playerId\":3000000009,\"helperId\":3000000001,\"name\":\"林晓\"},"
                        + "{\"id\":2,\"playerId\":3000000009,\"helperId\":3000000002,\"name\":\"周明\"}]}"));
        assertTrue(me.mangerList.get(0) == me);
        assertEquals(3000000002L, me.mangerList.get(1).userId);
    }

    /** The host stops: the viewer pages through the rooms the end dialog offers, two to a page, to the last one. */
    @Test
    public void theRoomsOfferedWhenTheHostStopsPageToTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<LiveDataItem> rooms = new java.util.ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rooms.add(new LiveDataItem());
        }
        ViewPager pages = new ViewPager(activity);
        activity.setContentView(pages);
        pages.setAdapter(new com.obvadex.renren.android.live.view.PlayerStopPushListAdapter(activity, rooms, item -> { }));
        SocialJobs.layout(pages);
        pages.setCurrentItem(1, false);
        pages.setCurrentItem(2, false);
        SocialJobs.layout(pages);
        assertEquals(2, pages.getCurrentItem());
    }

    /** A viewer's card is open while the viewer follows the host from the room: the card still offers to follow that viewer. */
    @Test
    public void followingTheHostLeavesAnOpenViewerCardUnfollowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.obvadex.renren.android.live.model.LiveRoomAudienceModel viewer = new com.obvadex.renren.android.live.model.LiveRoomAudienceModel();
        viewer.userId = 1001;
        viewer.playerId = MediaJobs.ZHOU;
        viewer.name = "林晓";
        com.obvadex.renren.android.live.view.LiveVideoPersonalInfoDialog card =
                new com.obvadex.renren.android.live.view.LiveVideoPersonalInfoDialog(activity, viewer, null);
        card.show();
        TextView follow = card.findViewById(R.id.renren_dialog_ok_btn);
        String offered = follow.getText().toString();

        com.obvadex.renren.android.relation.RelationSynchManager.getInstance().synchStatus(MediaJobs.ZHOU,
                com.obvadex.renren.android.relation.RelationStatus.NO_WATCH, com.obvadex.renren.android.relation.RelationStatus.SINGLE_WATCH);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(offered, follow.getText().toString());
        card.dismiss();
    }

    /** In a room: the gift pack, hidden when its countdown ran out, counts down again when it is offered anew. */
    @Test
    public void giftPackOfferedAgainAfterItWasHiddenCountsDown() throws Exception {
        org.robolectric.android.controller.ActivityController<com.obvadex.renren.android.ui.newui.TerminalIAcitvity> opened =
                Robolectric.buildActivity(com.obvadex.renren.android.ui.newui.TerminalIAcitvity.class).setup();
        com.obvadex.renren.android.ui.newui.TerminalIAcitvity activity = opened.get();
        TextView label = new TextView(activity);
        com.obvadex.renren.android.live.giftPack.GiftPackManager pack = new com.obvadex.renren.android.live.giftPack.GiftPackManager(
                label, new android.widget.FrameLayout(activity), activity);
        pack.setCountDown(1);
        pack.showPack(true);
        pack.showPack(false);
        pack.setCountDown(30);
        try {
            pack.showPack(true);
            com.obvadex.renren.android.JobTestSupport.await(() -> "00:29".equals(label.getText().toString()));
        } finally {
            pack.showPack(false);
            opened.pause().stop().destroy();
        }
    }

    /** In a room: a gift ranking row shown again for a user without a head picture no longer opens the user it showed before. */
    @Test
    public void aRankingRowReusedForAUserWithoutHeadDoesNotOpenTheUserBefore() {
        org.robolectric.android.controller.ActivityController<com.obvadex.renren.android.ui.newui.TerminalIAcitvity> opened =
                Robolectric.buildActivity(com.obvadex.renren.android.ui.newui.TerminalIAcitvity.class).setup();
        final java.util.List<Long> tapped = new java.util.ArrayList<Long>();
        com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingAdapter ranking =
                new com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingAdapter(opened.get(), "ranking_row_test", model -> tapped.add(model.userId));
        try {
            com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo lin = new com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo();
            lin.id = MediaJobs.LIN;
            lin.name = "林晓";
            lin.headUrl = "http://127.0.0.1/head.jpg";
            com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo zhou = new com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo();
            zhou.id = MediaJobs.ZHOU;
            zhou.name = "周明";
            ranking.dataList.add(lin);
            ranking.dataList.add(zhou);
            android.view.View row = ranking.getView(0, null, null);
            ranking.getView(1, row, null);
            row.findViewById(R.id.person_detail_layout).performClick();
            assertTrue(tapped.toString(), !tapped.contains((long) MediaJobs.LIN));
        } finally {
            com.obvadex.renren.android.relation.RelationSynchManager.getInstance().removeListener("ranking_row_test");
            opened.pause().stop().destroy();
        }
    }

    /** A room's state poll lost on the network does not end the room: the room stays on air. */
    @Test
    public void aRoomPollLostOnTheNetworkLeavesTheRoomOnAir() throws Exception {
        String api = com.obvadex.renren.utils.ConstantUrls.m_test_apiUrl;
        com.obvadex.renren.utils.ConstantUrls.m_test_apiUrl = "http://127.0.0.1:1";
        org.robolectric.shadows.ShadowLog.clear();
        LiveRoomFragment room = new LiveRoomFragment();
        room.pool = java.util.concurrent.Executors.newFixedThreadPool(1);
        try {
            room.getLiveInfo();
            com.obvadex.renren.android.JobTestSupport.await(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("BaseLiveRoomFragment")
                    .stream().anyMatch(log -> log.msg.contains("error_code")));
            assertTrue(!room.isEnd);
        } finally {
            com.obvadex.renren.utils.ConstantUrls.m_test_apiUrl = api;
            room.pool.shutdownNow();
        }
    }

    /** A brick exploded in the room's brick game leaves the explosion field's queue once its explosion is over. */
    @Test
    public void anExplosionOverLeavesTheExplosionField() throws Exception {
        org.robolectric.android.controller.ActivityController<Activity> opened = Robolectric.buildActivity(Activity.class).setup();
        com.obvadex.renren.android.live.activity.ExplosionFieldSurfaceView field = new com.obvadex.renren.android.live.activity.ExplosionFieldSurfaceView(
                opened.get(), new com.obvadex.renren.android.live.activity.RecfParticleNewFactory());
        try {
            field.explode(android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888), new android.graphics.Rect(0, 0, 60, 60));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            java.lang.reflect.Field queue = field.getClass().getDeclaredField("animItemQueue");
            queue.setAccessible(true);
            assertTrue(((java.util.Collection<?>) queue.get(field)).isEmpty());
        } finally {
            opened.pause().stop().destroy();
        }
    }

    /** A guess game's player list with an empty entry lists each player once. */
    @Test
    public void aGuessGamePlayerListWithAnEmptyEntryListsEachPlayerOnce() {
        java.util.ArrayList<com.obvadex.renren.android.live.guessgame.LiveGuessGameJoinerInfo> players =
                com.obvadex.renren.android.live.guessgame.LiveGuessGameJoinerInfo.parseJoinerInfo(null,
                        (com.obvadex.renren.utils.json.JsonObject) com.obvadex.renren.utils.json.JsonParser.parse(
                                "{\"playerList\":[{\"userId\":1001,\"userName\":\"林晓\",\"score\":30},null]}"), true, false);
        assertEquals(1, players.size());
    }

    /** The shown page of the room's gift panel. */
    private static GridView giftGrid(LiveVideoActivity screen) {
        ViewPager pages = screen.findViewById(R.id.live_giftmanager_viewpager);
        if (pages == null || !pages.isShown()) {
            return null;
        }
        SocialJobs.layout(pages);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof GridView) {
                return (GridView) pages.getChildAt(i);
            }
        }
        return null;
    }
}

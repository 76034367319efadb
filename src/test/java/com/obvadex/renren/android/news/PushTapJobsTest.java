/*
 * Robolectric tests that act out taps on pushes by calling the push receivers' onReceive directly,
 * with a built intent or with the intent saved in a posted notification's contentIntent. They then
 * check the started activity's intent, whose "the_show_fragment" extra names the page and whose
 * "the_fragment_args" bundle carries its ids, or read the notification shade. The stub servers are
 * configured once for the class and the user is signed out after each test. ServiceProvider's
 * static session keys are shared state: publishAs swaps them for a moment, and the HotSpotUtil
 * singleton gets a listener only inside a try whose finally removes it.
 */
package com.obvadex.renren.android.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lookaround.DailyHotSpotActivity;
import com.obvadex.renren.android.lookaround.DailyHotspotFragment;
import com.obvadex.renren.android.lookaround.HotSpotPushReceiver;
import com.obvadex.renren.android.lookaround.LookAroundFeedItem;
import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

import com.obvadex.stub.LocalServers;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tap on a push (hot spots, a special-attention comment) reaches its receiver, which opens
 * the target page; a pushed red packet is notified.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapJobsTest {

    /**
     * Robolectric's application; shadowOf(app) queues every activity it starts, so
     * getNextStartedActivity returns them in order across the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The special-attention notification's id (SpecialAttentionFeedPushManager). */
    private static final int SPECIAL = 423212;

    /** The program reads the servers' addresses once per run: they are set before anything starts. */
    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @After
    public void signOut() {
        // Runs after every test, so each one starts signed out whatever the previous test signed
        // in.
        JobTestSupport.signOut();
    }

    @Test
    public void hotSpotPushOpensTheDailyHotSpotsOnTheSentPage() {
        // The receiver copies this page index into the fragment arguments; the last assertion
        // checks that the same 2 comes back there.
        Intent push = new Intent(HotSpotPushReceiver.HOT_SPOT_PUSH_RECEIVER).putExtra("fist_page_shown", 2);
        // Called directly rather than broadcast; the test reads the started activity at once, so
        // it must be started within onReceive.
        new HotSpotPushReceiver().onReceive(app, push);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DailyHotSpotActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(DailyHotspotFragment.class.getName(), opened.getStringExtra("the_show_fragment"));
        assertEquals(2, opened.getBundleExtra("the_fragment_args").getInt("fist_page_shown"));
    }

    /** A tap on a group-page push (圈子页推送) opens that group's page. */
    @Test
    public void groupPagePushOpensTheGroup() throws Exception {
        // The stub account is created only when absent, so a second run in the same process does
        // not add it twice.
        if (LocalServers.safe().account(296001) == null) {
            LocalServers.safe().addAccount(296001, "圈友", "pw296001", null, null);
        }
        JobTestSupport.signIn("296001", "pw296001");
        CommonNewsPushReceiver.processNotificationData(app, CommonNewsPushReceiver.PROFILE_GROUP,
                "{\"groupId\":\"9601\",\"title\":\"圈子有新动态\"}", true);
        android.app.NotificationManager shade = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Polled with await because the notice may be posted after processNotificationData
        // returns.
        JobTestSupport.await(() -> shadowOf(shade).getNotification(1999) != null);
        // The intent saved in the notice's PendingIntent is handed back to the receiver, which is
        // what a tap would deliver.
        Intent tap = shadowOf(shadowOf(shade).getNotification(1999).contentIntent).getSavedIntent();
        new CommonNewsPushReceiver().onReceive(app, tap);
        // A one-element array lets the lambda store the intent it found for the assertions below.
        Intent[] opened = new Intent[1];
        JobTestSupport.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(com.obvadex.renren.android.lbsgroupplugin.groupinfo.LbsGroupInfoFragment.class.getName(),
                opened[0].getStringExtra("the_show_fragment"));
        // The groupId sent as the JSON string "9601" must arrive in the fragment arguments as the
        // long 9601.
        assertEquals(9601L, opened[0].getBundleExtra("the_fragment_args").getLong("group_id"));
    }

    /**
     * The hot spots opened on the photos page load the open photos (page.getHots) and show the published
     * banner; its default tab (全部) lists the newest days' items of every kind (discover.getEveryDayHots).
     */
    @Test
    public void hotSpotsPageLoadsItsPhotosAndBanner() throws Exception {
        // The album gets one photo so the hot-spots page has a type-2 item titled 晚霞九五 to list.
        com.obvadex.stub.api.MediaApi.Album album = LocalServers.legacy().media().addAlbum(200001, "晚霞九五", 99);
        album.photos.add("http://127.0.0.1/95.jpg");
        com.obvadex.stub.api.ClientConfigApi.of(LocalServers.safe()).publishHotBanner("今日热点", "http://127.0.0.1/banner95.jpg", "");
        new HotSpotPushReceiver().onReceive(app, new Intent(HotSpotPushReceiver.HOT_SPOT_PUSH_RECEIVER).putExtra("fist_page_shown", 2));
        // setup() takes the activity through create, start and resume with the intent the receiver
        // started.
        DailyHotSpotActivity hot = Robolectric.buildActivity(DailyHotSpotActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        View root = hot.getWindow().getDecorView();
        JobTestSupport.await(() -> {
            frame(root); // frames drawn: the page's enter animation ends
            // Passes only once the stub has seen both calls and the banner text and the photo item
            // are both on screen.
            return LocalServers.legacy().calls().contains("page.getHots")
                    && LocalServers.legacy().calls().contains("discover.getDailyHotsBanner") && shows(root, "今日热点")
                    && lists(root, 2, "晚霞九五");
        });

        // Switching to the 全部 tab makes the page fetch discover.getEveryDayHots.
        root.findViewById(R.id.daily_hot_spot_tab_all).performClick();
        JobTestSupport.await(() -> {
            frame(root); // the tab cursor's animation ends, then the tab loads
            // After that load the same title must be listed both as an album item (8) and as a
            // photo item (2).
            return LocalServers.legacy().calls().contains("discover.getEveryDayHots")
                    && lists(root, 8, "晚霞九五") && lists(root, 2, "晚霞九五");
        });
    }

    /**
     * 加载更多 on the hot spots: the page's items older than the list's last one are all added, its
     * oldest too.
     */
    @Test
    public void loadMoreKeepsTheOldestFetchedItem() {
        // The list as shown, newest first; its last item was published at 80.
        java.util.ArrayList<LookAroundFeedItem> shown = items(100, 90, 80);
        com.obvadex.renren.android.lookaround.HotSpotUtil util = com.obvadex.renren.android.lookaround.HotSpotUtil.getInstance();
        // The listener feeds invalidRemoval the list already shown; setDataFlag's 0 is all that
        // this test needs it to return.
        util.registerOnHotSpotListener(new com.obvadex.renren.android.lookaround.HotSpotUtil.onHotSpotListener() {
            @Override
            public long setDataFlag(int category, boolean isAddToBottom, int totalCount, int reponseCount) {
                return 0;
            }

            @Override
            public java.util.ArrayList<LookAroundFeedItem> getCurrentDataList(int category) {
                return shown;
            }
        });
        try {
            // Fetched 85, 70, 60 against a shown last of 80: 85 is not older and is dropped, while
            // 70 and 60 are kept, 60 being the page's oldest.
            java.util.ArrayList<LookAroundFeedItem> added = util.invalidRemoval(items(85, 70, 60), 2, true);
            assertEquals(2, added.size());
            assertEquals(70, added.get(0).mPublishTimeMillis);
            assertEquals(60, added.get(1).mPublishTimeMillis);
            // A fetched 110 is newer than 80 and is dropped as well, leaving 70 and 60.
            added = util.invalidRemoval(items(110, 70, 60), 2, true);
            assertEquals(2, added.size());
            assertEquals(60, added.get(1).mPublishTimeMillis);
        } finally {
            // The listener is removed in finally because HotSpotUtil is a singleton; otherwise it
            // would keep pointing other tests at this list.
            util.clearOnHotSpotListener();
        }
    }

    /**
     * Builds feed items with only their publish time set, in the order given.
     */
    private static java.util.ArrayList<LookAroundFeedItem> items(long... times) {
        java.util.ArrayList<LookAroundFeedItem> list = new java.util.ArrayList<LookAroundFeedItem>();
        for (long time : times) {
            LookAroundFeedItem item = new LookAroundFeedItem();
            item.mPublishTimeMillis = time;
            list.add(item);
        }
        return list;
    }

    /** A fans group's red packet pushed to the phone (a message of the Huawei push SDK) is notified under the app's name. */
    @Test
    public void redPacketPushIsTitledWithTheAppName() throws Exception {
        // A Huawei push body whose pushmsg carries a JSON array with the group and the text to
        // notify.
        String push = "<body type=\"pushcommonmsg\"><pushmsg type=\"71003\">[{\"groupId\":\"9501\",\"groupName\":\"九五群\","
                + "\"notify_content\":\"九五群有一个红包\"}]</pushmsg></body>";
        // The SDK's push-message action carries the body as UTF-8 bytes under msg_data.
        new HuaweiPushReceiver().onReceive(app, new Intent(PushReceiver.ACTION_PUSH_MESSAGE).putExtra("msg_data", push.getBytes("UTF-8")));
        android.app.NotificationManager notices = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        JobTestSupport.await(() -> shadowOf(notices).getNotification(CommonNewsPushReceiver.FANS_GROUP_RED_PACKET) != null);
        android.app.Notification notice = shadowOf(notices).getNotification(CommonNewsPushReceiver.FANS_GROUP_RED_PACKET);
        // The title is the app's name rather than the group name; the text is notify_content
        // unchanged.
        assertEquals(app.getString(R.string.app_name), String.valueOf(notice.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
        assertEquals("九五群有一个红包", String.valueOf(notice.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
    }

    /**
     * A cash red packet's notice that reaches a screen which was covered a moment (paused and resumed, not
     * stopped) shows its 前去领取 dialog once.
     */
    @Test
    public void cashRedPacketNoticeAfterAShortPauseShowsOneDialog() {
        new HotSpotPushReceiver().onReceive(app, new Intent(HotSpotPushReceiver.HOT_SPOT_PUSH_RECEIVER).putExtra("fist_page_shown", 2));
        org.robolectric.android.controller.ActivityController<DailyHotSpotActivity> screen =
                Robolectric.buildActivity(DailyHotSpotActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screen.pause().resume(); // e.g. a system dialog over it for a moment
        // Dialogs shown earlier in the run are counted first, so only those from this broadcast
        // are checked.
        int before = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        app.sendBroadcast(new Intent(com.obvadex.renren.android.ui.base.BaseActivity.ACTION_CASH_RED_PACKETS_DIALOG)
                .putExtra("notifyContent", "你有一个现金红包"));
        // Lets the broadcast be delivered and the dialog be shown before counting.
        JobTestSupport.idle();
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Exactly one showing dialog; a second would mean the pause and resume left the screen
        // handling the broadcast twice.
        assertEquals(1, shown.subList(before, shown.size()).stream()
                .filter(d -> d instanceof com.obvadex.renren.android.ui.RenrenConceptDialog && d.isShowing()).count());
        // Ends the activity's lifecycle so it does not stay resumed after this test.
        screen.pause().stop().destroy();
    }

    /**
     * Measures and lays out the window at a fixed 480×3000, draws it into a bitmap so draw-driven
     * animations advance, then runs the main looper 400 ms ahead; each await poll calls it again.
     */
    private static void frame(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 3000,
                android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** Whether the hot-spot list now holds an item of that type (2 photo, 8 album ...) with that title. */
    private static boolean lists(View root, int type, String title) {
        // The adapter may still be null before the first load; the loop's guard then makes the
        // method return false.
        android.widget.ListAdapter list = ((android.widget.ListView) root.findViewById(R.id.hot_spot_list_view)).getAdapter();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (list.getItem(i) instanceof LookAroundFeedItem && ((LookAroundFeedItem) list.getItem(i)).mItemType == type
                    && title.equals(((LookAroundFeedItem) list.getItem(i)).mTitle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth first; a view that is not VISIBLE returns false before its children are looked at, so
     * text under a hidden parent never counts.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * B adds his friend A to special attention (takes it back, adds it again); each of A's posts reaches B,
     * online, as the special-attention notification, whose tap opens the post; after 取消 no push comes.
     */
    @Test
    public void specialAttentionPushOfAFriendsPosts() throws Exception {
        // The two accounts and their friendship are made together, only when the first account is
        // absent.
        if (LocalServers.safe().account(293101) == null) {
            LocalServers.safe().addAccount(293101, "特关", "pw293101", null, null);
            LocalServers.safe().addAccount(293102, "关注者", "pw293102", null, null);
            LocalServers.safe().befriend(293101, 293102);
        }
        JobTestSupport.signIn("293102", "pw293102");
        SocialJobs.desktop(0); // the resident service's talk connection
        // Waits for the talk connection, since the pushes are awaited over it while B is online.
        JobTestSupport.await(ConnectionManager::isConnected);
        // Add, take back, add: the pushes below then show that the server acts on the last
        // request.
        focus(true);
        focus(false);
        focus(true); // the server keeps the last
        android.app.NotificationManager shade = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Each post is awaited by its own text; both use the id SPECIAL, so the second notice
        // replaces the first.
        for (String text : new String[]{"特关第一条", "特关第二条"}) {
            publishAs(293101, text);
            JobTestSupport.await(() -> shadowOf(shade).getNotification(SPECIAL) != null
                    && text.equals(String.valueOf(shadowOf(shade).getNotification(SPECIAL)
                    .extras.getCharSequence(android.app.Notification.EXTRA_TEXT))));
        }
        // The tap replays the last notice, the one for the second post.
        Intent tap = shadowOf(shadowOf(shade).getNotification(SPECIAL).contentIntent).getSavedIntent();
        new SpecialAttentionFeedPushReceiver().onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(StatusCommentFragment.class.getName(), opened.getStringExtra("the_show_fragment"));
        // source_id must equal the id of the first feed the stub lists for A.
        assertEquals(LocalServers.legacy().feedsOf(293101).get(0).id, opened.getBundleExtra("the_fragment_args").getLong("source_id"));
        focus(false);
        // The shade is cleared so any notice found afterwards can only come from the post after
        // 取消.
        shade.cancelAll();
        publishAs(293101, "特关第三条");
        // A missing push cannot be awaited, so the test waits a fixed second and drains the looper
        // before checking nothing arrived.
        Thread.sleep(1000);
        JobTestSupport.idle();
        assertEquals(null, shadowOf(shade).getNotification(SPECIAL));
    }

    /** B's 添加特别关注 (add) or 取消 of A, as the profile's menu sends it; returns at its answer. */
    private static void focus(boolean add) throws Exception {
        // Set by the response callback; await polls it until the server has answered.
        boolean[] done = {false};
        com.obvadex.renren.net.INetResponse answered = (r, v) -> done[0] = true;
        if (add) {
            // The request is sent for user 293101, the A of these tests.
            ServiceProvider.m_friendsAddFocusRequest(293101, answered, false);
        } else {
            ServiceProvider.m_friendsDelFocusRequest(293101, answered, false);
        }
        JobTestSupport.await(() -> done[0]);
    }

    /** uid publishes a status from his own phone: the program's status.set, made with a session of his. */
    private static void publishAs(int uid, String text) throws Exception {
        // The signed-in user's keys are kept so they can be put back once the request exists.
        String[] mine = {ServiceProvider.m_sessionKey, ServiceProvider.m_secretKey};
        String[] his = LocalServers.safe().openSession(uid);
        ServiceProvider.m_sessionKey = his[0];
        ServiceProvider.m_secretKey = his[1];
        boolean[] done = {false};
        // Built while A's keys are in ServiceProvider; the keys are restored before sending, so
        // the post only comes from A if the request keeps the keys it was built with.
        com.obvadex.renren.net.INetRequest request = ServiceProvider.getStatusSetRequest(0, text, "", 0, (r, v) -> done[0] = true,
                null, false, "", 0, 99);
        ServiceProvider.m_sessionKey = mine[0];
        ServiceProvider.m_secretKey = mine[1];
        ServiceProvider.m_sendRequest(request);
        JobTestSupport.await(() -> done[0]);
    }

    @Test
    public void specialAttentionCommentPushOpensTheStatusComments() {
        ServiceProvider.m_sessionKey = "session";
        // Every value is a JSON string; user_id and source_id must come out as the longs checked
        // at the end.
        String data = "{\"id\":\"9\",\"type\":\"502\",\"user_id\":\"295001\",\"user_name\":\"孙\",\"source_id\":\"7788\",\"isGiude\":\"1\"}";
        Intent push = new Intent(SpecialAttentionFeedPushReceiver.ACTION_SPECIAL_ATTENTION_PUSH)
                .putExtra(SpecialAttentionFeedPushReceiver.DATA_SPECIAL_ATTENTION_PUSH, data);
        new SpecialAttentionFeedPushReceiver().onReceive(app, push);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TerminalIAcitvity.class.getName(), opened.getComponent().getClassName());
        assertEquals(StatusCommentFragment.class.getName(), opened.getStringExtra("the_show_fragment"));
        Bundle args = opened.getBundleExtra("the_fragment_args");
        assertEquals(295001L, args.getLong("uid"));
        assertEquals(7788L, args.getLong("source_id"));
    }
}

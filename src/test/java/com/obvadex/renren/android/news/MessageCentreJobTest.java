package com.obvadex.renren.android.news;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.GreetFragment;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Body;
import com.obvadex.renren.android.network.talk.xmpp.node.MsgKeys;
import com.obvadex.renren.android.network.talk.xmpp.node.NewsStatus;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.talk.NewsStatusAction;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MeApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

/** The message centre lists the server's notices; pulled notices raise the unread count. */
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

    /** The comment and the likes that friends made through the program are listed, a like row opens the post; the greeting screen counts the characters left; a greeting sent from the greeting screen reaches the other's 打招呼助手, pulled when his desktop opens after the sender's logout. */
    @Test
    public void commentNoticeAndGreetingAreListed() throws Exception {
        LocalServers.safe().addAccount(309201, "收件", "pw309201", "13900009201", null);
        LocalServers.safe().addAccount(309202, "评论者", "pw309202", "13900009202", null);
        LocalServers.safe().addAccount(309203, "点赞者", "pw309203", "13900009203", null);
        long post = LocalServers.legacy().addFeed(309201, "周末的晚霞", true).id;
        signIn("13900009203", "pw309203"); // two like his status and one comments, through the program's calls
        answered(r -> ServiceProvider.like_addUser("status_" + post, 309201, "", false, r, 0));
        signIn("13900009202", "pw309202");
        answered(r -> ServiceProvider.like_addUser("status_" + post, 309201, "", false, r, 0));
        answered(r -> ServiceProvider.m_statusAddComment(post, 309201, 0, "写得真好", r, false, null, null));
        SocialJobs.desktop(0); // his desktop's resident service pulls his notices
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        GreetFragment.show(profile, 309201);
        TerminalIAcitvity greet = Robolectric.buildActivity(TerminalIAcitvity.class, JobTestSupport.next(profile, TerminalIAcitvity.class)).setup().get();
        ((EditText) greet.findViewById(R.id.greet_et)).setText("你好，认识一下");
        assertEquals("剩余字数：23", ((TextView) greet.findViewById(R.id.count_num_tv)).getText().toString()); // 30 less the 7 typed
        FeedJobs.clickText(greet.getWindow().getDecorView(), "发送");
        await(greet::isFinishing);
        JobTestSupport.logOut(); // he logs out in the settings
        JobTestSupport.logIn("13900009201", "pw309201");
        SocialJobs.desktop(0);

        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        messages.onRefresh(); // the pull-down of the list
        ListView list = messages.findViewById(R.id.pullDownListView);
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3); // the comment and the two likes
        // the row shows the comment's text
        SocialJobs.layout(list);
        List<String> shown = SocialJobs.texts(list);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("写得真好")));

        // the notices his desktop pulled at its start: the message page of the home's button shows the greeting
        TerminalIAcitvity.show(profile, NewsNewFragment.class, null);
        TerminalIAcitvity news = Robolectric.buildActivity(TerminalIAcitvity.class, JobTestSupport.next(profile, TerminalIAcitvity.class)).setup().get();
        View guide = news.findViewById(R.id.greet_helper_mask_rl); // the first time, a guide to the 打招呼助手 covers the page
        await(guide::isShown);
        guide.performClick();
        // the likes (asked as 635) are listed beside the comment; a tap on the like row opens the liked status
        View page = news.getWindow().getDecorView();
        await(() -> {
            SocialJobs.layout(page);
            return SocialJobs.texts(page).stream().anyMatch(t -> t.contains("点赞者"));
        });
        FeedJobs.clickText(page, "点赞者");
        Intent opened = JobTestSupport.next(news, TerminalIAcitvity.class);
        assertEquals(StatusCommentFragment.class.getName(), opened.getStringExtra("the_show_fragment"));
        assertEquals(post, opened.getBundleExtra("the_fragment_args").getLong("source_id"));
        FeedJobs.clickText(news.getWindow().getDecorView(), "打招呼助手");
        GreetListActivity greets = Robolectric.buildActivity(GreetListActivity.class, JobTestSupport.next(news, GreetListActivity.class)).setup().get();
        await(() -> FeedJobs.texts(greets.getWindow().getDecorView()).containsAll(Arrays.asList("评论者", "你好，认识一下")));
    }

    /** A friend's coming birthday, stored from the server's birthday list, heads the message list as 生日提醒. */
    @Test
    public void birthdayReminderHeadsTheMessageList() throws Exception {
        if (LocalServers.safe().account(309401) == null) {
            LocalServers.safe().addAccount(309401, "记生日", "pw309401", null, null);
        }
        signIn("309401", "pw309401");
        NewsBirthdayItem friend = new NewsBirthdayItem();
        friend.setUserId(309402);
        friend.setUserName("小寿星");
        friend.setHeadUrl("");
        friend.setBirthday("12月20日");
        java.util.Vector<NewsBirthdayItem> birthdays = new java.util.Vector<>();
        birthdays.add(friend);
        ((com.obvadex.renren.android.dao.NewsBirthdayDAO) com.obvadex.renren.android.dao.DAOFactory.getInstance()
                .getDAO(com.obvadex.renren.android.dao.DAOFactory.DAOTYPE.NEWS_BIRTHDAY))
                .insertNewsBirthday(birthdays, RuntimeEnvironment.getApplication());

        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.pullDownListView);
        SocialJobs.layout(list);
        List<String> shown = SocialJobs.texts(list);
        assertTrue(shown.toString(), shown.contains("生日提醒") && shown.contains("小寿星要过生日啦!"));
    }

    /** A short-video gift notice (1116) that came without its source is titled without a crash and without "null". */
    @Test
    public void shortVideoGiftNoticeWithoutSourceIsTitled() {
        NewsItem gift = new NewsItem();
        gift.type = NewsConstant.SHORT_VIDEO_SEND_GIFT;
        assertEquals("", NewsConstant.getSuffix(gift));
    }

    /** The signed-in user's call through the program, once answered. */
    private static void answered(java.util.function.Function<INetResponse, INetRequest> call) throws Exception {
        boolean[] done = {false};
        call.apply((r, v) -> done[0] = true);
        await(() -> done[0]);
    }

    /**
     * With the push service running (the desktop and AutoStarter start it; the host runs it and the services
     * it starts), the news pulled when the network comes back reaches NewsCountService through the news-push broadcast;
     * it raises the stored unread count and the push service announces the new count; the start's services, ended, leave
     * no blank notification in the shade.
     */
    @Test
    public void pulledNoticeRaisesUnreadCount() throws Exception {
        LocalServers.safe().addAccount(309301, "提醒", "pw309301", "13900009301", null);
        LocalServers.safe().addAccount(309302, "回复者", "pw309302", "13900009302", null);
        MeApi.of(LocalServers.safe()).addNotice(309301, 16, 309302, 77002, "又评论了");
        signIn("13900009301", "pw309301");
        Application app = RuntimeEnvironment.getApplication();
        int before = SettingManager.getInstance().getCommenNewsCount();
        SocialJobs.desktop(0);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> SettingManager.getInstance().getCommenNewsCount() == before + 1);
        // the program's threads send broadcasts meanwhile: the list is read as a copy
        await(() -> java.util.Arrays.stream(shadowOf(app).getBroadcastIntents().toArray(new Intent[0])).anyMatch(i -> i != null
                && NewsPushService.UPDATE_MESSAGE_COUNT.equals(i.getAction()) && i.getIntExtra("news_count", -1) == before + 1));
        // the start's services have ended: their foreground notifications are gone (none left blank), the notice's stays
        android.app.NotificationManager shade = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(shade).getAllNotifications().stream().allMatch(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE) != null
                && n.extras.getCharSequence(Notification.EXTRA_TEXT) != null) && shadowOf(shade).getAllNotifications().stream()
                .anyMatch(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("又评论了")));
    }

    /** A news-status message whose first entry's type is no number still deletes the news of the entry after it. */
    @Test
    public void newsStatusAfterAnUnreadableTypeIsApplied() {
        Body body = new Body();
        body.newsStatuses.add(newsStatus("1_2_x_3", "309501"));
        body.newsStatuses.add(newsStatus("1_2_601_3", "309502"));
        new NewsStatusAction().onRecvNode(body);
        assertEquals(309502L, NewsStatusAction.lastDeleteNewId);
    }

    /** An entry deleting (status 2) the news ids, with its type in its detail field. */
    private static NewsStatus newsStatus(String detail, String ids) {
        NewsStatus status = new NewsStatus();
        status.status = "2";
        status.msgKeys = new MsgKeys();
        status.msgKeys.text = new XMPPNode("text");
        status.msgKeys.text.setValue(ids);
        status.msgKeys.detail = new XMPPNode("detail");
        status.msgKeys.detail.setValue(detail);
        return status;
    }
}

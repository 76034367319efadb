/*
 * Drives three feed features end to end in Robolectric against local stub servers: the "that year
 * today" page, a birthday wish sent as a chat message, and a birthday gift paid for with tokens.
 * Each test seeds users, friendships, posts or gifts through the stub APIs, signs in, starts the
 * screen from the Intent its launcher produced, and polls with SocialJobs.await until the server
 * or the views show the expected outcome. The servers are started once for the class and every
 * test signs out afterwards, so each test begins with no signed-in user while the seeded data
 * stays on the shared servers.
 */
package com.obvadex.renren.android.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.feed.bean.BirthdayFriendBean;
import com.obvadex.renren.android.feed.fragment.BirthdayWishFragment;
import com.obvadex.renren.android.feed.db.BirthdayCacheUtil;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.gift.ui.SecretGiftFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TerminalIActivity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;
import com.obvadex.stub.api.LiveApi;
import com.obvadex.stub.api.MeApi;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

/**
 * "that year today" lists the user's posts of this day in earlier years; a friend whose
 * birthday is today is wished from the birthday list, the wish going to the friend as a chat message, or given a
 * gift from the birthday row's 送礼物 page, paid with the user's tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoriesAndBirthdaysJobTest {

    /**
     * Starts the stub servers once for the whole class; the tests use distinct user ids so their
     * data does not collide.
     */
    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    /**
     * Runs after each test so the next one starts with no signed-in user.
     */
    @After
    public void signOut() {
        SocialJobs.signOut();
    }

    @Test
    public void thatYearTodayShowsThePostsOfThisDayInEarlierYears() throws Exception {
        SocialJobs.user(218001, "吴");
        FeedApi api = FeedApi.of(LocalServers.safe());
        FeedApi.Post old = api.addPost(218001, "三年前的今天去了海边", true);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.YEAR, -3);
        // Moves the stored post's time back three years after it is added, so this day's post in
        // an earlier year exists next to one from today.
        old.time = at.getTimeInMillis();
        api.addPost(218001, "今天的新动态", true);
        SocialJobs.signIn(218001);

        // A bare host activity is enough: show only starts the page, and the started Intent is
        // taken from its shadow.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ThatYearTodayFeedActivity.show(feed);
        Intent open = shadowOf(feed).getNextStartedActivity();
        ThatYearTodayFeedActivity page = Robolectric.buildActivity(ThatYearTodayFeedActivity.class, open).setup().get();
        // Waits for the old post first, so the check below that today's post is absent runs after
        // the list has loaded.
        SocialJobs.await(() -> SocialJobs.texts(page.findViewById(R.id.lv_that_year_today_list)).contains(old.content));
        assertFalse(SocialJobs.texts(page.findViewById(R.id.lv_that_year_today_list)).contains("今天的新动态"));
    }

    @Test
    public void birthdayWishIsSentToTheFriendAsAChatMessage() throws Exception {
        SocialJobs.user(218101, "郑");
        SocialJobs.user(218102, "冯");
        LocalServers.safe().befriend(218101, 218102);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added: March is 2 in the Calendar and is stored
        // as 3.
        FeedApi.of(LocalServers.safe()).setBirthday(218102, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        SocialJobs.signIn(218101);

        // Clears the cached birthday list so the list is fetched again for the user signed in
        // here.
        BirthdayCacheUtil.getInstance().clearCache();
        // A one-slot array, because the await lambda can only capture effectively final locals and
        // must still set the result.
        final List<BirthdayFriendBean>[] friends = new List[1];
        // Polls until the fetched list is non-null and non-empty, keeping the last fetched list
        // for the assertions.
        SocialJobs.await(() -> (friends[0] = BirthdayCacheUtil.getInstance().getBirthdayFriends()) != null && !friends[0].isEmpty());
        BirthdayFriendBean friend = friends[0].get(0);
        assertEquals(218102L, friend.id);

        BirthdayWishFragment.showBirthdayWishFragment(RuntimeEnvironment.getApplication(), friend);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The wish page is hosted by TerminalIActivity, built from the Intent that
        // showBirthdayWishFragment started on the application.
        TerminalIActivity page = Robolectric.buildActivity(TerminalIActivity.class, open).setup().get();
        // Lets pending work finish so the wish field exists and is filled before the text is
        // replaced.
        SocialJobs.idle();
        ((TextView) page.findViewById(R.id.tv_birthday_wish_content)).setText("生日快乐！");
        page.findViewById(R.id.tv_send_content).performClick();
        // Sending closes the page at once; delivery is checked afterwards through the chat
        // history.
        assertTrue(page.isFinishing());

        final List<V2TIMMessage>[] sent = new List[1];
        // Reads up to 10 messages of the C2C history with the friend; the callback fills the
        // one-slot holder, and an error leaves it null, so the await below keeps polling.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList("218102", 10, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                sent[0] = messages;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        SocialJobs.await(() -> sent[0] != null && !sent[0].isEmpty());
        // The wish travels as a custom element whose data bytes are decoded as UTF-8 before the
        // text is searched.
        String body = new String(sent[0].get(0).getCustomElem().getData(), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("生日快乐！"));
    }

    @Test
    public void birthdayGiftIsChosenPaidAndGivenToTheFriend() throws Exception {
        SocialJobs.user(218201, "韩");
        SocialJobs.user(218202, "杨");
        LocalServers.safe().befriend(218201, 218202);
        LiveApi live = LiveApi.of(LocalServers.safe());
        LiveApi.Gift cake = live.addGift("生日蛋糕", 10, 1);
        // Gives the giver 50 tokens; the balance check at the end is measured against this start.
        MeApi.of(LocalServers.safe()).addTokens(218201, 50);
        SocialJobs.signIn(218201);

        // the birthday row's 送礼物
        SecretGiftFragment.show(RuntimeEnvironment.getApplication(), 218202, "杨", SecretGiftFragment.TYPE_NEWSFEED);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, open).setup().get();
        // Draws the gift page so the pager's children are measured and laid out before their texts
        // are read.
        FeedJobs.draw(page);
        View pager = page.findViewById(R.id.fragment_secret_gift_layout_viewpager);
        SocialJobs.await(() -> {
            // Redraws on each poll, because gifts arrive after the first layout and their views
            // exist only once laid out again.
            FeedJobs.draw(page);
            return FeedJobs.texts(pager).contains("生日蛋糕");
        });

        // the gift tapped in the grid of the shown page
        GridView grid = null;
        // Stops at the first child that is a shown GridView; if none is shown, grid stays null.
        for (int i = 0; i < ((ViewGroup) pager).getChildCount() && grid == null; i++) {
            View child = ((ViewGroup) pager).getChildAt(i);
            grid = child instanceof GridView && child.isShown() ? (GridView) child : null;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (FeedJobs.texts(grid.getChildAt(i)).contains("生日蛋糕")) {
                // Converts the child index into an adapter position: child 2 of a grid scrolled to
                // item 6 is item 8.
                grid.performItemClick(grid.getChildAt(i), i + grid.getFirstVisiblePosition(), 0);
            }
        }
        ((TextView) page.findViewById(R.id.fragment_secret_gift_layout_edit)).setText("生日快乐，送你蛋糕");
        // Counts the gift records before sending, so the wait below detects exactly the new
        // record.
        int before = live.giftRecords().size();
        page.findViewById(R.id.fragment_secret_gift_layout_send_btn).performClick();
        SocialJobs.idle();
        Dialog cost = ShadowDialog.getLatestDialog();
        // A cost confirmation may or may not appear; its send button is tapped only when that
        // dialog is showing.
        if (cost != null && cost.isShowing() && cost.findViewById(R.id.live_cost_info_send) != null) {
            cost.findViewById(R.id.live_cost_info_send).performClick();
        }
        SocialJobs.await(() -> live.giftRecords().size() > before);
        LiveApi.GiftRecord given = live.giftRecords().get(live.giftRecords().size() - 1);
        assertEquals(cake.id, given.giftId);
        assertEquals(218201L, given.giver);
        assertEquals(218202L, given.receiver);
        // The 50 tokens added before, less what the gift cost, must come to 40; the delta allows
        // for a floating-point balance.
        assertEquals(40, MeApi.of(LocalServers.safe()).tokens(218201), 0.001);
        // The page closes on its own after a successful gift.
        SocialJobs.await(page::isFinishing);
    }
}

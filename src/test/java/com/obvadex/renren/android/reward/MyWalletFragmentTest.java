/*
 * Tests the wallet screens hosted in TerminalIAcitvity. TerminalIAcitvity.show asks the
 * application to start that host with a fragment class and optional arguments. Each test takes the
 * started intent from the shadow application and builds the host from it. The tests cover the
 * balance and token figures, a page of like earnings delivered off the main thread, the withdrawal
 * amount check, and opening a tipper's profile from a bill. Stub servers run for the whole class,
 * and RewardUtils keeps static wallet state, so the after-hook resets that state along with the
 * sign-in.
 */
package com.obvadex.renren.android.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.reward.RewardTixian.RewardTixianFragment;
import com.obvadex.renren.android.reward.rewardHistory.RewardHistoryData;
import com.obvadex.renren.android.reward.rewardHistory.RewardTixianDetailFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MeApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** The wallet shows the reward beans the user was tipped and the tokens the user holds. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletFragmentTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
        // RewardUtils fields are static. Without this reset, the balance text and the Alipay
        // details set by withdrawPage would carry into the next test.
        RewardUtils.rewardCount = "0.00";
        RewardUtils.alipayAccount = null;
        RewardUtils.alipayName = null;
    }

    @Test
    public void walletShowsTheTipsReceived() throws Exception {
        MediaJobs.servers();
        // Rewards of 30 and 12 add up to the 42 the balance view is awaited to show.
        MeApi.of(LocalServers.safe()).addReward(MediaJobs.LIN, 30);
        MeApi.of(LocalServers.safe()).addReward(MediaJobs.LIN, 12);
        MeApi.of(LocalServers.safe()).addTokens(MediaJobs.LIN, 8);
        // The store lasts the whole run: other tests may have given or spent tokens of this user.
        String tokens = String.valueOf((long) MeApi.of(LocalServers.safe()).tokens(MediaJobs.LIN));
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), MyWalletFragment.class, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        TextView balance = page.findViewById(R.id.tv_balance);
        // The balance arrives asynchronously, so the test polls until the text matches rather than
        // reading it once.
        JobTestSupport.await(() -> "42".equals(balance.getText().toString()));
        TextView held = page.findViewById(R.id.tv_renrenguo);
        JobTestSupport.await(() -> tokens.equals(held.getText().toString()));
    }

    /** A page of like earnings that comes while the list is shown reaches the list together with its notice. */
    @Test
    public void likeEarningsArrivingWhileShownReachTheListWithItsNotice() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), MyWalletFragment.class, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        // The click waits until the wallet fragment is on top, because the host attaches it after
        // setup returns.
        JobTestSupport.await(() -> page.getTopFragment() instanceof MyWalletFragment);
        // The profit entry replaces the wallet fragment with MyProfitFragment, and the test again
        // waits for it on top.
        page.findViewById(R.id.renqi_profit).performClick();
        JobTestSupport.await(() -> page.getTopFragment() instanceof MyProfitFragment);
        MyProfitFragment profit = (MyProfitFragment) page.getTopFragment();
        profit.enterAnimationEnd(); // the page's entering slide is over
        // mLikeList and tv_no_data are private, so they are read by reflection; renaming either
        // field makes getDeclaredField throw and the test fail.
        Field listField = MyProfitFragment.class.getDeclaredField("mLikeList");
        listField.setAccessible(true);
        ListView list = (ListView) listField.get(profit);
        Field noDataField = MyProfitFragment.class.getDeclaredField("tv_no_data");
        noDataField.setAccessible(true);
        TextView noData = (TextView) noDataField.get(profit);
        // Waiting for the failure text makes sure the first load is over before the test delivers
        // its own page, so the two cannot interleave.
        JobTestSupport.await(() -> "网络连接失败".equals(noData.getText().toString())); // the first load, unserved here
        INetResponse answer = null;
        // Anonymous classes are named Outer$1, Outer$2 and so on. The loop walks them until it
        // finds the INetResponse declared inside getLikeEarningsList. If none exists,
        // Class.forName throws ClassNotFoundException and ends the test.
        for (int i = 1; answer == null; i++) { // the like list's answer, an inner class of the fragment
            Class<?> inner = Class.forName(MyProfitFragment.class.getName() + "$" + i);
            if (INetResponse.class.isAssignableFrom(inner) && inner.getEnclosingMethod() != null
                    && "getLikeEarningsList".equals(inner.getEnclosingMethod().getName())) {
                // An anonymous class in an instance method takes the enclosing instance as its
                // constructor argument, so the answer is bound to this fragment.
                Constructor<?> make = inner.getDeclaredConstructor(MyProfitFragment.class);
                make.setAccessible(true);
                answer = (INetResponse) make.newInstance(profit);
            }
        }
        // The body has total 2 and two earnings entries, so the list is expected to grow by
        // exactly two rows.
        JsonObject body = (JsonObject) JsonParser.parse("{\"total\":2,\"earnings_total_count\":\"0.5000\","
                + "\"earnings_list\":[{\"earning_count\":\"0.3000\",\"earning_date\":\"2026-12-18 10:00:00\"},"
                + "{\"earning_count\":\"0.2000\",\"earning_date\":\"2026-12-19 10:00:00\"}]}");
        // The row count is taken before delivery, so the final check does not depend on what the
        // first load left.
        int shown = list.getCount();
        INetResponse net = answer;
        // The answer is delivered on a separate thread, as a network callback would be, and join
        // waits for it before anything is checked.
        Thread network = new Thread(() -> net.response(null, body));
        network.start();
        network.join();
        // If the callback changed the adapter from the worker thread, the adapter would count rows
        // the ListView had not been notified of, and the two counts would differ.
        assertEquals(list.getCount(), list.getAdapter().getCount()); // no row the list was not told of
        // Running the main looper applies the update the callback posted. Only after that is the
        // count expected to be the earlier one plus 2.
        JobTestSupport.idle();
        assertEquals(shown + 2, list.getCount());
    }

    /**
     * Builds the withdrawal page for a signed-in user with Alipay account and name already set in
     * RewardUtils, and returns once RewardTixianFragment is on top.
     */
    private static TerminalIAcitvity withdrawPage() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        RewardUtils.alipayAccount = "lin@example.com";
        RewardUtils.alipayName = "林晓";
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), RewardTixianFragment.class, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        JobTestSupport.await(() -> page.getTopFragment() instanceof RewardTixianFragment);
        return page;
    }

    @Test
    public void withdrawingJustAPointAsksForTheAmount() throws Exception {
        TerminalIAcitvity page = withdrawPage();
        EditText amount = page.findViewById(R.id.et_count);
        // A lone decimal point is text but no number, so the page must treat it as a missing
        // amount and show the toast asking for one.
        amount.setText(".");
        page.findViewById(R.id.btn_next).performClick();
        // Queued work is run before polling, since the toast may be raised only after it.
        MediaJobs.idle();
        JobTestSupport.await(() -> "请填写提现金额".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingTheTipperOfARewardBillOpensTheirProfile() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        RewardHistoryData bill = new RewardHistoryData();
        // Type 1 with fromUserId set to the tipper; the tap on the name must open that user, and
        // the other fields only fill the detail view.
        bill.type = 1;
        bill.fromUserId = MediaJobs.ZHOU;
        bill.fromUserName = "周";
        bill.toUserId = MediaJobs.LIN;
        bill.rewardCount = "5";
        bill.orderNo = "R1";
        bill.reward_status = "已存入余额";
        bill.createTime = "2026-12-19 12:00:00";
        Bundle args = new Bundle();
        // The fragment reads its mode from type and the bill from the serialized data argument.
        args.putInt("type", 2);
        args.putSerializable("data", bill);
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), RewardTixianDetailFragment.class, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        JobTestSupport.await(() -> page.getTopFragment() instanceof RewardTixianDetailFragment);
        page.findViewById(R.id.tv_username).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the tipper's name opened nothing", opened);
        assertEquals(PersonalActivity.class.getName(), opened.getComponent().getClassName());
        // The default of 0 is returned when PARAM_UID is absent, so a profile opened without the
        // tipper's id fails here too.
        assertEquals(MediaJobs.ZHOU, opened.getLongExtra(PersonalActivity.PARAM_UID, 0));
    }
}

/*
 * Works through the settings screens against the local stub servers. It covers opening the hub's
 * pages, logging out and signing in as another user, privacy and blacklist paging, the
 * notification and follow switches, the update offer, feedback, cancelling the account by texted
 * code, the deletion confirmation, and Alipay binding. Servers start once for the class and stop
 * after it, so accounts and stored data persist from test to test. There is no per-test sign-out,
 * so each test that needs a user signs one in itself before building the activity under test.
 * Controls are clicked through JobTestSupport, and next takes the intent an activity started so it
 * can be used to build the following screen.
 */
package com.obvadex.renren.android.setting.activitys;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.click;
import static com.obvadex.renren.android.JobTestSupport.next;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static com.obvadex.renren.android.JobTestSupport.text;
import static com.obvadex.renren.android.JobTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.listener.OnGetDataCallBack;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.guide.activitys.SplashActivity;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.setting.alipay.BindAlipayModel;
import com.obvadex.renren.android.setting.alipay.BindAlipayPresenter;
import com.obvadex.renren.android.setting.alipay.IBindAlipayView;
import com.obvadex.renren.android.setting.views.ConfirmLogoutDialog;
import com.obvadex.renren.android.setting.views.LogoutSuccessDialog;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.login.activitys.LoginActivity;
import com.obvadex.renren.login.activitys.VerifyPasswordActivity;
import com.obvadex.renren.login.utils.RSAUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MeApi;
import com.obvadex.stub.api.SocialApi;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The settings hub and its pages, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    /** The hub opens the privacy, general and about pages. */
    @Test
    public void settingsHubOpensItsPages() throws Exception {
        // No user is signed in here. The three pages are checked in turn on the same hub, and each
        // started intent is taken before the next click.
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(hub, R.id.rl_setting_safe);
        next(hub, PrivacySettingActivity.class);
        click(hub, R.id.rl_setting_common);
        next(hub, CommonSettingActivity.class);
        click(hub, R.id.rl_setting_about);
        next(hub, AboutActivity.class);
    }

    /**
     * Logging out after the confirmation (its button reads 确定) closes the hub and leaves the user signed out,
     * the chat (IM) too, and tells the server; the program opened again from the launcher shows the visitor's desktop
     * with its feed and no toast, past its resident service's talk timer (5 s); the next user, signed in on the login
     * screen the logout opened, has the chat, gets the legacy chat's message sent to him while he was away, and
     * his reply goes out as his.
     */
    @Test
    public void logoutAfterConfirmation() throws Exception {
        // 308901 logs out and 308903 is the friend on both sides of the chat. 308902 gets an
        // account only after the logout, yet it is sent a message at once, so that message must
        // wait until it first signs in.
        LocalServers.safe().addAccount(308901, "告别", "pw308901", "13900008901", null);
        LocalServers.safe().addAccount(308903, "旧友", "pw308903", "13900008903", null);
        signIn("13900008903", "pw308903");
        // The final checks look for this message in 308902's local history.
        SocialJobs.talkSend(308902, "接班", "等你上线");
        LocalServers.legacy().addFeed(308903, "登出后也看得到", true).time = System.currentTimeMillis(); // newest: on the first page
        signIn("13900008901", "pw308901");
        assertEquals(308901L, Variables.user_id);
        SocialJobs.desktop(0);
        // This is sent as 308901; the last assertion expects it on the chat server with a from of
        // 308901.
        SocialJobs.talkSend(308903, "旧友", "告别前的话");

        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(hub, R.id.rl_setting_logout);
        // The confirmation is the latest dialog shown; its OK button text is checked before it is
        // clicked.
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        await(hub::isFinishing);
        // Sign-out is checked on each layer: the static user id is back to 0, the settings manager
        // no longer reports a login, the IM login user is null, and the REST stub has recorded the
        // logout path.
        assertEquals(0L, Variables.user_id);
        assertFalse(SettingManager.getInstance().isLogin());
        assertEquals(null, V2TIMManager.getInstance().getLoginUser());
        assertTrue(LocalServers.rest().paths().contains("/account/v1/logout"));
        // The login-screen intent the logout started is kept and used after the visitor's desktop
        // to sign the next user in.
        Intent loginScreen = next(hub, LoginActivity.class);
        SPUtil.putInt("PrivacyAgreement", 1); // accepted at the first start
        // The toast count is taken before the restart and must be unchanged after the wait.
        int toasts = ShadowToast.shownToastCount();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(hub.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        NewDesktopActivity visitor = Robolectric.buildActivity(NewDesktopActivity.class, next(splash, NewDesktopActivity.class)).setup().get();
        await(() -> FeedJobs.texts(visitor.findViewById(R.id.pullDownListView)).contains("登出后也看得到"));
        // This sleep is real time, not looper time: 6 s passes the 5 s timer, and idling then runs
        // whatever it posted, so any toast it raised would be counted.
        Thread.sleep(6000);
        JobTestSupport.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // 308902 is created only now, after the message to it was sent.
        LocalServers.safe().addAccount(308902, "接班", "pw308902", "13900008902", null).regressed = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginScreen).setup().get();
        type(login, R.id.et_renrenwang_edit_user_phone_email, "13900008902");
        click(login, R.id.rl_renrenwang_check_user);
        VerifyPasswordActivity verify = Robolectric.buildActivity(VerifyPasswordActivity.class,
                next(login, VerifyPasswordActivity.class)).setup().get();
        // Typing waits until RSAUtils reports a key, so the password is not submitted before the
        // key is there.
        await(() -> RSAUtils.getRkey() != null);
        type(verify, R.id.et_renrenwang_edit_pwd, "pw308902");
        click(verify, R.id.rl_renrenwang_check_pwd);
        // The IM login user is the id as a string, polled until the new sign-in reaches it.
        await(() -> "308902".equals(V2TIMManager.getInstance().getLoginUser()));
        assertEquals(308902L, ImCoreUtils.getInstance().getUserId());
        Robolectric.buildActivity(NewDesktopActivity.class, next(verify, NewDesktopActivity.class)).setup();
        // Polls the local message table for the message sent before this account existed, stored
        // with to_id 308903.
        await(() -> !new Select().from(MessageHistory.class).where("to_id = ? and data0 = ?", "308903", "等你上线").execute().isEmpty());
        SocialJobs.talkSend(308903, "旧友", "接班后的话");
        List<String> toFriend = LocalServers.talk().getMessages();
        // Both messages must be on the chat server, the earlier one from 308901 and the later one
        // from 308902, which shows the chat changed identity with the sign-in.
        assertTrue(toFriend.toString(), toFriend.stream().anyMatch(m -> m.contains("告别前的话") && m.contains("from=\"308901@"))
                && toFriend.stream().anyMatch(m -> m.contains("接班后的话") && m.contains("from=\"308902@")));
    }

    /** The page counts the user's blacklist; making the homepage private is sent to the server and kept. */
    @Test
    public void homepageMadePrivate() throws Exception {
        LocalServers.safe().addAccount(308501, "隐私", "pw308501", "13900008501", null);
        LocalServers.safe().addAccount(308502, "拉黑甲", "pw308502", null, null);
        LocalServers.safe().addAccount(308503, "拉黑乙", "pw308503", null, null);
        // Two blocks give the count of 2 the privacy page is awaited to show.
        SocialApi.of(LocalServers.safe()).block(308501, 308502);
        SocialApi.of(LocalServers.safe()).block(308501, 308503);
        signIn("13900008501", "pw308501");
        // Setting private to true locally first means the tap must turn it off; the server value
        // is then read back as FALSE.
        SettingManager.getInstance().setMainPrivacy(true);

        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        await(() -> "2个用户".equals(text(privacy, R.id.tv_privacy_black)));
        click(privacy, R.id.rl_privacy_private);
        await(() -> !SettingManager.getInstance().getMainPrivacy());
        assertEquals(Boolean.FALSE, MeApi.of(LocalServers.safe()).mainPrivacy(308501));
    }

    /** A blacklist longer than one page: scrolling to its end shows the rest. */
    @Test
    public void blacklistScrolledToItsEndShowsTheRest() throws Exception {
        LocalServers.safe().addAccount(308511, "长名单", "pw308511", "13900008511", null);
        // 21 blocked accounts is one more than a page: the adapter starts with 20, and the last
        // row can come only from loading more.
        for (int i = 0; i < 21; i++) {
            LocalServers.safe().addAccount(308520 + i, "拉黑" + i, "pw" + (308520 + i), null, null);
            SocialApi.of(LocalServers.safe()).block(308511, 308520 + i);
        }
        signIn("13900008511", "pw308511");

        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        await(() -> "21个用户".equals(text(privacy, R.id.tv_privacy_black)));
        click(privacy, R.id.rl_privacy_black);
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class,
                next(privacy, BlackListActivity.class)).setup().get();
        RecyclerView list = black.findViewById(R.id.recyclerview_blacklist);
        assertEquals(20, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // Laying the list out at 480 by 20000 px gives the 20 rows room enough to fit, so the end
        // of the list is in view and the next page is expected to load.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 21);
    }

    /** Switching comment notifications off is saved on the server. */
    @Test
    public void commentNotificationSwitchedOff() throws Exception {
        LocalServers.safe().addAccount(308601, "通知", "pw308601", "13900008601", null);
        signIn("13900008601", "pw308601");

        NoticeSettingActivity notices = Robolectric.buildActivity(NoticeSettingActivity.class).setup().get();
        SlipButton push = notices.findViewById(R.id.slip_noticesetting_push);
        // The switch must first show open, and awaiting lets its state load before the touch.
        await(push::isOpen);
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point and time is fed to the switch's own touch
        // listener as a tap.
        push.onTouch(push, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        push.onTouch(push, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Setting 2 on the server for this user must become 0, and the switch's own state is
        // checked after.
        await(() -> Integer.valueOf(0).equals(MeApi.of(LocalServers.safe()).config(308601, 2)));
        assertFalse(push.isOpen());
    }

    /** A touch on the notification switch that is cancelled leaves it on. */
    @Test
    public void cancelledTouchKeepsSwitchOn() throws Exception {
        LocalServers.safe().addAccount(308603, "取消", "pw308603", "13900008603", null);
        signIn("13900008603", "pw308603");

        NoticeSettingActivity notices = Robolectric.buildActivity(NoticeSettingActivity.class).setup().get();
        SlipButton push = notices.findViewById(R.id.slip_noticesetting_push);
        await(push::isOpen);
        long now = SystemClock.uptimeMillis();
        push.onTouch(push, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // CANCEL in place of UP ends the gesture without a tap, so the switch must stay open.
        push.onTouch(push, MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertTrue(push.isOpen());
    }

    /** Switching quiet follows off in the general settings is saved on the server and kept. */
    @Test
    public void quietFollowSwitchedOff() throws Exception {
        LocalServers.safe().addAccount(308602, "悄悄", "pw308602", "13900008602", null);
        signIn("13900008602", "pw308602");

        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(hub, R.id.rl_setting_common);
        CommonSettingActivity common = Robolectric.buildActivity(CommonSettingActivity.class,
                next(hub, CommonSettingActivity.class)).setup().get();
        SlipButton follow = common.findViewById(R.id.switch_commonsetting_follow);
        assertTrue(follow.isOpen());
        click(common, R.id.rl_commonsetting_follow);
        // Push state 5 on the server must become 0, and the local shield-watched flag false.
        await(() -> Integer.valueOf(0).equals(MeApi.of(LocalServers.safe()).pushState(308602, 5)));
        await(() -> !SettingManager.getInstance().getShieldWatched());
        assertFalse(follow.isOpen());
    }

    /** The about page tells of a newer release and offers it in a dialog. */
    @Test
    public void aboutOffersNewerRelease() throws Exception {
        // With version code Integer.MAX_VALUE no installed code can be higher. The finally block
        // publishes 0 with empty fields, so later tests see no newer release.
        MeApi.of(LocalServers.safe()).publishRelease(Integer.MAX_VALUE, "99.0.0", "http://127.0.0.1/renren-99.apk", false);
        try {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            await(() -> "有新版本 v99.0.0".equals(text(about, R.id.tv_about_update)));
            click(about, R.id.tv_about_update);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            MeApi.of(LocalServers.safe()).publishRelease(0, "", "", false);
        }
    }

    /** Feedback typed on the feedback page reaches the server. */
    @Test
    public void feedbackIsSent() throws Exception {
        LocalServers.safe().addAccount(308701, "反馈", "pw308701", "13900008701", null);
        signIn("13900008701", "pw308701");

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(feedback, R.id.exContent, "消息页偶尔加载很慢");
        click(feedback, R.id.tv_save_info);
        await(feedback::isFinishing);
        // The stub stores feedback as the user id, a colon and a space, then the text.
        assertTrue(MeApi.of(LocalServers.safe()).feedback().contains("308701: 消息页偶尔加载很慢"));
    }

    /** A reason picked, the account is cancelled with the code texted to the user's bound mobile. */
    @Test
    public void accountCancelledWithTextedCode() throws Exception {
        LocalServers.safe().addAccount(308902, "注销", "pw308902", "13900008902", null);
        signIn("13900008902", "pw308902");

        UserSelectReasonLogoutActivity reasons = Robolectric.buildActivity(UserSelectReasonLogoutActivity.class).setup().get();
        RecyclerView list = reasons.findViewById(R.id.rlv_user_select_reasonlogout);
        // The reasons list fills only after queued main-thread work runs; it is then laid out so
        // that row holders exist to click.
        JobTestSupport.idle();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // The row at position 1 is picked, and the cancellation must record 未达成我的预期 as its reason,
        // so that position must hold that text.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(reasons, R.id.tv_user_select_reasonlogout_next);
        Intent phone = next(reasons, PhoneLogoutActivity.class);
        assertEquals("13900008902", phone.getStringExtra("mobile"));
        PhoneLogoutActivity cancel = Robolectric.buildActivity(PhoneLogoutActivity.class, phone).setup().get();
        click(cancel, R.id.tv_phone_logout_code);
        await(() -> MeApi.of(LocalServers.safe()).codeSentTo(308902) != null);
        // The code the stub texted is read back from it and typed in.
        type(cancel, R.id.et_phone_logout_code, MeApi.of(LocalServers.safe()).codeSentTo(308902));
        click(cancel, R.id.tv_phone_logout_number_commit);
        await(() -> ShadowDialog.getLatestDialog() instanceof LogoutSuccessDialog);
        assertEquals("未达成我的预期", MeApi.of(LocalServers.safe()).cancelled(308902));
    }

    /**
     * The user asks for the code and at once switches away to read the text; back on the page, the
     * countdown runs out and a new code can be asked for.
     */
    @Test
    public void codeCanBeAskedAgainAfterSwitchingAwayToReadIt() throws Exception {
        LocalServers.safe().addAccount(308904, "读码", "pw308904", "13900008904", null);
        signIn("13900008904", "pw308904");

        // The code page is built directly with mobile and reason extras, skipping the reasons
        // page.
        Intent phone = new Intent(RuntimeEnvironment.getApplication(), PhoneLogoutActivity.class)
                .putExtra("mobile", "13900008904").putExtra("reason", "未达成我的预期");
        ActivityController<PhoneLogoutActivity> controller = Robolectric.buildActivity(PhoneLogoutActivity.class, phone).setup();
        PhoneLogoutActivity cancel = controller.get();
        cancel.findViewById(R.id.tv_phone_logout_code).performClick();
        // The page is paused right after the request, as switching away would do; the label must
        // still change to the sent text while paused.
        controller.pause();
        await(() -> text(cancel, R.id.tv_phone_logout_code).startsWith("已发送"));
        assertTrue(MeApi.of(LocalServers.safe()).codeSentTo(308904) != null);
        controller.resume();
        // After resuming, 62 s of looper time is run so the countdown ends; the control must then
        // read its request text again and be enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("获取验证码", text(cancel, R.id.tv_phone_logout_code));
        assertTrue(cancel.findViewById(R.id.tv_phone_logout_code).isEnabled());
    }

    /** An Alipay authorisation that succeeded (status 9000, result code 200) reaches the server with its status. */
    @Test
    public void alipayBindingSendsTheAuthorisationStatus() throws Exception {
        // A one-element array lets the anonymous model record the status it receives.
        String[] sent = new String[1];
        BindAlipayPresenter presenter = new BindAlipayPresenter(new IBindAlipayView() {
            public void onBindSuccess(boolean success) {
            }

            public void onBindFailure(String msg) {
            }
        }, Robolectric.buildActivity(Activity.class).setup().get());
        // The presenter's model is replaced by reflection with one that answers getSign at once
        // and only records getUserState's resultStatus, so neither call reaches a server.
        ReflectionHelpers.setField(presenter, "bindAlipayModel", new BindAlipayModel() {
            public INetRequest getSign(boolean isTest, OnGetDataCallBack<String> callBack) {
                callBack.onSuccess("sign");
                return null;
            }

            public INetRequest getUserState(String authCode, String resultStatus, long userId, boolean isTest,
                                            OnGetDataCallBack<Boolean> callBack) {
                sent[0] = resultStatus;
                return null;
            }
        });
        // The canned answer has resultStatus 9000 and result_code 200. The finally block clears it
        // so nothing else gets the canned answer.
        AuthTask.setAnswerForTest("resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=A1&user_id=2088}");
        try {
            presenter.authAlipay(false);
        } finally {
            AuthTask.setAnswerForTest(null);
        }
        // The status must be passed on as the text 9000, taken from inside its braces.
        assertEquals("9000", sent[0]);
    }

    /** The deletion page's confirmation shows its warning with the results coloured and leads to the reasons. */
    @Test
    public void deletionConfirmationLeadsToTheReasons() throws Exception {
        LocalServers.safe().addAccount(308903, "确认", "pw308903", "13900008903", null);
        signIn("13900008903", "pw308903");

        LogoutActivity page = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        // The checkbox is ticked before confirm is pressed.
        click(page, R.id.cb_logout_off);
        click(page, R.id.btn_logout_confirm);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmLogoutDialog);
        Spanned warning = (Spanned) ((TextView) confirm.findViewById(R.id.tv_dialog_confirm_logout_content)).getText();
        // The first two coloured spans must cover 将清空 and 将删除, in that order.
        ForegroundColorSpan[] coloured = warning.getSpans(0, warning.length(), ForegroundColorSpan.class);
        assertEquals("将清空", warning.subSequence(warning.getSpanStart(coloured[0]), warning.getSpanEnd(coloured[0])).toString());
        assertEquals("将删除", warning.subSequence(warning.getSpanStart(coloured[1]), warning.getSpanEnd(coloured[1])).toString());

        // Confirming in the dialog must lead on to the reasons page.
        confirm.findViewById(R.id.btn_dialog_confirm_logout_confirm).performClick();
        next(page, UserSelectReasonLogoutActivity.class);
    }
}

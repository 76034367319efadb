/*
 * Login screens are driven with Robolectric against the local stub servers. Each test types and
 * clicks on a screen, then uses next to assert which activity was started, and usually builds that
 * activity from the returned intent. It finally checks the server's records together with the
 * app's login state. The servers start once for the class and keep their accounts across tests, so
 * every test adds accounts under its own uid and number. setUp marks the app logged out before
 * each test. The visitor test moves one post's time forward and an @After step puts it back.
 * Timers and countdowns that outlive a test are stopped by destroying their screens.
 */
package com.obvadex.renren.android.login.activitys;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.click;
import static com.obvadex.renren.android.JobTestSupport.code;
import static com.obvadex.renren.android.JobTestSupport.next;
import static com.obvadex.renren.android.JobTestSupport.text;
import static com.obvadex.renren.android.JobTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.VersionUpdateDialog;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.AccountApi;
import com.obvadex.stub.api.FeedApi;
import com.obvadex.stub.api.MeApi;
import com.obvadex.stub.safe.SafeServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login through the screens of login/activitys against the REST API replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Both API handles are reassigned in setUp before each test.
     */
    private SafeServer safe;
    private AccountApi api;
    /**
     * Only the visitor test sets this post and its saved time. JUnit builds a new instance for
     * each test, so in every other test this stays null.
     */
    private FeedApi.Post visitorPost;
    private long visitorPostTime;

    @After
    public void restoreVisitorPostTime() {
        // The null check skips the restore for tests that never touched a post.
        if (visitorPost != null) {
            visitorPost.time = visitorPostTime;
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    /**
     * Clearing the login state makes each test start signed out, whatever the previous test left.
     */
    @Before
    public void setUp() {
        safe = LocalServers.safe();
        api = LocalServers.rest().account();
        SettingManager.getInstance().setLoginState(false);
    }

    @Test
    public void visitorKeepsOneIdReadsPublicPostsAndGatedActionsOpenTheChooser() throws Exception {
        // after a user logged out in the settings, which opens the login screen
        safe.addAccount(300202, "路人丙", "pass202", "13900000202", null);
        JobTestSupport.signIn("13900000202", "pass202");
        // logOut returns the screen it ends on, and next asserts that this screen started the
        // login activity.
        next(JobTestSupport.logOut(), com.obvadex.renren.login.activitys.LoginActivity.class);
        // This baseline count of toasts is compared at the end, so any toast shown during the
        // whole visitor flow fails the test.
        int toasts = ShadowToast.shownToastCount();
        FeedJobs.user(202001, "路人甲");
        FeedApi.Post post = LocalServers.legacy().addFeed(202001, "游客也能看的公开动态", true);
        // newer than the public posts that earlier tests in this JVM left on the server, so it is on the feed's first
        // page; its own time comes back after the test, for the feeds of later tests
        visitorPost = post;
        visitorPostTime = post.time;
        // This puts the post one day ahead, since 24 × 3600 × 1000 ms is 86,400,000 ms.
        post.time = System.currentTimeMillis() + 24L * 3600 * 1000;
        FeedApi.of(safe).addComment(post.id, 202001, "作者的补充");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The visitor login runs from a plain host activity, and next asserts it opened the
        // desktop.
        LoginUtils.loginVisitor(host);
        Intent desktop = next(host, NewDesktopActivity.class);
        assertEquals(0, desktop.getIntExtra("extra_show_tab_type", -1));
        long visitor = Variables.user_id;
        // The visitor id must fall in the six-digit range from 100000 to 999999.
        assertTrue(visitor >= 100000 && visitor <= 999999);
        // The same id is stored in SPUtil under "userUid". The second visitor login below must
        // reuse it and not create a new one.
        assertEquals(visitor, SPUtil.getLong("userUid", 0));
        LoginUtils.loginVisitor(host);
        next(host, NewDesktopActivity.class);
        assertEquals(visitor, Variables.user_id);

        // For a visitor, isShowDialog returns true and also starts the login chooser, which next
        // confirms.
        assertTrue(LoginUtils.isShowDialog(host));
        next(host, ChooseLoginValidationActivity.class);

        // On the desktop the visitor's chat and own pages are behind the login chooser; he stays on the feed.
        NewDesktopActivity home = Robolectric.buildActivity(NewDesktopActivity.class, desktop).setup().get();
        // Each gated tab click starts the chooser, and the desktop stays on tab 0 with the home
        // tab shown as selected.
        click(home, R.id.lyChat);
        next(home, ChooseLoginValidationActivity.class);
        click(home, R.id.lySelf);
        next(home, ChooseLoginValidationActivity.class);
        assertEquals(0, home.getCurSelectTab());
        assertTrue(home.findViewById(R.id.tab_home_select).isShown());

        // His HOME feed shows public posts; a post's page shows its text and comments, without a "log in again" toast.
        ListView feed = home.findViewById(R.id.pullDownListView);
        await(() -> FeedJobs.texts(feed).contains("游客也能看的公开动态"));
        // A fresh row is built for each adapter position with a null convertView, so the search
        // does not depend on which rows are laid out. Only the matching row's comment text is
        // clicked.
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            View row = feed.getAdapter().getView(i, null, feed);
            if (FeedJobs.texts(row).contains("游客也能看的公开动态")) {
                row.findViewById(R.id.feed_comment_text).performClick();
            }
        }
        // The controller is kept so that the terminal page can be destroyed at the end of the
        // test.
        ActivityController<TerminalIAcitvity> terminal =
                Robolectric.buildActivity(TerminalIAcitvity.class, next(home, TerminalIAcitvity.class)).setup();
        TerminalIAcitvity page = terminal.get();
        FeedJobs.draw(page);
        // The page must show the post, the author's comment and the hint that is shown to a
        // visitor.
        await(() -> FeedJobs.texts(page.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "游客也能看的公开动态", "作者的补充", page.getString(R.string.terminal_no_watch_hint))));
        assertFalse(ShadowToast.showedToast(page.getString(R.string.Methods_java_11)));

        // Past his desktop's first talk timer (its resident NewsPushService's, a java.util.Timer of 5 s), toasted nothing, he signs in and gets in.
        Thread.sleep(10_000);
        JobTestSupport.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        safe.addAccount(300201, "路人乙", "pass201", "13900000201", null);
        // The visitor can still log in with a password, and the session switches to the new uid.
        next(passwordLogin("13900000201", "pass201"), EnterAppActivity.class);
        assertEquals(300201, Variables.user_id);
        terminal.destroy(); // the comment box's emotion pages stop redrawing with the screen
    }

    @Test
    public void chooserOpensEachLoginPath() throws Exception {
        // The clicks are made in order on one chooser, and each next reads the activity that click
        // started.
        ChooseLoginValidationActivity chooser = Robolectric.buildActivity(ChooseLoginValidationActivity.class).setup().get();
        click(chooser, R.id.tv_choose_login_validation_have_account);
        next(chooser, AccountLoginActivity.class);
        click(chooser, R.id.tv_choose_login_validation_register_account);
        // The register path opens the mobile screen with fromType 1, and the visitor path opens
        // the desktop on tab 0.
        assertEquals(1, next(chooser, MobileLoginActivity.class).getIntExtra("fromType", 0));
        click(chooser, R.id.tv_choose_login_validation_visitor);
        assertEquals(0, next(chooser, NewDesktopActivity.class).getIntExtra("extra_show_tab_type", -1));
        // Only the visitor path is checked to close the chooser, and it is the last one clicked.
        assertTrue(chooser.isFinishing());
    }

    /** An update answered after the chooser closed shows nothing there; the next chooser offers it. */
    @Test
    public void updateAnsweredAfterTheChooserClosedIsOfferedOnTheNextChooser() throws Exception {
        // The published version code is one above the app's own, so the update check sees a newer
        // release.
        MeApi.of(safe).publishRelease(AppConfig.getVersionCode() + 1, "10.0.9", "http://127.0.0.1/renren.apk", false);
        RenrenApplication.isShowUpdateDialog = true;
        // This baseline count of update requests in the legacy call log lets the await below spot
        // the request made by the closing screen.
        int asked = Collections.frequency(LocalServers.legacy().calls(), "phoneclient.getUpdateInfo");
        // closed while it opens, before the main thread takes the answer
        ActivityController<ChooseLoginValidationActivity> closed = Robolectric.buildActivity(ChooseLoginValidationActivity.class).create();
        closed.get().finish();
        closed.destroy();
        await(() -> Collections.frequency(LocalServers.legacy().calls(), "phoneclient.getUpdateInfo") > asked);
        // The sleep gives the answer real time to come back, and idle then lets the main thread
        // handle it with no chooser alive.
        Thread.sleep(1000);
        JobTestSupport.idle();
        // The flag is still true, so the late answer did not use up the offer.
        assertTrue(RenrenApplication.isShowUpdateDialog);
        ActivityController<ChooseLoginValidationActivity> chooser = Robolectric.buildActivity(ChooseLoginValidationActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        // Showing the dialog on the next chooser clears the flag.
        assertFalse(RenrenApplication.isShowUpdateDialog);
        // A release with version code 0 makes later tests see no newer version.
        MeApi.of(safe).publishRelease(0, null, null, false);
        chooser.destroy();
    }

    private static long calls(String path) {
        // Counts the requests the REST stub logged for one path.
        return LocalServers.rest().paths().stream().filter(path::equals).count();
    }

    private static long wrongPasswordAnswers() {
        // Counts every IOSChooseDialog shown so far, which this class treats as the wrong-password
        // answers.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof IOSChooseDialog).count();
    }

    private AccountLoginActivity passwordLogin(String account, String password) {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(login, R.id.et_account_login_account, account);
        type(login, R.id.et_account_login_pwd, password);
        // The agreement box is ticked before the login click.
        click(login, R.id.iv_account_login_is_check_agreement);
        click(login, R.id.bt_account_login);
        return login;
    }

    @Test
    public void passwordLoginSavesTheSessionAndEntersTheApp() throws Exception {
        safe.addAccount(300401, "陈安", "anpass401", "13900000401", null);
        AccountLoginActivity login = passwordLogin("13900000401", "anpass401");
        next(login, EnterAppActivity.class);
        assertEquals(300401, Variables.user_id);
        assertTrue(SettingManager.getInstance().isLogin());
        // The session key the app saved must map back on the server to the same uid.
        assertEquals(Integer.valueOf(300401), safe.sessionUid(UserManager.getInstance().getSessionKey()));
    }

    @Test
    public void bannedAccountShowsTheReleaseTimeAndWrongPasswordsNeedAPictureCode() throws Exception {
        safe.addAccount(300402, "陈宁", "ningpass402", "13900000402", null);
        // The ban carries a release time, and the frozen screen must show it in its tip.
        api.restrict(300402, AccountApi.Restriction.BANNED_UNTIL, "2031-05-01 12:00");
        AccountLoginActivity login = passwordLogin("13900000402", "ningpass402");
        Intent frozen = next(login, AccountFrozenActivity.class);
        AccountFrozenActivity screen = Robolectric.buildActivity(AccountFrozenActivity.class, frozen).setup().get();
        assertTrue(text(screen, R.id.tv_account_frozen_tip).contains("2031-05-01 12:00"));
        assertEquals("进行反馈", text(screen, R.id.tv_account_frozen_to_appeal));

        safe.addAccount(300403, "陈静", "jingpass403", "13900000403", null);
        // These baselines let the checks below count only this test's requests and dialogs.
        long before = calls("/account/v1/loginByPassword");
        long answered = wrongPasswordAnswers();
        AccountLoginActivity retry = passwordLogin("13900000403", "wrong");
        // Each wrong password's answer (a dialog) is awaited before the next try, so that none arrives after
        // the test has ended.
        await(() -> wrongPasswordAnswers() == answered + 1);
        // The second try reuses the account and wrong password still in the fields.
        click(retry, R.id.bt_account_login);
        await(() -> wrongPasswordAnswers() == answered + 2);
        // Each try made exactly one request to the password endpoint.
        assertEquals(before + 2, calls("/account/v1/loginByPassword"));
        click(retry, R.id.bt_account_login);
        // The third click shows the picture-code section, and the account stays logged out.
        await(() -> retry.findViewById(R.id.cl_account_login_img_verify_code).isShown());
        assertFalse(SettingManager.getInstance().isLogin());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        safe.addAccount(300501, "许诺", "nuopass501", "13900000501", null);
        MobileLoginActivity mobile = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        type(mobile, R.id.et_mobile_login_input_mobile, "13900000501");
        click(mobile, R.id.iv_mobile_login_is_check_agreement);
        click(mobile, R.id.bt_mobile_login_get_verify_code);
        // mobileStatus 0 here is for a number that already has an account. The register test below
        // gets 1 for a new number.
        Intent toCode = next(mobile, VerifyCodeActivity.class);
        assertEquals(0, toCode.getIntExtra("mobileStatus", -1));

        ActivityController<VerifyCodeActivity> screen = Robolectric.buildActivity(VerifyCodeActivity.class, toCode).setup();
        VerifyCodeActivity verify = screen.get();
        // code pulls the code out of the first message the stub recorded for the number.
        await(() -> !api.messagesTo("13900000501").isEmpty());
        // The tip shows the number with the +86 prefix.
        await(() -> text(verify, R.id.tv_verify_code_tip).contains("+8613900000501"));
        type(verify, R.id.et_verify_code_input_code, code(api.messagesTo("13900000501").get(0)));
        click(verify, R.id.bt_verify_code_login);
        next(verify, EnterAppActivity.class);
        assertEquals(300501, Variables.user_id);
        assertTrue(SettingManager.getInstance().isLogin());
        screen.destroy(); // the countdown of the code stops with the screen
    }

    @Test
    public void mobileLoginTurnsTheCodeButtonOffWhenTheNumberIsNoLongerElevenDigits() {
        ActivityController<MobileLoginActivity> screen = Robolectric.buildActivity(MobileLoginActivity.class).setup();
        MobileLoginActivity mobile = screen.get();
        type(mobile, R.id.et_mobile_login_input_mobile, "13900000701");
        click(mobile, R.id.iv_mobile_login_is_check_agreement);
        View send = mobile.findViewById(R.id.bt_mobile_login_get_verify_code);
        assertTrue(send.isEnabled());
        // With the agreement ticked, an 11-digit number enables the button. Appending a twelfth
        // digit disables it again.
        type(mobile, R.id.et_mobile_login_input_mobile, "139000007012");
        assertFalse(send.isEnabled());
        screen.pause().stop().destroy();
    }

    /** Clicks a view of the dialog shown last. */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // idle runs the work that the click posted to the main thread.
        JobTestSupport.idle();
    }

    @Test
    public void registerWithPhoneThenAddTheTrueName() throws Exception {
        // fromType 1 is the value the chooser's register path passes.
        Intent register = new Intent().putExtra("fromType", 1);
        MobileLoginActivity mobile = Robolectric.buildActivity(MobileLoginActivity.class, register).setup().get();
        type(mobile, R.id.et_mobile_login_input_mobile, "13900000601");
        click(mobile, R.id.iv_mobile_login_is_check_agreement);
        click(mobile, R.id.bt_mobile_login_get_verify_code);
        Intent toCode = next(mobile, VerifyCodeActivity.class);
        assertEquals(1, toCode.getIntExtra("mobileStatus", -1));

        ActivityController<VerifyCodeActivity> screen = Robolectric.buildActivity(VerifyCodeActivity.class, toCode).setup();
        VerifyCodeActivity verify = screen.get();
        await(() -> !api.messagesTo("13900000601").isEmpty());
        type(verify, R.id.et_verify_code_input_code, code(api.messagesTo("13900000601").get(0)));
        // The name typed on the code screen becomes the new account's name on the server.
        type(verify, R.id.et_verify_code_name, "新同学");
        click(verify, R.id.bt_verify_code_login);
        Intent toSuccess = next(verify, RegisterSuccessActivity.class);
        // byMobile finds the account that this registration created.
        SafeServer.Account created = api.byMobile("13900000601");
        assertEquals("新同学", created.name);
        assertEquals(created.uid, Variables.user_id);

        RegisterSuccessActivity success = Robolectric.buildActivity(RegisterSuccessActivity.class, toSuccess).setup().get();
        click(success, R.id.tv_register_success_true_name);
        Intent toName = next(success, AddTrueNameActivity.class);
        AddTrueNameActivity trueName = Robolectric.buildActivity(AddTrueNameActivity.class, toName).setup().get();
        type(trueName, R.id.et_add_true_name_input_name, "王新");
        click(trueName, R.id.bt_add_true_name_edit);
        await(trueName::isFinishing);
        assertEquals("王新", LocalServers.rest().profile().field(created.uid, "name"));
        // This hands the true-name screen's result code and intent back to the success screen as
        // its activity result.
        shadowOf(success).receiveResult(toName, shadowOf(trueName).getResultCode(), shadowOf(trueName).getResultIntent());
        click(success, R.id.bt_register_success_login);
        next(success, EnterAppActivity.class);
        assertTrue(SettingManager.getInstance().isLogin());
        screen.destroy(); // the countdown of the code stops with the screen
    }

    @Test
    public void reclaimARegisteredNumber() throws Exception {
        safe.addAccount(300701, "罗兰", "lanpass701", "13900000701", null);
        // The SMS code is requested straight through the API manager, with no screen involved.
        com.obvadex.renren.android.net.LoginApiManager.getSmsVerifyCodeLogOn("13900000701", false, null);
        await(() -> !api.messagesTo("13900000701").isEmpty());
        com.obvadex.renren.android.login.bean.VerifyPasswordBean owner = new com.obvadex.renren.android.login.bean.VerifyPasswordBean();
        // DataEntity is an inner class, so it is created through the owning bean.
        owner.data = owner.new DataEntity();
        owner.data.userName = "罗兰";
        owner.data.lastLoginTime = "0";
        // The extras are what the ready screen reads: the number, the owner bean and the code
        // received.
        Intent ready = new Intent().putExtra("mobile", "13900000701").putExtra("loginbean", owner)
                .putExtra("verifyCode", code(api.messagesTo("13900000701").get(0)));

        AccountReadyRegisterActivity readyScreen = Robolectric.buildActivity(AccountReadyRegisterActivity.class, ready).setup().get();
        assertEquals("罗兰", text(readyScreen, R.id.iv_account_ready_register_user_right_info_name));
        // The validation chooser is started by calling the screen's method directly, not by a
        // click.
        readyScreen.startChooseValidationMethodActivity();
        ChooseValidationMethodActivity choose = Robolectric.buildActivity(ChooseValidationMethodActivity.class,
                next(readyScreen, ChooseValidationMethodActivity.class)).setup().get();
        await(() -> "输入密码".equals(text(choose, R.id.tv_choose_validation_method_input_pwd)));
        click(choose, R.id.tv_choose_validation_method_input_pwd);
        Intent toPwd = next(choose, AuthenticationByPwdActivity.class);

        AuthenticationByPwdActivity wrong = Robolectric.buildActivity(AuthenticationByPwdActivity.class, toPwd).setup().get();
        type(wrong, R.id.et_authentication_pwd, "not-it");
        click(wrong, R.id.bt_authentication_pwd_verify);
        // A wrong password closes the screen without logging in.
        await(wrong::isFinishing);
        assertFalse(SettingManager.getInstance().isLogin());
        ChooseValidationMethodActivity again = Robolectric.buildActivity(ChooseValidationMethodActivity.class, toPwd).setup().get();
        // A new chooser built with the same intent must now show that 2 tries are left.
        await(() -> text(again, R.id.tv_choose_validation_method_input_pwd).contains("2次"));

        // "This is me" is confirmed in the dialog, which signs in as the number's owner.
        click(readyScreen, R.id.tv_account_ready_register_this_me);
        clickInDialog(R.id.tv_dialog_ios_choose_confirm);
        next(readyScreen, EnterAppActivity.class);
        assertEquals(300701, Variables.user_id);
        assertTrue(SettingManager.getInstance().isLogin());
    }

    @Test
    public void bindAMobileAfterPasswordLoginMovingItFromAnotherAccount() throws Exception {
        // This account has an email and no mobile, so a password login leads to the bind-mobile
        // screen.
        safe.addAccount(300801, "白桦", "huapass801", null, "baihua@mail.example");
        safe.addAccount(300802, "白杨", "yangpass802", "13900000802", null);
        AccountLoginActivity login = passwordLogin("baihua@mail.example", "huapass801");
        ActivityController<BindMobileActivity> screen =
                Robolectric.buildActivity(BindMobileActivity.class, next(login, BindMobileActivity.class)).setup();
        BindMobileActivity bind = screen.get();

        type(bind, R.id.et_bind_mobile_phone, "0013900000802");
        click(bind, R.id.tv_bind_mobile_get_code);
        // A number with a 00 prefix is refused with the error tip.
        assertEquals("不支持大陆地区之外的手机", text(bind, R.id.tv_bind_mobile_error_tip));
        // The +86 form is accepted, and the code goes to the bare eleven-digit number.
        type(bind, R.id.et_bind_mobile_phone, "+8613900000802");
        click(bind, R.id.tv_bind_mobile_get_code);
        await(() -> !api.messagesTo("13900000802").isEmpty());
        type(bind, R.id.et_bind_mobile_code, code(api.messagesTo("13900000802").get(0)));
        click(bind, R.id.bt_bind_mobile_next);
        await(() -> ShadowDialog.getLatestDialog() instanceof com.obvadex.renren.android.login.views.ChangeBindMobileDialog);
        // The dialog names the account that currently holds the number.
        assertEquals("白杨", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_change_bind_mobile_name)).getText().toString());
        clickInDialog(R.id.tv_dialog_change_bind_mobile_confirm);
        next(bind, EnterAppActivity.class);
        // The number moved to the logged-in account and no longer belongs to the other one.
        assertEquals("13900000802", safe.account(300801).mobile);
        assertEquals(null, safe.account(300802).mobile);
        screen.destroy(); // the countdown of the code stops with the screen
    }

    /** The security check's screen: a code goes to the account's mobile, typed in it signs the account in. */
    @Test
    public void verifyMobileScreenSendsACodeThenSignsIn() throws Exception {
        safe.addAccount(300803, "青松", "songpass803", "13900000803", null);
        // The extras give the mobile number and the credentials that the screen uses to sign in.
        Intent check = new Intent().putExtra("mobile", "13900000803").putExtra("account", "13900000803")
                .putExtra("pwd", "songpass803");
        org.robolectric.android.controller.ActivityController<VerifyMobileActivity> screen =
                Robolectric.buildActivity(VerifyMobileActivity.class, check).setup();
        VerifyMobileActivity verify = screen.get();
        // The tip shows the number masked, with the middle four digits hidden.
        assertTrue(text(verify, R.id.tv_verify_mobile_tip).contains("139****0803"));
        await(() -> verify.findViewById(R.id.bt_verify_mobile_get_verify_mobile).isShown());
        // No message is awaited here: the code is expected to have been sent once the get-code
        // button shows, and the first message to the number is typed.
        type(verify, R.id.et_verify_mobile_input_code, code(api.messagesTo("13900000803").get(0)));
        click(verify, R.id.bt_verify_mobile_login);
        next(verify, EnterAppActivity.class);
        assertEquals(300803, Variables.user_id);
        screen.destroy(); // the countdown of the code stops with the screen
    }
}

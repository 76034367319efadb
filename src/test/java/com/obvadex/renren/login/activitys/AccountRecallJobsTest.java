/*
 * Walks the account-recall flows screen by screen: each test builds one activity, types into its
 * fields, clicks, then builds the next screen from the Intent the previous one started. Results
 * are checked on the SafeServer's records (accounts, messages, appeals, photos), on the legacy
 * server's call list, or on the login broadcast the app sends. setUp resets static RSAUtils key
 * state and points the SPUtil URL keys at the servers, which start once before the class and stop
 * after it. The await helper polls the main looper until a condition holds; nextStarted,
 * awaitBroadcast and awaitMessage build on it.
 */
package com.obvadex.renren.login.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.base.config.ObvadexBaseConstant;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.R;
import com.obvadex.renren.common.config.ConstantUrl;
import com.obvadex.renren.login.beans.VerifyPasswordBean;
import com.obvadex.renren.login.utils.RSAUtils;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.safe.SafeServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * Account recall (legacy login, phone binding, find/appeal, password reset) through
 * its screens against the account-safety server stand-in, under the program's Application (its receiver takes
 * the login broadcast) with the program's servers (LocalServers; the login calls go through the legacy API).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRecallJobsTest {

    /**
     * Set in setUp before each test; awaitBroadcast reads this application's sent broadcasts.
     */
    private Application app;
    /**
     * The shared safety server from LocalServers. Accounts from earlier tests stay on it, so each
     * test uses its own uid (7001, 7002, …) and filters by it.
     */
    private SafeServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Initialises the base module with this application and a main-looper handler before any
        // screen is built.
        ObvaDexBaseModuleHelper.instance().init(app, new Handler(Looper.getMainLooper()));
        // The login key of an earlier test's screen: each test's screen fetches its own.
        RSAUtils.rkey = null;
        // Reset together with rkey so that static login-key state left by an earlier test's screen
        // does not carry into this test.
        RSAUtils.RSA_OR_MD5 = 0;
        server = LocalServers.safe();
        // The three URL keys point the safety, API and login calls at this server's addresses.
        SPUtil.putString(ConstantUrl.SAFE_BASE_URL_KEY, server.safeBaseUrl());
        SPUtil.putString(ObvadexBaseConstant.BASE_URL, server.apiBaseUrl());
        SPUtil.putString(RSAUtils.LOGIN_BASE_URL_KEY, server.baseUrl());
        // Fails at once if the URL constants do not point at these servers, instead of letting a
        // later await time out.
        assertTrue(ConstantUrl.CHECK_PHONE_EMAIL.startsWith(server.safeBaseUrl()));
        assertTrue(ConstantUrl.LOGIN.startsWith(LocalServers.legacy().apiUrl()));
    }

    @Test
    public void accountCheckPasswordLoginAndRecall() throws Exception {
        // This account has a phone and no email, and is not marked regressed before login.
        server.addAccount(7001, "林北", "pass7001", "13800007001", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_renrenwang_edit_user_phone_email, "13800007001");
        click(login, R.id.rl_renrenwang_check_user);
        // Checking the phone number must lead to the password screen with the account's uid passed
        // as the string "7001".
        Intent toVerify = nextStarted(login, VerifyPasswordActivity.class);
        assertEquals("7001", toVerify.getStringExtra("user_id"));

        VerifyPasswordActivity verify = Robolectric.buildActivity(VerifyPasswordActivity.class, toVerify).setup().get();
        // Waits until the screen has fetched the login key, so the password is typed and sent only
        // after the key is there.
        await(() -> RSAUtils.getRkey() != null);
        type(verify, R.id.et_renrenwang_edit_pwd, "pass7001");
        click(verify, R.id.rl_renrenwang_check_pwd);
        Intent toSuccess = nextStarted(verify, AccountSuccessActivity.class);

        AccountSuccessActivity success = Robolectric.buildActivity(AccountSuccessActivity.class, toSuccess).setup().get();
        assertEquals("林北", ((TextView) success.findViewById(R.id.tv_user_name1)).getText().toString());
        click(success, R.id.rl_renrenwang_shadow_green_back);
        // The login result comes as a broadcast, not as a started screen; awaitBroadcast polls
        // until it appears.
        Intent loggedIn = awaitBroadcast();
        assertEquals("13800007001", loggedIn.getStringExtra("account"));
        assertNotNull(((VerifyPasswordBean) loggedIn.getSerializableExtra("loginbean")).session_key);
        // After this login the server marks the account as regressed.
        assertTrue(server.account(7001).regressed);
    }

    @Test
    public void bindPhoneAfterLogin() throws Exception {
        // Marked regressed in advance and given no phone, so a correct password leads to the
        // binding screen.
        server.addAccount(7002, "周南", "pass7002", null, "zhounan@mail.example").regressed = true;
        Intent extras = new Intent(app, VerifyPasswordActivity.class).putExtra("account", "zhounan@mail.example")
                .putExtra("user_id", "7002").putExtra("name", "周南");
        VerifyPasswordActivity verify = Robolectric.buildActivity(VerifyPasswordActivity.class, extras).setup().get();
        type(verify, R.id.et_renrenwang_edit_pwd, "pass7002");
        click(verify, R.id.rl_renrenwang_check_pwd);
        Intent toBind = nextStarted(verify, BinDingPhoneActivity.class);

        BinDingPhoneActivity bind = Robolectric.buildActivity(BinDingPhoneActivity.class, toBind).setup().get();
        type(bind, R.id.et_renrenwang_recall_bind_phone_code, "13900007002");
        click(bind, R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code);
        String sms = awaitMessage("13900007002");
        // Strips every non-digit from the message, leaving the code; "code 123456" would become
        // "123456".
        type(bind, R.id.et_renrenwang_recall_reset_pwd_second_verification_code, sms.replaceAll("\\D", ""));
        click(bind, R.id.rl_renrenwang_binding_phone);
        assertEquals("zhounan@mail.example", awaitBroadcast().getStringExtra("account"));
        assertEquals("13900007002", server.account(7002).mobile);
    }

    @Test
    public void findAccountByIdThenAppealWithIdCard() throws Exception {
        SafeServer.Account lost = server.addAccount(7003, "秦川", "pass7003", "13700007003", "qin@mail.example");
        lost.city = "西安";
        lost.school = "西北大学";
        FindAccountFirstActivity first = Robolectric.buildActivity(FindAccountFirstActivity.class).setup().get();
        type(first, R.id.et_renrenwang_recall_find_account_first_id, "7003");
        click(first, R.id.rl_renrenwang_recall_reset_pwd_first_bottom_go_on);
        FindAccountSecondActivity second = Robolectric.buildActivity(FindAccountSecondActivity.class,
                nextStarted(first, FindAccountSecondActivity.class)).setup().get();
        // The name arrives from the server after the screen is built, so it is awaited before the
        // masked contacts are read.
        await(() -> "秦川".equals(text(second, R.id.tv_renrenwang_recall_find_account_second_user_name)));
        // The phone keeps its first three and last four digits (13700007003 becomes 137****7003).
        // The email keeps the first letter of its local part (qin@ becomes q***@).
        assertEquals("137****7003\nq***@mail.example", text(second, R.id.tv_renrenwang_recall_find_account_second_phone));

        click(second, R.id.rl_renrenwang_recall_find_account_second_bottom_appeal);
        // Creates the image directory under external storage before the appeal screen is built.
        new File(Environment.getExternalStorageDirectory(), "Obvadex/image").mkdirs();
        AppealCommitIdCardActivity appeal = Robolectric.buildActivity(AppealCommitIdCardActivity.class,
                nextStarted(second, AppealCommitIdCardActivity.class)).setup().get();
        type(appeal, R.id.et_renrenwang_input_name, "秦川");
        type(appeal, R.id.et_renrenwang_input_phone, "13600007003");
        type(appeal, R.id.et_renrenwang_input_email, "qinchuan@mail.example");
        appeal.onTakePhotoClick();
        Intent camera = shadowOf(appeal).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output Uri's path starts with "/external/". The rest is taken as a path under the
        // external storage directory, where a 40 by 30 JPEG is written so the screen finds a real
        // file.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                photo.getPath().substring("/external/".length())))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers a successful camera result to the screen, as if the photo had just been taken.
        shadowOf(appeal).receiveResult(camera, Activity.RESULT_OK, null);
        click(appeal, R.id.rl_renrenwang_commit_appeal);
        Intent filed = nextStarted(appeal, RetrieveAccountAddDataActivity.class);

        // Appeals are filtered to uid 7003 because the shared server can hold appeals from other
        // tests.
        List<SafeServer.Appeal> appeals = server.appeals().stream().filter(a -> a.uid == 7003).collect(Collectors.toList());
        assertEquals(1, appeals.size());
        assertEquals(String.valueOf(appeals.get(0).id), filed.getStringExtra("appealid"));
        assertEquals(7003, appeals.get(0).uid);
        assertEquals("13600007003", appeals.get(0).mobile);
        // photoUrl is JSON; its "url0" entry must name a photo whose stored bytes are not empty.
        String url = new org.json.JSONObject(appeals.get(0).photoUrl).getString("url0");
        assertTrue(server.photo(url).length > 0);
    }

    @Test
    public void appealWithAMalformedEmailIsNotSent() throws Exception {
        server.addAccount(7006, "韩江", "pass7006", "13700007006", "han@mail.example");
        FindAccountFirstActivity first = Robolectric.buildActivity(FindAccountFirstActivity.class).setup().get();
        type(first, R.id.et_renrenwang_recall_find_account_first_id, "7006");
        click(first, R.id.rl_renrenwang_recall_reset_pwd_first_bottom_go_on);
        FindAccountSecondActivity second = Robolectric.buildActivity(FindAccountSecondActivity.class,
                nextStarted(first, FindAccountSecondActivity.class)).setup().get();
        await(() -> "韩江".equals(text(second, R.id.tv_renrenwang_recall_find_account_second_user_name)));
        click(second, R.id.rl_renrenwang_recall_find_account_second_bottom_appeal);
        new File(Environment.getExternalStorageDirectory(), "Obvadex/image").mkdirs();
        AppealCommitIdCardActivity appeal = Robolectric.buildActivity(AppealCommitIdCardActivity.class,
                nextStarted(second, AppealCommitIdCardActivity.class)).setup().get();
        type(appeal, R.id.et_renrenwang_input_name, "韩江");
        type(appeal, R.id.et_renrenwang_input_phone, "13600007006");
        // This email has no '@'. The toast below is awaited, and no appeal for 7006 may reach the
        // server.
        type(appeal, R.id.et_renrenwang_input_email, "hanjiang.mail.example");
        appeal.onTakePhotoClick();
        Intent camera = shadowOf(appeal).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                photo.getPath().substring("/external/".length())))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(appeal).receiveResult(camera, Activity.RESULT_OK, null);
        click(appeal, R.id.rl_renrenwang_commit_appeal);
        await(() -> "请输入正确的电子邮箱".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.appeals().stream().noneMatch(a -> a.uid == 7006));
    }

    @Test
    public void foundAccountWithoutSchoolShowsOnlyItsCity() throws Exception {
        SafeServer.Account lost = server.addAccount(7007, "江南", "pass7007", "13700007007", null);
        lost.city = "南京";
        // With no school, the school line of the found-account screen must show the city alone.
        lost.school = null;
        FindAccountFirstActivity first = Robolectric.buildActivity(FindAccountFirstActivity.class).setup().get();
        type(first, R.id.et_renrenwang_recall_find_account_first_id, "7007");
        click(first, R.id.rl_renrenwang_recall_reset_pwd_first_bottom_go_on);
        FindAccountSecondActivity second = Robolectric.buildActivity(FindAccountSecondActivity.class,
                nextStarted(first, FindAccountSecondActivity.class)).setup().get();
        await(() -> "江南".equals(text(second, R.id.tv_renrenwang_recall_find_account_second_user_name)));
        assertEquals("南京", text(second, R.id.tv_renrenwang_recall_find_account_second_user_school));
    }

    @Test
    public void albumImageWithoutAPathIsNotTaken() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Obvadex/image").mkdirs();
        Intent extras = new Intent(app, AppealCommitIdCardActivity.class).putExtra("userId", "7008").putExtra("account", "13700007008");
        AppealCommitIdCardActivity appeal = Robolectric.buildActivity(AppealCommitIdCardActivity.class, extras).setup().get();
        // The preview's visibility is saved before the album pick so that it can be compared
        // after.
        int preview = appeal.findViewById(R.id.iv_renrenwang_card_positive).getVisibility();
        appeal.onAlibumlick();
        Intent album = shadowOf(appeal).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/99");
        // A cursor with the DATA column and no rows, served for the picked Uri, so the screen gets
        // no file path for the picked image.
        RoboCursor noRows = new RoboCursor();
        noRows.setColumnNames(java.util.Collections.singletonList(MediaStore.Images.Media.DATA));
        noRows.setResults(new Object[0][]);
        shadowOf(app.getContentResolver()).setCursor(picked, noRows);
        shadowOf(appeal).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(preview, appeal.findViewById(R.id.iv_renrenwang_card_positive).getVisibility());
    }

    @Test
    public void resetPasswordByMobileCodeThenLogIn() throws Exception {
        server.addAccount(7004, "苏北", "old70044", "13500007004", null);
        Intent extras = new Intent(app, ResetPwdFirstActivity.class).putExtra("account", "13500007004")
                .putExtra("userId", "7004").putExtra("name", "苏北");
        ResetPwdFirstActivity first = Robolectric.buildActivity(ResetPwdFirstActivity.class, extras).setup().get();
        // The masked phone keeps the first three and last four digits: 13500007004 becomes
        // 135****7004.
        await(() -> "135****7004".equals(text(first, R.id.tv_renrenwang_recall_reset_pwd_first_phone)));
        click(first, R.id.cl_renrenwang_recall_reset_pwd_first_phone);

        ResetPwdSecondActivity second = Robolectric.buildActivity(ResetPwdSecondActivity.class,
                nextStarted(first, ResetPwdSecondActivity.class)).setup().get();
        click(second, R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code);
        // The code is in the outbox before the send's answer reaches the screen, and the screen
        // verifies only with the token of that answer: await its countdown first.
        await(() -> text(second, R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code).startsWith("已发送"));
        String sms = awaitMessage("13500007004");
        type(second, R.id.et_renrenwang_recall_reset_pwd_second_verification_code, sms.replaceAll("\\D", ""));
        click(second, R.id.rl_renrenwang_recall_reset_pwd_second_bottom_verification);

        ResetPwdThirdActivity third = Robolectric.buildActivity(ResetPwdThirdActivity.class,
                nextStarted(second, ResetPwdThirdActivity.class)).setup().get();
        type(third, R.id.et_renrenwang_recall_reset_pwd_third_pwd, "new70044");
        type(third, R.id.et_renrenwang_recall_reset_pwd_third_confirm_pwd, "new70044");
        click(third, R.id.rl_renrenwang_recall_reset_pwd_third_login);
        Intent done = nextStarted(third, AccountSuccessActivity.class);
        // The success screen is started with a "type" extra of 1 and a login bean for uid 7004.
        assertEquals(1, done.getIntExtra("type", 0));
        assertEquals("new70044", server.account(7004).password);
        assertEquals(7004, ((VerifyPasswordBean) done.getSerializableExtra("loginbean")).uid);
    }

    @Test
    public void wrongPasswordIsListedAndNotSentAgain_wrongBindCodeIsShown() throws Exception {
        server.addAccount(7005, "韩东", "pass7005", null, "handong@mail.example").regressed = true;
        Intent extras = new Intent(app, VerifyPasswordActivity.class).putExtra("account", "handong@mail.example")
                .putExtra("user_id", "7005").putExtra("name", "韩东");
        VerifyPasswordActivity verify = Robolectric.buildActivity(VerifyPasswordActivity.class, extras).setup().get();
        type(verify, R.id.et_renrenwang_edit_pwd, "guess123");
        click(verify, R.id.rl_renrenwang_check_pwd);
        // The first wrong password reaches the server and shows the failure layout.
        await(() -> verify.findViewById(R.id.ll_renrenwang_pwd_fail_layout).getVisibility() == android.view.View.VISIBLE);
        // Counts client.login calls after the first failure, so the second try of the same
        // password can be checked against it.
        int logins = logins();
        type(verify, R.id.et_renrenwang_edit_pwd, "guess123");
        click(verify, R.id.rl_renrenwang_check_pwd);
        idle();
        assertEquals("密码错误 已经尝试过", ((EditText) verify.findViewById(R.id.et_renrenwang_edit_pwd)).getHint().toString());
        // The second try of the same wrong password must change only the hint, with no new login
        // call; the failure message lists every legacy call.
        assertEquals(LocalServers.legacy().calls().toString(), logins, logins());

        type(verify, R.id.et_renrenwang_edit_pwd, "pass7005");
        click(verify, R.id.rl_renrenwang_check_pwd);
        BinDingPhoneActivity bind = Robolectric.buildActivity(BinDingPhoneActivity.class,
                nextStarted(verify, BinDingPhoneActivity.class)).setup().get();
        type(bind, R.id.et_renrenwang_recall_bind_phone_code, "13900007005");
        click(bind, R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code);
        String code = awaitMessage("13900007005").replaceAll("\\D", "");
        // Picks a code that always differs from the real one: "111111" when the real code is
        // "000000", and "000000" otherwise.
        type(bind, R.id.et_renrenwang_recall_reset_pwd_second_verification_code, code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.rl_renrenwang_binding_phone);
        await(() -> "验证码错误".equals(text(bind, R.id.tv_renrenwang_recall_reset_pwd_second_verification_code_error_tip)));
        // The wrong code must leave the account with no phone at all.
        assertEquals(null, server.account(7005).mobile);
    }

    @Test
    public void malformedLoginKeyLogsInWithTheMd5Password() throws Exception {
        server.addAccount(7009, "江宁", "pass7009", null, "jiangning@mail.example").regressed = true;
        Intent extras = new Intent(app, VerifyPasswordActivity.class).putExtra("account", "jiangning@mail.example")
                .putExtra("user_id", "7009").putExtra("name", "江宁");
        VerifyPasswordActivity verify = Robolectric.buildActivity(VerifyPasswordActivity.class, extras).setup().get();
        await(() -> RSAUtils.getRkey() != null);
        // Replaces the key's modulus with text that is not hex after the key arrives; the test
        // expects the login to still succeed and open the binding screen.
        RSAUtils.n = "not-a-hex-modulus";
        type(verify, R.id.et_renrenwang_edit_pwd, "pass7009");
        click(verify, R.id.rl_renrenwang_check_pwd);
        nextStarted(verify, BinDingPhoneActivity.class);
    }

    // ---- helpers ----

    private static int logins() {
        // Counts the entries equal to "client.login" in the legacy server's list of calls.
        return (int) LocalServers.legacy().calls().stream().filter("client.login"::equals).count();
    }

    /**
     * Replaces the field's whole text; nothing is appended.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper's queued work first, so screen updates posted by earlier answers are
     * applied before the click.
     */
    private static void click(Activity activity, int id) {
        idle();
        activity.findViewById(id).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 30 s, running the main looper before each check. It returns the
     * first value that is neither null nor Boolean.FALSE, so one helper serves conditions and
     * lookups alike.
     */
    private static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(20);
        }
        // On timeout the failure message lists the paths the shared safety server has seen; fail
        // throws, so the null return is never reached.
        fail("timed out; " + SafeServer.shared().paths());
        return null;
    }

    private static Intent nextStarted(Activity from, Class<?> expected) throws Exception {
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        // Compares class names, so the started screen must be exactly the expected class.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent awaitBroadcast() throws Exception {
        return await(() -> {
            // Copies the broadcasts sent so far into an array and returns the first with this
            // action and a "type" of "1". Returning null makes await poll again.
            for (Intent i : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
                if ("com.obvadex.renren.receiver".equals(i.getAction()) && "1".equals(i.getStringExtra("type"))) {
                    return i;
                }
            }
            return null;
        });
    }

    private String awaitMessage(String address) throws Exception {
        // Returns the first message sent to the address, or null while there is none, so await
        // keeps polling.
        return await(() -> server.messagesTo(address).isEmpty() ? null : server.messagesTo(address).get(0));
    }
}

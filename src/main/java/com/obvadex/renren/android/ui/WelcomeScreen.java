/*
 * Runs the launch screen: it saves incoming deep-link data, loads the stored default account into
 * shared static state, registers the client once per app version, and then picks and launches the
 * next screen. onCreate sets up state in a fixed order and ends in startOnWelcomEnd, which calls
 * onWelcomeEnd. That method schedules one of five TimerTasks on the shared timer, chosen from
 * isNewAccount and extactionswitch. The flags initialized, isStartTask, welcomeEnd, adClicked and
 * isTaskForNewAccountCanceled coordinate this dispatch with onPause and onResume, so a second call
 * does not schedule another task. finish is overridden to close the screen one second late, and
 * onStart cancels a pending close.
 */
package com.obvadex.renren.android.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.DoNewsinit;
import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.donewssdk.utils.Enums;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.data.WelcomeAD;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.AutoClearImageDiskCache;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.news.NotifyNewsFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedContentWithoutLoginFragment;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.emotion.common.EmotionAdvManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.login.activitys.LoginActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎界面<br>
 * 读取本地账号信息，并根据账号状态和启动方式跳转到对应页面
 */
public class WelcomeScreen extends BaseActivity {

    private static final String TAG = "WelcomeScreen";

    private Context mContext;

    private WelcomeAD mWelcomeAD;

    /**
     * Reset to true in onCreate. loadUserData clears it when the default account has a completed
     * profile or is not a page account. onWelcomeEnd sends true to the visitor, camera or login
     * route and false to the desktop or notification route.
     */
    private boolean isNewAccount;

    private String name;

    private SettingManager mSettingManager;

    @SuppressWarnings("deprecation")
    private SharedPreferences prefs;

    private boolean showADPage = true;

    /**
     * One timer runs every launch task off the UI thread. onDestroy cancels it and sets it to
     * null, which is why onWelcomeEnd checks for null before scheduling.
     */
    private Timer timer = new Timer();
    /**
     * Set when taskForNewAccount was cancelled before it ran. onWelcomeEnd then only clears the
     * flag instead of scheduling, because a cancelled TimerTask cannot be scheduled again.
     */
    private boolean isTaskForNewAccountCanceled = false;

    /**
     * Sets the delay for every schedule call. A value above zero runs tasks at once; otherwise
     * they wait 500 ms. At its initial -1, for example, each task waits 500 ms.
     */
    long adShowDuration = -1;

    /**
     * initialized becomes true in startOnWelcomEnd, and until then onWelcomeEnd retries every 500
     * ms. isStartTask turns true once a task is scheduled and blocks any further scheduling.
     */
    boolean initialized = false;
    boolean isStartTask = false;

    private boolean closeAdFlag;
    public static boolean hasGetEmotionAdData = true;
    /**
     * These are the launch modes carried by extactionswitch. Mode 3 opens visitor mode and mode 4
     * the visitor photo publisher, both only for new accounts. Mode 2 sends a logged-in account to
     * the notification screen.
     */
    public static final int LAUNCH_VISITOR_MODE = 3;
    public static final int LAUNCH_CAMERA_FOR_VISITOR = 4;
    private final int LAUNCH_NOTIFY = 2;
    /**
     * Holds the chosen route and is 0 by default. An http link to the notification host sets it to
     * 2, and any action_launch_mode extra then replaces that value.
     */
    int extactionswitch = 0;

    ImageView welcomeImageView;

    /**
     * Keeps the launch link only when it uses the renrenweb scheme with the expected host. In that
     * case the h5_uri preferences are cleared and the data string is stored under uri, with a
     * fixed trailing suffix removed if present. Any other link leaves earlier stored data
     * untouched.
     */
    private void writeH5SourceUrl() {
        if (getIntent().getData() != null) {

            String dataString = this.getIntent().getDataString();
            Uri uri = Uri.parse(dataString);
            if (uri != null) {
                Log.d("renrenweb", uri.toString());

                String scheme = uri.getScheme();
                String host = uri.getHost();

                if ("renrenweb".equals(scheme) && "2015.social.example".equals(host)) {
                    SharedPreferences perfs = this.getSharedPreferences(
                            "h5_uri", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = perfs.edit();
                    editor.clear().commit();
                    if (dataString.endsWith("://a.app.qq.com/")) {
                        dataString = dataString.substring(0, dataString.length() - "://a.app.qq.com/".length());
                    }
                    editor.putString("uri", dataString).commit();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()");

        Log.d("Morgan", "LoginType = " + LoginUtils.getLoginType());

        Log.d("Morgan", "fromId = " + AppConfig.getFromId());

        Log.i("-->dev.trace", "WelcomeScreen");

        // The link is saved and every other activity is closed before the base class runs its own
        // onCreate.
        writeH5SourceUrl();
        Variables.finishAllActivityExcept(this);
        super.onCreate(savedInstanceState);
        StatusBarUtils.instance().setStatusBarLightMode(this, Color.WHITE);
        ObvaDexLogUtil.setENABLE_LOGCAT(true);
        DoNewsinit.getInstance().setAppKey(this, "YOUR_APP_ID", "YOUR_APP_SECRET", true);
        setActivityAnimation(false);
        initialized = false;
        Intent intent = getIntent();
        // Both http link checks log the same event, but only the notification host also switches
        // the route to 2.
        if (intent.getData() != null) {
            String scheme = intent.getData().getScheme();
            if ("social.example".equals(intent.getData().getHost())
                    && "http".equals(scheme)) {
                extactionswitch = 2;
                OpLog.For("Za").lp("m").submit();
                Methods.logInfo("WelcomeScreen", "social.example跳转通知页");
            }
        }
        if (intent.getData() != null) {
            String scheme = intent.getData().getScheme();
            if ("2015.social.example".equals(intent.getData().getHost())
                    && "http".equals(scheme)) {
                OpLog.For("Za").lp("m").submit();
            }
        }
        // A launch mode extra overrides the link. For example, an extra of 3 selects visitor mode
        // even when the link had set 2.
        if (intent != null) {
            int launchMode = intent.getIntExtra("action_launch_mode", -1);
            Methods.log("launchMode = " + launchMode);
            if (launchMode != -1) {
                extactionswitch = launchMode;
                Methods.log("extactionswitch = " + extactionswitch);
            }
        }
        mWelcomeAD = new WelcomeAD();
        initView();

        //检查是否需要获取表情广告
        if (hasGetEmotionAdData&&SettingManager.getInstance().isLogin()) {
            EmotionAdvManager.getEmotionAD();
        }
        // Reset before loadUserData, which may set it to false. A missing account store or a
        // missing default entry leaves it true, so the new-account route is taken.
        isNewAccount = true;
        mSettingManager = SettingManager.getInstance();

        // prefs must be assigned before sendActivityRequest, which reads it immediately.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        startService(new Intent(this, PullUnloginNewsService.class));
        sendActivityRequest();
        checkVoice();
        // taskToStart later uses mContext from the timer thread.
        mContext = getApplicationContext();
        // Must run before startOnWelcomEnd, because the dispatch reads the isNewAccount value this
        // call settles.
        loadUserData();
        startOnWelcomEnd();
        welcomeScreenShown = true;
    }

    public static boolean welcomeScreenShown = false;

    @Override
    protected void onResume() {
        super.onResume();
        AutoClearImageDiskCache.getInstance().startCacheCountCheckTask();

        // onPause sets adClicked when the screen is left before the welcome ends. Coming back
        // clears it and resumes the dispatch that onWelcomeEnd skipped while it was set.
        if (adClicked) {
            adClicked = false;
            onWelcomeEnd();
        }
    }

    /**
     * 处理群邀请链接，发送入群消息
     */
    private void sendGroupInviteMessage() {
        Uri data = getIntent().getData();
        if (data != null) {
            Log.d("groupInvite", data.toString());

            String scheme = data.getScheme();
            String host = data.getHost();

            if ("renreninvited".equals(scheme) && "joingroup".equals(host)) {
                try {
                    long linkId = Long.parseLong(data.getQueryParameter("linkId"));
                    long groupId = Long.parseLong(data.getQueryParameter("groupId"));
                    long operatorId = Long.parseLong(data.getQueryParameter("operatorId"));
                    int type = Integer.parseInt(data.getQueryParameter("type"));
                    String phone = data.getQueryParameter("phone");

                    // The reply only goes to Methods.noError; nothing here depends on its outcome.
                    ServiceProvider.sendMessageByShortLink(new INetResponse() {
                        @Override
                        public void response(INetRequest request, JsonValue jsonValue) {
                            Methods.noError(request, (JsonObject) jsonValue);
                        }
                    }, groupId, operatorId, type, linkId, phone);
                } catch (NumberFormatException e) {
                    Log.d("groupInvite", "invalid invite link: " + data);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any task that has not yet run. Nulling it makes later
        // onWelcomeEnd calls schedule nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Marks setup as done and ends the welcome at once when no ad time is set. Otherwise it waits
     * for a later onWelcomeEnd call, such as the one from onResume.
     */
    private void startOnWelcomEnd() {
        initialized = true;
        if (adShowDuration <= 0) {
            onWelcomeEnd();
        }
    }

    private void initView() {
        setContentView(R.layout.v5_0_1_welcome_screen);
        welcomeImageView = (ImageView) findViewById(R.id.image_welcome_bg);
    }

    /**
     * Set once onWelcomeEnd passes the adClicked check. onPause uses it to choose between marking
     * a pending resume and finishing.
     */
    private boolean welcomeEnd = false;

    /**
     * Sets Variables.isCanVoice to whether any installed activity answers the speech recognition
     * intent.
     */
    private void checkVoice() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(
                intent, 0);
        if (list.size() != 0) {
            Variables.isCanVoice = true;
        } else {
            Variables.isCanVoice = false;
        }
    }

    /**
     * Scans the stored accounts for the one flagged isdefault and copies its ids, tokens, keys and
     * profile fields into Variables and ServiceProvider. It then reports the account and user id
     * with a gender tag to ObvadexAgent. A missing DAO, null user info or null key list returns
     * early with isNewAccount still true.
     */
    private void loadUserData() {
        // Cleared first, so only an entry with last_login 1 seen in this scan can set it.
        Variables.lastAccount = "";
        try {
            AccountDAO dao = (AccountDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.ACCOUNT);
            Variables.userInfo = dao.getUserInfo(this);
        } catch (NotFoundDAOException e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (Variables.userInfo == null) {
            return;
        }

        String[] key = Variables.userInfo.getKeys();
        if (key == null) {
            return;
        }

        // Entries are visited in key order until the default one is found. Every default branch
        // returns or breaks, so only non-default entries met before it are checked for last_login.
        for (String s : key) {

            JsonObject o = Variables.userInfo.getJsonObject(s);
            if (o != null) {
                if ("1".equals(o.getString("isdefault"))) {

                    Variables.user_id = o.getNum("uid");
                    Variables.vipUrl = o.getString("vip_url");
                    Variables.vipIconUrl = o.getString("vip_icon_url");
                    Variables.account = o.getString("account");
                    Variables.password = o.getString("pwd");
                    Variables.ticket = o.getString("ticket");
                    Variables.thirdToken = o.getString("third_token");
                    Variables.openId = o.getString("open_id");
                    Variables.loginType = (int) o.getNum("login_type");
                    Variables.webTicket = o.getString("web_ticket");
                    Variables.uniqKey = o.getString("uniq_key");
                    Variables.user_name = o.getString("name");
                    ServiceProvider.m_sessionKey = o.getString("sessionkey");
                    ServiceProvider.m_secretKey = o.getString("srt_key");
                    Variables.head_url = o.getString("head_url");
                    Variables.fill_stage = (int) o
                            .getNum("perfect_code");
                    Variables.userState = o.getNum("user_state");

                    // Chat state is initialised with the loaded name, id and secret key before the
                    // session key is defaulted below.
                    TalkManager.INSTANCE.initUserInfo(RenrenApplication
                            .getContext(), Variables.user_name,
                            Variables.user_id, ServiceProvider.m_secretKey);

                    if (ServiceProvider.m_sessionKey == null) {
                        ServiceProvider.m_sessionKey = "";
                    }
                    // A fill_stage of 1 marks a completed profile, so the account takes the
                    // desktop route. With login type 2 the method returns here and skips the
                    // ObvadexAgent call below. Otherwise the new-account task is cancelled and
                    // finish is called. In this class finish only queues a close one second later,
                    // so onWelcomeEnd can still schedule taskToStart.
                    if (Variables.fill_stage == 1) {// 不是新用户
                        isNewAccount = false;
                        if (LoginUtils.getLoginType() == 2) {
                            return;
                        }
                        if (taskForNewAccount != null) {
                            taskForNewAccount.cancel();
                            isTaskForNewAccountCanceled = true;
                        }
                        finish();
                        return;
                    } else {
                        // For an unfinished profile the stored display name is read, and
                        // taskToStart passes it on as the name extra.
                        try {
                            AccountDAO dao = (AccountDAO) DAOFactory.getInstance().getDAO(
                                    DAOFactory.DAOTYPE.ACCOUNT);
                            name = dao.getName(this);
                        } catch (NotFoundDAOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        // 检测到page帐号，进入登录页
                        if (Methods.isPage(Variables.user_id)) {
                            Methods.logInfo("WelcomeScreen", "检测到page帐号>>登录页");
                            isNewAccount = true;
                            break;
                        } else {
                            isNewAccount = false;
                        }
                    }
                    break;
                }
                if ((int) o.getNum("last_login") == 1) {
                    Variables.lastAccount = o.getString("account");
                }
            }
        }
        // Reached after the scan unless an earlier return was taken. Variables.isMale is read here
        // and not set in this method.
        if (Variables.isMale) {
            ObvadexAgent.setField(Variables.account, String.valueOf(Variables.user_id), Enums.MAN, "");
        } else {
            ObvadexAgent.setField(Variables.account, String.valueOf(Variables.user_id), Enums.WOMAN, "");
        }
    }


    /**
     * Runs on the timer thread for a new or page account. It copies the launch link into the
     * group_invite preferences, then starts the login screen for login type 1, or the desktop
     * without auto login for type 2. Any other type starts nothing, and this task does not finish
     * the screen.
     */
    TimerTask taskForNewAccount = new TimerTask() {
        @Override
        public void run() {
            // 进入欢迎界面，选择登录还是注册
            Methods.log(this, "-->dev.trace",
                    "welcomeActivity:taskForNewAccount" + "进入欢迎界面，选择登录还是注册");

            if (showADPage) {
                mWelcomeAD.update();
            }

            // Unlike taskToStart, this path stores the raw link instead of sending the invite.
            if (getIntent().getData() != null) {
                String dataString = WelcomeScreen.this.getIntent().getDataString();
                SharedPreferences perfs = getSharedPreferences(
                        "group_invite", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = perfs.edit();
                editor.clear().commit();
                editor.putString("uri", dataString).commit();
            }
            // Activity starts are posted to the UI thread because this body runs on the timer
            // thread.
            WelcomeScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LoginUtils.getLoginType() == 1) {
                        //版本A
                        Intent intent = new Intent(WelcomeScreen.this,
                                LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (LoginUtils.getLoginType() == 2) {
                        //版本B
                        Intent intent = new Intent(WelcomeScreen.this, NewDesktopActivity.class);
                        intent.putExtra("autoLogin", false);
                        startActivity(intent);
                    }
                }
            });
        }
    };

    /**
     * Logged-in route: marks the login state, refreshes data with mContext and sends any group
     * invite from the launch link. It then opens the desktop with auto-login extras and the
     * livevideo string from the launch intent. The name extra is added only when loadUserData read
     * a name.
     */
    TimerTask taskToStart = new TimerTask() {
        @Override
        public void run() {
            // 登录成功进入个人桌面
            SettingManager.getInstance().setLoginState(true);
            Methods.updateData(mContext);

            sendGroupInviteMessage();

            if (showADPage) {
                mWelcomeAD.update();
            }
            Intent intent = new Intent(WelcomeScreen.this,
                    NewDesktopActivity.class);
            intent.putExtra("close_ad_flag", closeAdFlag);
            intent.putExtra("autoLogin", true);
            intent.putExtra("from_login", true);
            intent.putExtra("from", "from_welcome_screen");
            intent.putExtra("livevideo", getIntent()
                    .getStringExtra("livevideo"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (name != null) {
                intent.putExtra("name", name);
            }
            setActivityAnimation(false);
            startActivity(intent);
            AnimationManager.overridePendingTransition(WelcomeScreen.this, false, AnimationManager.ActivityAnimationType.PICTURE_SHOW);
            finish();
        }
    };

    /**
     * Notification route for a logged-in account launched with mode 2. With a network it opens the
     * notification screen and finishes. Without one it falls back to taskToStart, scheduled from
     * this timer thread under the same 500 ms rule when adShowDuration is not positive.
     */
    TimerTask taskToNotify = new TimerTask() {
        public void run() {
            // 登录成功进入通知页
            if (Methods.isNetAvaible()) {
                Methods.logInfo("WelcomeScreen", "WelcomeScreen进入通知页");
                Intent i = new Intent(WelcomeScreen.this,
                        NotifyNewsFragment.class);
                i.putExtra("from_welcomScreeen", true);
                startActivity(i);
                finish();
            } else {
                try {
                    // schedule throws IllegalStateException if the timer was cancelled meanwhile
                    // or the task is already scheduled. The catch logs it and leaves isStartTask
                    // unchanged.
                    timer.schedule(taskToStart, adShowDuration <= 0 ? 500 : 0);
                    isStartTask = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    };

    /**
     * Visitor route, mode 3: pushes the logged-out feed and closes the welcome screen.
     */
    TimerTask taskToVisitorMode = new TimerTask() {
        public void run() {
            Methods.logInfo("WelcomeScreen", "WelcomeScreen进入访客模式");
            pushFragment(NewsfeedContentWithoutLoginFragment.class, null, null);
            finish();
        }
    };

    /**
     * Mode 4: opens the photo publisher with gallery filter mode 2 and video hidden, then closes.
     */
    TimerTask taskToVisitorCamera = new TimerTask() {
        @Override
        public void run() {
            Methods.logInfo("WelcomeScreen", "WelcomeScreen进入未注册发布器");
            Bundle arguments = new Bundle();
            arguments.putInt("gallery_filter_mode", 2);
            arguments.putBoolean("show_video", false);
            publishPhoto(PhotoManager.getPublishOption(), arguments, 0, 10015);
            finish();

        }
    };

    /**
     * Set by onPause when the screen is left before the welcome ends. While it is set,
     * onWelcomeEnd does nothing; onResume clears it and retries.
     */
    private boolean adClicked;

    /**
     * Registers the client once per app version. A request is sent only when the stored version is
     * empty or differs from AppConfig.getVersion, and a reply with result 1 stores the current
     * version. After that, later launches of the same version skip the request. A failed reply
     * stores nothing, so the next launch tries again.
     */
    @SuppressWarnings("deprecation")
    private void sendActivityRequest() {
        final String finalCurVersionName = AppConfig.getVersion();
        String version = prefs.getString("welcome_screeen_activity_version",
                null);
        if (TextUtils.isEmpty(version) || !version.equals(finalCurVersionName)) {// 判断是否是新版本
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            INetResponse responseListener = new INetResponse() {
                @Override
                public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                    if (jsonValue instanceof JsonObject) {
                        JsonObject obj = (JsonObject) jsonValue;

                        int result = (int) obj.getNum("result");
                        if (result == 1) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(
                                    "welcome_screeen_activity_version",
                                    finalCurVersionName);
                            editor.commit();
                        }
                    }
                }
            };

            // The device id is read only when phone-state permission is granted. A null or empty
            // result falls back to the local MAC address.
            String deviceId = "";
            if (ActivityCompat.checkSelfPermission(this, Manifest.
                    permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = manager.getDeviceId();
            }

            deviceId = TextUtils.isEmpty(deviceId) ? Variables.getLocalMacAddress() : deviceId;
            ServiceProvider.activeClient(deviceId, 1, responseListener);
        }
    }

    /**
     * Central dispatch. It returns while adClicked is set, marks welcomeEnd, and stops if a task
     * is already scheduled, the activity is finishing or, on API 17 and up, already destroyed.
     * Before initialization it retries every 500 ms through the image view. After that it
     * schedules one task on the timer.
     */
    private void onWelcomeEnd() {
        if (adClicked) {
            return;
        }
        welcomeEnd = true;
        boolean canRun = !isStartTask && !isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && canRun && Methods.fitApiLevel(17) && isDestroyed()) {
            canRun = false;
        }
        if (!canRun) {
            return;
        }


        if (!initialized) {
            welcomeImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onWelcomeEnd();
                }
            }, 500);
        } else {
            // New accounts go to the visitor feed for mode 3, the visitor camera for mode 4 and
            // the login choice for anything else. Existing accounts go to notifications for mode 2
            // and the desktop for anything else. Each delay is 0 when adShowDuration is positive
            // and 500 ms otherwise.
            if (timer != null) {
                if (isNewAccount) {
                    if (!isTaskForNewAccountCanceled) {
                        switch (extactionswitch) {
                            case LAUNCH_VISITOR_MODE:
                                try {
                                    timer.schedule(taskToVisitorMode,
                                            adShowDuration > 0 ? 0 : 500);
                                    isStartTask = true;
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                break;
                            case LAUNCH_CAMERA_FOR_VISITOR:
                                try {
                                    timer.schedule(taskToVisitorCamera,
                                            adShowDuration > 0 ? 0 : 500);
                                    isStartTask = true;
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                break;
                            default:
                                try {
                                    timer.schedule(taskForNewAccount,
                                            adShowDuration > 0 ? 0 : 500);
                                    isStartTask = true;
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                break;
                        }
                    } else {
                        // A new-account task cancelled by onPause cannot be rescheduled, so the
                        // flag is only cleared and nothing is launched on this pass.
                        isTaskForNewAccountCanceled = false;
                    }
                } else {
                    if (extactionswitch != LAUNCH_NOTIFY) {// 正常登录
                        try {
                            timer.schedule(taskToStart,
                                    adShowDuration > 0 ? 0 : 500);
                            isStartTask = true;
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {// 跳转到通知页
                        try {
                            timer.schedule(taskToNotify,
                                    adShowDuration > 0 ? 0 : 500);
                            isStartTask = true;
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning within the one-second close delay removes the pending finishTask and resets
        // finishDelayed, so the screen stays open.
        uiHandler.removeCallbacks(finishTask);
        finishDelayed = false;

        // With a network, fetches the login_type client config, whose content is a comma-separated
        // list of ids. If the app's fromId appears, login type 2 is set; for example, fromId 34
        // matches content 12,34. No match leaves the type as it was.
        if (Methods.isNetAvaible()) {
            ServiceProvider.getClientConfig(false, "login_type", "android_login_type", new INetResponseWrapper() {
                @Override
                public void onSuccess(INetRequest req, JsonObject result) {
                    if (result != null && result.containsKey("content")) {
                        String fromId = String.valueOf(AppConfig.getFromId());
                        String content = result.getString("content");
                        String[] splitFromIds = content.split(",");
                        if (splitFromIds != null) {
                            for (int i = 0; i < splitFromIds.length; i++) {
                                if (splitFromIds[i].equals(fromId)) {
                                    Log.d("Morgan", "设置登录注册版本为B");
                                    LoginUtils.setLoginType(2);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // cancel returns true only if the task had not yet run, and that result is what
        // onWelcomeEnd checks. Leaving before welcomeEnd marks adClicked so onResume restarts the
        // dispatch; leaving after it closes the screen.
        if (taskForNewAccount != null) {
            isTaskForNewAccountCanceled = taskForNewAccount.cancel();
        }
        adClicked = false;
        if (!welcomeEnd) {
            adClicked = true;
        } else {
            finish();
        }
        super.onPause();
    }

    //延迟1秒关闭
    boolean finishDelayed = false;
    /**
     * The first finish call only posts this Runnable on uiHandler for 1000 ms. When it runs it
     * sets finishDelayed, so its own finish call reaches super.finish(false).
     */
    Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finishDelayed = true;
            WelcomeScreen.this.finish();
        }
    };

    /**
     * Every close in this class goes through here. Each call made before finishTask runs posts
     * another delayed task, and onStart removes them all and resets the flag.
     */
    @Override
    public void finish() {
        if (!finishDelayed) {
            uiHandler.postDelayed(finishTask, 1000);
        } else {
            super.finish(false);
        }
    }

    /**
     * Back is consumed so it cannot leave the welcome screen. Other keys return false without
     * reaching the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return keyCode == KeyEvent.KEYCODE_BACK ? true : false;
    }

    @Override
    public boolean postLikeTaskOnStop() {
        return false;
    }
}

/*
 * Runs the launch screen: it reads the stored privacy-agreement state, then either sends the user
 * to the agreement screen or continues startup. Startup asks the presenter to load user data,
 * shows an ad or skips it on first open, registers application-wide broadcast receivers, starts
 * InitializeService and reads push extras from the launch intent. The presenter answers through
 * the ISplashView callbacks, and each navigation callback starts one destination and finishes this
 * activity. The static sReceiversRegisteredOn is the only state shared across instances, and it
 * keeps receivers from being registered twice in one process.
 */
package com.obvadex.renren.android.guide.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.services.InitializeService;
import com.obvadex.renren.android.chat.view.ChatNewsCancelReceiver;
import com.obvadex.renren.android.chat.view.MessageNotifyReceiver;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.guide.iviews.ISplashView;
import com.obvadex.renren.android.guide.presenters.SplashPresenter;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.activitys.ChooseLoginValidationActivity;
import com.obvadex.renren.android.login.activitys.FindAccountImportAddressBookTipActivity;
import com.obvadex.renren.android.login.activitys.FindAccountSendNoveltyFirstActivity;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.news.CommonNewsPushReceiver;
import com.obvadex.renren.android.news.LoadNewsBroadcastReceiver;
import com.obvadex.renren.android.news.NewsPushReceiver;
import com.obvadex.renren.android.news.SpecialAttentionFeedPushReceiver;
import com.obvadex.renren.android.service.AutoStarter;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.talk.QueryUnknownUserReceiver;
import com.obvadex.renren.android.ui.PullUnloginNotificationReceiver;
import com.obvadex.renren.android.webview.CustomWebActivity;

import java.net.URLDecoder;
import java.util.Set;

/**
 * Serves as the view for SplashPresenter; createPresenter passes this activity twice along with
 * initTag(), and the presenter later calls back into splashFinish, startMainActivity and the other
 * start methods.
 */
public class SplashActivity extends BaseActivity<SplashPresenter> implements ISplashView {
    /**
     * Bound from activity_splash by ButterKnife; it is handed to the presenter's getAdData as the
     * place to show the launch ad.
     */
    @BindView(R.id.rl_ad_container)
    RelativeLayout rlAdContainer;

    /** The application whose context holds the receivers below; they are registered once per application. */
    private static Context sReceiversRegisteredOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme, title removal and fullscreen flags are applied before super.onCreate, because
        // Android requires requestWindowFeature to be called before any content is added to the
        // window.
        setTheme(R.style.RenrenAppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter(this,this, initTag());
    }

    @Override
    public void initToobarData() {
        //混合模式，默认解决掉半透明状态栏
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The stored value selects the path: 0, which is also the default when nothing is saved,
        // means no answer yet; 1 or 2 continue into the app; any other value takes neither branch
        // and leaves the splash showing with nothing launched.
        int isAuthorized = SPUtil.getInt("PrivacyAgreement", 0);
        if (isAuthorized == 0) {
            // Receivers and the init service start even before agreement; the agreement screen is
            // then opened and this activity finishes.
            startBroadcastReceiver();
            InitializeService.start(this);
            //第一次进入提示隐私弹窗
            showUserAgreementDialog();
        } else if (isAuthorized == 1 || isAuthorized == 2) {
            //进入首页
            enterApp();
        }
    }

    /**
     * Order matters: user data is requested first, then the first-open check, which on a first
     * open may already call splashFinish before receivers, the init service and push handling have
     * run.
     */
    private void enterApp() {
        ( getPresenter()).loadUserData();

        isShowFirstInstallAnimation();

        if ( getPresenter() != null) {
            ( getPresenter()).initBI();
        }

        startBroadcastReceiver();
        InitializeService.start(this);

        //初始化Push
        initPush();
    }

    private void startBroadcastReceiver() {
        // Compares application context identity. The static field outlives this activity, so a
        // second splash in the same process returns here, while a new process starts with null and
        // registers everything again.
        if (sReceiversRegisteredOn == getApplicationContext()) {
            return;
        }
        sReceiversRegisteredOn = getApplicationContext();
        // Every receiver is registered on the application context rather than the activity, so it
        // stays active after this short-lived screen finishes.
        IntentFilter mQueryUnknownUserReceiverIntentFilter = new IntentFilter();
        mQueryUnknownUserReceiverIntentFilter
                .addAction("com.obvadex.renren.android.talk.QUERY_UNKOWN_USER");
        QueryUnknownUserReceiver mQueryUnknownUserReceiver = new QueryUnknownUserReceiver();
        getApplicationContext().registerReceiver(mQueryUnknownUserReceiver,
                mQueryUnknownUserReceiverIntentFilter);

        IntentFilter mChatNewsCancelReceiverIntentFilter = new IntentFilter();
        ChatNewsCancelReceiver mChatNewsCancelReceiver = new ChatNewsCancelReceiver();
        getApplicationContext().registerReceiver(mChatNewsCancelReceiver,
                mChatNewsCancelReceiverIntentFilter);


        IntentFilter mMessageNotifyReceiverIntentFilter = new IntentFilter();
        mMessageNotifyReceiverIntentFilter
                .addAction("com.obvadex.renren.android.chat.view.MessageNotifyReceiver");
        MessageNotifyReceiver mMessageNotifyReceiver = new MessageNotifyReceiver();
        getApplicationContext().registerReceiver(mMessageNotifyReceiver,
                mMessageNotifyReceiverIntentFilter);

        IntentFilter mNewsPushReceiverIntentFilter = new IntentFilter();
        mNewsPushReceiverIntentFilter.addAction("com.obvadex.renren.news.RECEIVE");
        NewsPushReceiver mNewsPushReceiver = new NewsPushReceiver();
        getApplicationContext().registerReceiver(mNewsPushReceiver, mNewsPushReceiverIntentFilter);

        IntentFilter mSpecialAttentionFeedPushReceiverIntentFilter = new IntentFilter();
        mSpecialAttentionFeedPushReceiverIntentFilter.addAction("com.meltavex.android.SPECIAL_ATTENTION_PUSH");
        SpecialAttentionFeedPushReceiver mSpecialAttentionFeedPushReceiver = new SpecialAttentionFeedPushReceiver();
        getApplicationContext().registerReceiver(mSpecialAttentionFeedPushReceiver, mSpecialAttentionFeedPushReceiverIntentFilter);

        IntentFilter mCommonNewsPushReceiverIntentFilter = new IntentFilter();
        mCommonNewsPushReceiverIntentFilter.addAction("com.meltavex.android.COMMON_NEWS_PUSH");
        CommonNewsPushReceiver mCommonNewsPushReceiver = new CommonNewsPushReceiver();
        getApplicationContext().registerReceiver(mCommonNewsPushReceiver, mCommonNewsPushReceiverIntentFilter);

        IntentFilter mLoadNewsBroadcastReceiverIntentFilter = new IntentFilter();
        mLoadNewsBroadcastReceiverIntentFilter.addAction("com.meltavex.android.COMMON_NEWS_PUSH");
        LoadNewsBroadcastReceiver mLoadNewsBroadcastReceiver = new LoadNewsBroadcastReceiver();
        getApplicationContext().registerReceiver(mLoadNewsBroadcastReceiver, mLoadNewsBroadcastReceiverIntentFilter);

        IntentFilter mNetStateReceiverIntentFilter = new IntentFilter();
        mNetStateReceiverIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        IntentFilter mPullUnloginNotificationReceiverIntentFilter = new IntentFilter();
        PullUnloginNotificationReceiver mPullUnloginNotificationReceiver = new PullUnloginNotificationReceiver();
        getApplicationContext().registerReceiver(mPullUnloginNotificationReceiver, mPullUnloginNotificationReceiverIntentFilter);

        // AutoStarter shares one filter for several triggers: connectivity change, an app-defined
        // action, user unlock, "connection_failure", boot completed, media mounted, and power
        // connected or disconnected.
        IntentFilter mAutoStarterIntentFilter = new IntentFilter();
        mAutoStarterIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mAutoStarterIntentFilter.addAction("com.obvadex.renren.android.ACTION_AUTOSTARTER");
        mAutoStarterIntentFilter.addAction("android.intent.action.USER_PRESENT");
        mAutoStarterIntentFilter.addAction("connection_failure");
        mAutoStarterIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        mAutoStarterIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mAutoStarterIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        mAutoStarterIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        AutoStarter mAutoStarter = new AutoStarter();
        getApplicationContext().registerReceiver(mAutoStarter, mAutoStarterIntentFilter);
    }

    //跳转到用户协议和隐私政策页面
    private void showUserAgreementDialog() {
        Intent intent = new Intent(this, UserAgreementacitivity.class);
        startActivity(intent);
        finish();
    }

    private void showUserAgreementGuide() {
        // Because the dialog cannot be cancelled, only its two buttons close it: the negative one
        // finishes the splash and the positive one opens the agreement screen.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.user_agreement_dialog_title))
                .setMessage("需要同意个人信息保护指引才能继续使用示例App")
                .setCancelable(false)
                .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton("查看指引", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        showUserAgreementDialog();
                    }
                })
                .create().show();

    }

    /**
     * 打印启动Intent中的推送数据，并解码donewsdata
     */
    private void initPush() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Set<String> set = bundle.keySet();
            for (String key : set) {
                // String.valueOf turns a null extra into the text "null" rather than throwing.
                L.d("数据", String.valueOf(bundle.get(key)));
            }
            String data = bundle.getString("donewsdata");
            if (!TextUtils.isEmpty(data)) {
                // A malformed escape or unsupported charset is caught and printed here; it does
                // not stop startup.
                try {
                    URLDecoder.decode(data, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void splashFinish() {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the login check and finish() always happen on the main thread.
        runOnUiThread(() -> {
            // Logged-in users leave the next screen to the presenter's getFissionStep; anyone else
            // is started as a visitor through LoginUtils and the splash closes.
            if (SettingManager.getInstance().isLogin()) {
                ( getPresenter()).getFissionStep();
            } else {
                LoginUtils.loginVisitor(this);
                finish();
            }
        });
    }

    @Override
    public void startMainActivity() {
        Intent intent = new Intent(this, NewDesktopActivity.class);
        intent.putExtra("autoLogin", true);
        intent.putExtra("from", "from_welcome_screen");
        // A push launch can carry skipType URL-encoded, e.g. "a%2Fb" decodes to "a/b", which is
        // forwarded as PUSH_START_OTHER_ACTIVITY; if decoding fails only this extra is left out
        // and the home screen still opens.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String skipType = getIntent().getExtras().getString("skipType");
            if (!TextUtils.isEmpty(skipType)) {
                try {
                    skipType = URLDecoder.decode(skipType, "UTF-8");
                    intent.putExtra("PUSH_START_OTHER_ACTIVITY", skipType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The no-animation flag and overridePendingTransition(0, 0) together remove both the
        // launch and exit transitions.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
        L.i("splashFinish", "splashFinish-------555----" + System.currentTimeMillis());
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent replaces the stored launch intent so startMainActivity reads the new extras;
        // this path goes straight home without the ad or login check.
        this.setIntent(intent);
        startMainActivity();
    }

    @Override
    public void startChooseLoginValidationActivity() {
        // Every navigation callback below follows the same pattern: start the target with no
        // transition, then finish so the splash leaves the back stack.
        Intent intent = new Intent(this, ChooseLoginValidationActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void startFindAccountImportAddressBookTipActivity() {
        intent2Activity(FindAccountImportAddressBookTipActivity.class);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void starFindAccountSendNoveltyMainActivity() {
        intent2Activity(FindAccountSendNoveltyFirstActivity.class);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void startFindAccountFirstActivity() {
        String url = "https://www.app.example/active/#/recall?isApp=1";
        // The debug build flag swaps the recall page for one on a different host and scheme.
        if(IsRelase.isDebug){
            url = "http://activity.app.example/active/#/recall?isApp=1";
        }
        CustomWebActivity.show(this, url, false, false, false, false, true);
        overridePendingTransition(0, 0);
        finish();
    }


    @Override
    public void isShowFirstInstallAnimation() {
        // The flag is written before splashFinish, so only the very first open skips the ad; every
        // later open asks the presenter for an ad in rlAdContainer.
        boolean alreadyOpenApp = SPUtil.getBoolean(AppConfig.ALREADY_OPEN_APP, false);
        if (!alreadyOpenApp) {
            SPUtil.putBoolean(AppConfig.ALREADY_OPEN_APP, true);
            //第一次安装直接进入主页
            splashFinish();
        } else {
            //非第一次安装，广告开屏
            ( getPresenter()).getAdData(rlAdContainer);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For request code 1002 with any non-empty result the first-open check runs again whether
        // or not the permissions were granted; empty or null results are ignored.
        if (grantResults != null && grantResults.length > 0) {

            switch (requestCode) {
                case 1002:

                    isShowFirstInstallAnimation();

                    break;
                default:
                    break;
            }
        }
        // The superclass handler runs after the splash's own handling, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showRootLayoutStatus(int statusBarHeight) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void startRenRenUserAbstractActivity() {
        // Both web-page helpers check connectivity first; with no connection they show a toast and
        // open nothing.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        CustomWebActivity.show(this, "https://www.app.example/privacyAbstract.html", true, true, true, false, false);
    }

    public void startRenRenUserAuditActivity() {
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        CustomWebActivity.show(this, "https://www.app.example/accountAudit.html", true, true, true, false, false);
    }
}

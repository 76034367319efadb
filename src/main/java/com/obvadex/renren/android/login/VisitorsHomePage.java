/*
 * Shows a logged-out visitor one page of hot live rooms, with entry points to log in or register,
 * and reacts to login-related broadcasts. onCreate wires the views and builds the network
 * callback, then fetches the first page. The callback merges rooms into liveDataItems, skipping
 * room ids already seen in isHashMap, and hands the list to the adapter. The third-party icons,
 * the login text, the rank button and any tab other than the first start a login path or open a
 * LoginDialog. Receivers close the screen on finish broadcasts and, on a login-success broadcast,
 * finish account setup and replay a saved group invite link. finish() is deferred by one second,
 * and onDestroy unregisters the receivers and may end the process.
 */
package com.obvadex.renren.android.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.debugtools.DebugManagerActivity;
import com.obvadex.renren.android.discover.DiscoverRankFragment;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.live.LiveAggregateHotItemAdapter;
import com.obvadex.renren.android.live.LiveDataItem;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.lookaround.HotSpotUtil;
import com.obvadex.renren.android.newsfeed.view.BaseTitlebarTwoTabLayout;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.renren_account_manager.sdk.RenrenAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Visitor-facing home activity; several of the implemented callbacks are left as no-ops, so only
 * the shown bodies have any effect.
 */
public class VisitorsHomePage extends BaseActivity implements View.OnClickListener, LoginDialog.ILoginDialogLoginCallBack, ScrollOverListView.OnPullDownListener, LiveAggregateHotItemAdapter.IUnLoginClickHeadViewCallBack, ITabPageOnSelectable {

    // 微信  微博 qq 登陆
    private ImageView        mImgWeixin;
    private ImageView        mImgQQ;
    private ImageView        mImgWeibo;
    // 登陆 注册
    private TextView         mTxtLogin;
    private TextView         mTxtRegist;
    private BroadcastReceiver loginThirdReceiver;       //第三方登录广播接收
    private BroadcastReceiver cancleThirdReceiverReceiver;      //取消第三方登录广播接收
    private View layoutVisitorHomeBottomLogin;
    private RenrenAccountManager mAM;
    private Intent fromIntent;
    TextView textViewFoot;
    private ImageView mRankBtn;
    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * activity; the scroll listener posts bottom-bar visibility changes through it.
     */
    Handler mHandle = new Handler() {
    };
    private Button serviceConfiguration;

    /**
     * Sets the target class on the caller's intent and replaces all existing flags with
     * FLAG_ACTIVITY_NEW_TASK. When anim is true and the context is an Activity, the transition
     * animation is suppressed by passing 0 for both resources.
     */
    public static void show(Context context, Intent intent, boolean anim) {
        intent.setClass(context, VisitorsHomePage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (anim) {
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    ;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Kept so onDestroy can read the launch extras; onNewIntent swaps in the newest intent.
        fromIntent = getIntent();
        // Must be set before initView, which builds the adapter and the footer TextView from
        // mActivity, and before updateThirdLoginEnterUi, which installs mOnClickListener.
        mActivity = this;
        mOnClickListener = this;
        RSA.init();
        setContentView(R.layout.visitors_home_page);
        // Order matters: initEmptyView needs progressContainer and liveListView from initView, and
        // initResponse must build liveResponse before initData passes it to the request.
        initView();
        initEmptyView();
        initTopTabLayout();
        bindListine();
        initResponse();
        initData();
        // Runs after bindListine so it can clear the click listeners of icons whose apps are not
        // installed.
        updateThirdLoginEnterUi();//调用此接口处调用就行
        registerAllReceivers();
        gotoLiveVideo();
        initRedPacketDialog();
        // Created last; onDestroy calls setResultForAM on it.
        mAM = new RenrenAccountManager(this, fromIntent);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only fromIntent changes; getIntent() still returns the launch intent, so onDestroy
        // compares extras from both.
        this.fromIntent = intent;
    }

    /**
     * Reads an optional "livevideo" extra shaped "liveId:fid". "123:45" splits into ["123","45"]
     * and opens room 123 with 45. "123:45:6" still uses 123 and 45. "123:" splits into ["123"]
     * because trailing empty parts are dropped, so nothing opens.
     */
    private void gotoLiveVideo() {
        if (getIntent() != null) {
            String liveVideoValue = getIntent().getStringExtra("livevideo");
            if (!TextUtils.isEmpty(liveVideoValue)) {
                if (liveVideoValue.contains(":")) {
                    String[] split = liveVideoValue.split(":");
                    if (split.length > 1) {
                        String liveId = split[0];
                        String fid = split[1];
                        LiveVideoActivity.show(this, Long.valueOf(liveId), Long.valueOf(fid));
                    }
                }
            }
        }
    }

    /**
     * Only clears the first-install flag, so later launches read it as false; no dialog is shown
     * here.
     */
    private void initRedPacketDialog() {
        if (SettingManager.getInstance().isFirstInstall()) {
            SettingManager.getInstance().setIsFirstInstall(false);
        }
    }

    private BaseTitlebarTwoTabLayout titlebarTwoTabLayout;

    private void initView() {
        // The adapter is switched to hot-only mode before it is attached.
        liveListView = findViewById(R.id.visitor_listview);
        liveAggregateItemAdapter = new LiveAggregateHotItemAdapter(mActivity, this);
        liveAggregateItemAdapter.setViewTypeOnlyHot();
        liveListView.setOnPullDownListener(this);
        liveListView.setHideFooter();
        liveListView.setFooterViewText("登录后,查看更多精彩内容～");
        mRankBtn = findViewById(R.id.rank_btn);
        textViewFoot = new TextView(mActivity);
        textViewFoot.setText("登录后,查看更多精彩内容～");
        // Bottom padding of 50 and height of 98 are density-independent units converted to pixels.
        textViewFoot.setPadding(0, 0, 0, Methods.computePixelsWithDensity(50));
        textViewFoot.setGravity(Gravity.CENTER);
        textViewFoot.setHeight(Methods.computePixelsWithDensity(98));
        textViewFoot.setTextColor(ContextCompat.getColor(mActivity, R.color.load_more_button_blue));
        textViewFoot.setTextSize(15);
        // Starts invisible; the success branch of liveResponse reveals it once a page has loaded.
        textViewFoot.setVisibility(View.INVISIBLE);
        liveListView.addFooterView(textViewFoot);
        ListViewScrollListener onScrollListener = new ListViewScrollListener(liveAggregateItemAdapter);
        liveListView.setOnScrollListener(onScrollListener);
        liveListView.setAdapter(liveAggregateItemAdapter);
        layoutVisitorHomeBottomLogin = findViewById(R.id.layout_visitor_home_bottom_login);

        mImgWeixin = findViewById(R.id.img_weixin);
        mImgQQ = findViewById(R.id.img_qq);
        mImgWeibo = findViewById(R.id.img_weibo);
        mTxtLogin = findViewById(R.id.txt_login);
        mTxtRegist = findViewById(R.id.txt_regist);
        // Host for the empty and error states that EmptyErrorView draws over the list.
        progressContainer = findViewById(R.id.visitor_page_container);
        serviceConfiguration = findViewById(R.id.service_configuration_);
    }

    private void initEmptyView() {
        mEmptyUtil = new EmptyErrorView(mActivity, progressContainer, liveListView);
    }

    private INetResponse liveResponse;
    /**
     * Posted through runOnUiThread and called from both onCreate and onResume, so the icons follow
     * apps installed or removed while the screen was away. The check is by package name. Below Ice
     * Cream Sandwich, both icons are hidden. The third icon, mImgWeibo, is never touched here.
     */
    private void updateThirdLoginEnterUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Methods.fitApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                    if (Methods.checkApkIsInstalled("com.tencent.mm")) {
                        mImgWeixin.setVisibility(View.VISIBLE);
                        mImgWeixin.setOnClickListener(mOnClickListener);
                    } else {
                        mImgWeixin.setVisibility(View.GONE);
                        mImgWeixin.setOnClickListener(null);
                    }
                    if (Methods.checkApkIsInstalled("com.tencent.mobileqq")) {
                        mImgQQ.setVisibility(View.VISIBLE);
                        mImgQQ.setOnClickListener(mOnClickListener);
                    } else {
                        mImgQQ.setVisibility(View.GONE);
                        mImgQQ.setOnClickListener(null);
                    }
                } else {
                    mImgWeixin.setVisibility(View.GONE);
                    mImgQQ.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Sets this activity as the click handler for the login controls; updateThirdLoginEnterUi may
     * later remove it from two of the icons.
     */
    private void bindListine() {
        mImgWeixin.setOnClickListener(this);
        mImgQQ.setOnClickListener(this);
        mImgWeibo.setOnClickListener(this);
        mTxtLogin.setOnClickListener(this);
        mTxtRegist.setOnClickListener(this);
        mRankBtn.setOnClickListener(this);
        // While the list is idle, image downloads are allowed and the bottom login bar shows. On
        // touch-scroll or fling, downloads pause and the bar hides. ImageLoader.mIsDownLoad is a
        // static flag, so any other reader of it sees the same value.
        liveListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        ImageLoader.mIsDownLoad = true;
                        // Posting defers the visibility change until after the current scroll
                        // callback returns.
                        mHandle.post(new Runnable() {
                            @Override
                            public void run() {
                                layoutVisitorHomeBottomLogin.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                        ImageLoader.mIsDownLoad = false;
                        mHandle.post(new Runnable() {
                            @Override
                            public void run() {
                                layoutVisitorHomeBottomLogin.setVisibility(View.GONE);
                            }
                        });
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                        ImageLoader.mIsDownLoad = false;
                        mHandle.post(new Runnable() {
                            @Override
                            public void run() {
                                layoutVisitorHomeBottomLogin.setVisibility(View.GONE);
                            }
                        });
                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    /**
     * Requests page number `page` with 20 items per page; onCreate and onRefresh are its callers.
     */
    private void initData() {
        ServiceProvider.getLatestOnLives(page, 20, 1, false, liveResponse);
    }

    /**
     * Handles three outcomes. A JSON object without errors is merged into the list. A JSON object
     * with an error ends the loading spinners and shows the error state. Any other value also ends
     * the spinners and marks the footer as having no more items.
     */
    private void initResponse() {
        liveResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    final JsonObject jsonObject = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jsonObject)) {
                        // View updates are wrapped in runOnUiThread, so they run on the main
                        // thread whichever thread delivers the response.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With isRefresh true, parseLiveDataItem clears liveDataItems
                                // before appending, so a refresh replaces the list instead of
                                // growing it.
                                parseLiveDataItem(jsonObject.getJsonArray("live_room_info_list"), isRefresh);
                                // 改变当前页面
                                page++;
                                if (isRefresh) {
                                    liveListView.refreshComplete();
                                }
                                liveAggregateItemAdapter.setDataList(liveDataItems);
                                // Auto-fetch is switched off after every successful load; together
                                // with the empty onMore, a visitor only ever sees the first page.
                                liveListView.enableAutoFetchMore(false, 1);
                                liveListView.notifyLoadMoreComplete();
                                textViewFoot.setVisibility(View.VISIBLE);
                                showErrorView(false);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isRefresh) {
                                    liveListView.refreshComplete();
                                }
                                liveListView.notifyLoadMoreComplete();
                                showErrorView(true);
                                // The toast is limited to non-refresh loads that failed at the
                                // network level; during a refresh the error view alone reports the
                                // problem.
                                if (!isRefresh && Methods.isNetworkError(jsonObject)) { //如果load more时遇到网络问题
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                                }
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isRefresh) {
                                liveListView.refreshComplete();
                            }
                            liveListView.enableAutoFetchMore(false, 1);
                            liveListView.setShowFooterNoMoreComments();
                            liveListView.setHideFooter();
                        }
                    });
                }
            }
        };
    }

    /**
     * Appends rooms whose live_room_id has not been seen since the last refresh. If a response
     * holds ids 7, 9, 7, only the first 7 and the 9 are added. A null or empty array adds nothing,
     * but a refresh has still cleared the list. Each element is cast to JsonObject.
     */
    private void parseLiveDataItem(JsonArray jsonArray, boolean isRefresh) {
        if (isRefresh) {
            liveDataItems.clear();
        }
        if (jsonArray != null) {
            if (jsonArray.size() > 0) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                    long liveId = jsonObject.getNum("live_room_id");
                    // 按 liveId 去重
                    if (!isHashMap.containsKey(liveId)) {
                        // isHashMap works as a set: the value is null, and only the key is checked
                        // through containsKey.
                        isHashMap.put(liveId, null);
                        LiveDataItem dataItem = LiveDataItem.parse(jsonObject);
                        liveDataItems.add(dataItem);
                    }
                }
            }
        }
    }

    /**
     * The error or empty view appears only when no items are held. A failed refresh never reaches
     * parseLiveDataItem, so earlier items stay and the error view stays hidden.
     */
    private void showErrorView(boolean isNetError) {
        if (null == liveDataItems) {
            return;
        }
        if (liveDataItems.size() == 0) {
            if (isNetError) {
                mEmptyUtil.showNetError();
                liveListView.setHideFooter();
            } else {
                // Shown for a successful response that produced no rooms at all.
                mEmptyUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.live_video_no_lives);
                liveListView.setHideFooter();
            }
        } else {
            mEmptyUtil.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Each icon logs its own event and passes a distinct code to
        // LoginUtils.goToLoginFromThird: 2, 1 and 3 in the order checked.
        if (v == mImgWeixin) {
            OpLog.For("Zs").lp("wx").rp("Aa").submit();
            LoginUtils.goToLoginFromThird(2);
        } else if (v == mImgQQ) {
            OpLog.For("Zs").lp("qq").rp("Aa").submit();
            LoginUtils.goToLoginFromThird(1);
        } else if (v == mImgWeibo) {
            OpLog.For("Zs").lp("wb").rp("Aa").submit();
            LoginUtils.goToLoginFromThird(3);
        } else if (v == mTxtLogin) {
            OpLog.For("Zs").lp("Aa").rp("Aa").submit();
            new LoginDialog(VisitorsHomePage.this, R.style.RenrenConceptDialog, 1, this, this, 0)
                    .show();
        } else if (v == mRankBtn && com.obvadex.renren.android.loginB.LoginUtils.getLoginType() == 2) {
            TerminalIAcitvity.show(this, DiscoverRankFragment.class, null);
        } else if (v == mRankBtn && com.obvadex.renren.android.loginB.LoginUtils.getLoginType() == 1) {
            new LoginDialog(VisitorsHomePage.this, R.style.RenrenConceptDialog, 0, this, this, 0)
                    .show();
        } else if (v == mTxtRegist) {
            toRegister();
        } else if (v == serviceConfiguration) {
            startActivity(new Intent(this, DebugManagerActivity.class));
        }
    }

    /**
     * Set only by finishTask, so the first finish() call always defers and the second one really
     * closes.
     */
    boolean finishDelayed = false;
    Runnable finishTask = new Runnable() {

        @Override
        public void run() {
            finishDelayed = true;
            VisitorsHomePage.this.finish();
        }
    };

    /**
     * Posts finishTask on uiHandler with a one-second delay. When it runs, it sets finishDelayed
     * and calls finish() again, which then reaches super.finish(false). Each call made before the
     * task runs posts another task.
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
     * Logs the register event and a local statistic, then opens the phone-input register screen
     * with the arguments 1, 1.
     */
    private void toRegister() {
        OpLog.For("Zr").lp("Ba").rp("Aa").submit();
        Methods.addLocalStatistics(10109 + "");
        InputPhoneFragmentLogB.show(this, 1, 1);
    }

    /**
     * Starts true and flips to false in onResume; onKeyDown reads it so back only closes a resumed
     * screen.
     */
    private boolean isPause = true;

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    ;

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Passes itself to Variables.finishAllActivityExcept on each resume. It re-registers the
     * third-party login receiver if the cancel broadcast or unRegisterThirdLoginReceiver has reset
     * the counter to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        Variables.finishAllActivityExcept(this);
        updateThirdLoginEnterUi();//调用此接口处调用就行
        if (thirdReceiverRegisterTime == 0) {
            registerThirdLoginReceiver();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, returning true, so the default back handling never runs;
        // finish() is only requested while the screen is resumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isPause) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This is the launch intent, while fromIntent may have been replaced by onNewIntent; the
        // account-manager check below reads one extra from each.
        Intent intent = getIntent();

        unRegisterThirdLoginReceiver();
        if (cancleThirdReceiverReceiver != null) {
            unregisterReceiver(cancleThirdReceiverReceiver);
        }

        if (finishLoginReceiver != null) {
            unregisterReceiver(finishLoginReceiver);
        }

        if (finishWelcomeReceiver != null) {
            unregisterReceiver(finishWelcomeReceiver);
        }
        if(fromIntent.getBooleanExtra("key_from_am_boolean", false) && !intent.getBooleanExtra("isChooseUser", false)){
            mAM.setResultForAM();
        }
        // With the getSessionKey extra set, the method returns early: the process is kept and the
        // hot-spot listener is not cleared.
        if (intent != null && intent.getBooleanExtra("getSessionKey", false)) {

            return;
        }
        boolean kill = true;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the first returned task is examined. If its base activity belongs to this package
        // and it has running activities, the process is kept; otherwise killProcess ends it.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(5);
        if (tasks != null && tasks.size() > 0) {
            ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
            if (taskInfo.baseActivity.getPackageName().equals(getPackageName()) && taskInfo.numRunning > 0) {
                kill = false;
            }
        }

        if (kill) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // Reached only when the process was not killed.
        HotSpotUtil.getInstance().clearOnHotSpotListener();
    }

    BroadcastReceiver finishLoginReceiver;
    private BroadcastReceiver finishWelcomeReceiver;

    /**
     * Both finish receivers funnel into receviBroadcastCloseActivity, so either action starts the
     * delayed finish.
     */
    private void registerAllReceivers() {
        registerThirdLoginReceiver();
        registercancleThirdReceiverReceiver();
        //关闭欢迎界面、登录界面
        finishWelcomeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Methods.log(this, "tag", "欢迎界面接收关闭广播");
                receviBroadcastCloseActivity(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WelcomeActivity.FINISH_WELCOME_ACTION);
        registerReceiver(finishWelcomeReceiver, filter);

        finishLoginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Methods.log(this, "tag", "登录接收广播关闭");
                receviBroadcastCloseActivity(intent);
            }
        };
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(WelcomeActivity.FINISH_LOGIN_ACTION);
        registerReceiver(finishLoginReceiver, filter1);
    }

    /**
     * 接收广播关闭当前Activity
     *
     * @param intent
     */
    private void receviBroadcastCloseActivity(Intent intent) {
        // Broadcasts without an action are ignored; any other one triggers the one-second delayed
        // finish.
        if (intent.getAction() == null) {
            return;
        }
        finish();
    }

    /**
     * Used as a registered flag: 1 after registerThirdLoginReceiver succeeds, and reset to 0 by
     * unRegisterThirdLoginReceiver.
     */
    private int thirdReceiverRegisterTime = 0;

    /**
     * 注册微信回调广播
     */
    private void registerThirdLoginReceiver() {
        // Guards against a second registration, since onCreate and onResume both call this; the
        // first onResume after onCreate therefore does nothing here.
        if (thirdReceiverRegisterTime != 0) {
            return;
        }
        thirdReceiverRegisterTime++;
        loginThirdReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) {
                    return;
                }
                thirdReciverMethod();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION");
        // From API 33 on, the receiver is registered as not exported, so it only receives
        // broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginThirdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginThirdReceiver, filter);
        }
    }

    ;

    /**
     * On the cancel action, this drops the login receiver and resets its counter, so the next
     * onResume registers a fresh one.
     */
    private void registercancleThirdReceiverReceiver() {
        cancleThirdReceiverReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) {
                    return;
                }
                unRegisterThirdLoginReceiver();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WelcomeActivity.CANCLE_WELCOME_THIRD_RECEIVER_ACTION);
        registerReceiver(cancleThirdReceiverReceiver, filter);
    }

    ;

    /**
     * 反注册微信回调广播
     */
    private void unRegisterThirdLoginReceiver() {
        // The field is nulled after unregistering, so a later call, for example from onDestroy
        // after the cancel broadcast, does not unregister the same receiver twice.
        thirdReceiverRegisterTime = 0;
        if (loginThirdReceiver != null) {
            unregisterReceiver(loginThirdReceiver);
            loginThirdReceiver = null;
        }
    }

    /**
     * 第三方登录回调事件
     */
    private void thirdReciverMethod() {
        Methods.logInfo(TAG, ">>onLoginSuccess()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginUtils loginUtils = new LoginUtils();
                loginUtils.new SetRenrenAccountManagerrTask(true, mActivity, mActivity).execute();
            }

        });
        SettingManager.getInstance().setLoginState(true);
        Methods.updateData(mActivity);
        SharedPreferences sp = this.getSharedPreferences("group_invite", Context.MODE_PRIVATE);
        if (sp.contains("uri")) {
            Uri uri = Uri.parse(sp.getString("uri", null));
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("renreninvited".equals(scheme) && "joingroup".equals(host)) {
                    try {
                        // A missing or non-numeric parameter makes parseLong or parseInt throw
                        // NumberFormatException, which is caught and logged, so no message is
                        // sent.
                        long linkId = Long.parseLong(uri.getQueryParameter("linkId"));
                        long groupId = Long.parseLong(uri.getQueryParameter("groupId"));
                        long operatorId = Long.parseLong(uri.getQueryParameter("operatorId"));
                        int type = Integer.parseInt(uri.getQueryParameter("type"));
                        String phone = uri.getQueryParameter("phone");
                        ServiceProvider.sendMessageByShortLink(new INetResponse() {

                            @Override
                            public void response(INetRequest req, JsonValue response) {
                                // The reply is only passed to Methods.noError; its result is not
                                // used, and the value is cast to JsonObject.
                                Methods.noError(req, (JsonObject) response);
                            }
                        }, groupId, operatorId, type, linkId, phone);
                    } catch (NumberFormatException e) {
                        Methods.logInfo(TAG, "invalid group invite uri");
                    }
                }
            }
        }
        // Runs whether or not the link was valid, so a saved link is attempted at most once.
        sp.edit().clear().apply();
    }

    private FrameLayout progressContainer;
    private EmptyErrorView mEmptyUtil;
    private BaseActivity mActivity;
    private View.OnClickListener mOnClickListener;
    private ScrollOverListView liveListView;
    /**
     * Taken from the runtime class name when the instance is constructed.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Page number for the next request: reset to 1 on refresh and incremented after every
     * successful response.
     */
    private int page = 1;
    /**
     * While true, a successful response replaces liveDataItems instead of appending, and
     * refreshComplete is called on the list.
     */
    private boolean isRefresh = true;
    private LiveAggregateHotItemAdapter liveAggregateItemAdapter = null;
    /**
     * The same list instance is handed to the adapter by setDataList and mutated in place by
     * parseLiveDataItem.
     */
    private List<Object> liveDataItems = new ArrayList<>();
    /**
     * Keys are the live room ids seen since the last refresh; the values are always null.
     */
    private Map<Long, Object> isHashMap = new HashMap<>();

    /**
     * Clears the seen ids before refetching, so the rooms of the cleared list can be added again.
     * The list itself is emptied only if the refetch succeeds.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isHashMap.clear();
        initData();
    }

    @Override
    public void onResponse(INetRequest request, JsonValue response) {

    }

    /**
     * No-op, so pulling for more loads nothing beyond the first page.
     */
    @Override
    public void onMore() {

    }

    @Override
    public void onPreLogin(int type) {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginFailed(long errorCode, String errorMsg, String url) {

    }

    /**
     * Opens the same dialog as the rank button, but with 1 as the last constructor argument
     * instead of 0.
     */
    @Override
    public void unLoginClickHeadView() {
        new LoginDialog(this, R.style.RenrenConceptDialog, 0, this, this, 1)
                .show();
    }

    private void initTopTabLayout() {
        titlebarTwoTabLayout = findViewById(R.id.tab_indicate);
        // titles is declared further down but is a field initializer, so it is already set when
        // onCreate calls this method.
        titlebarTwoTabLayout.setTabInfo(titles, R.layout.titlebar_tab_layout_with_two_tab, 0, this);
        // 将该判断条件放入Tab布局初始化结束后
        titlebarTwoTabLayout.setmIsVisitorPage(true);
    }

    private String[] titles = {"直播", "节目"};

    /**
     * Tab 0 stays on this screen; selecting any other tab logs an event and opens a LoginDialog.
     */
    @Override
    public void onTabSelected(int position) {
        if (position != 0) {
            OpLog.For("Zs").lp("Aa").rp("Aa").submit();
            new LoginDialog(VisitorsHomePage.this, R.style.RenrenConceptDialog, 0, this, this, 0)
                    .show();
        }
    }
}

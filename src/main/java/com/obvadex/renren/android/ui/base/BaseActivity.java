/*
 * Base activity for the app's screens: each lifecycle callback records the current state and
 * activity name, updates shared globals in Variables, forwards to an optional fragment container,
 * and registers or unregisters broadcast receivers through a tracked list. A "from" bundle is
 * carried from screen to screen by attaching it to every outgoing intent and reading it back from
 * saved state or the launching intent. Foreground tracking is a pair of steps: onStop posts a
 * delayed check that may flag the app as backgrounded, and onStart either cancels that check or,
 * if the flag is already set, runs catch-up work on a worker thread. Fragment navigation goes
 * through a FragmentHelper stack when the subclass opts in, and otherwise opens TerminalIAcitvity
 * or finishes the activity. Each resume also reads the clipboard for share or friend-request
 * phrases and may show a dialog for them.
 */
package com.obvadex.renren.android.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import androidx.fragment.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.LiveToGetShareCodeView;
import com.obvadex.renren.android.img.recycling.RecyclingLoadImageEngine;
import com.obvadex.renren.android.like.LikeExecutor;
import com.obvadex.renren.android.like.LikeMonitor;
import com.obvadex.renren.android.live.GiftGetPromptActivity;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.eventhandler.EventType;
import com.obvadex.renren.android.network.talk.eventhandler.NodeMessage;
import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;
import com.obvadex.renren.android.newsfeed.AdBarManager;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.monitor.MonitorManager;
import com.obvadex.renren.android.profile.LiveFloatScreenHomeListener;
import com.obvadex.renren.android.profile.LiveFloatingScreen;
import com.obvadex.renren.android.friends.OrderShowPopup;
import com.obvadex.renren.android.publisher.activity.ClipBoardHelper;
import com.obvadex.renren.android.publisher.camera.CameraService;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.service.PhoneReceiver;
import com.obvadex.renren.android.service.ScreenOnOrOffReceiver;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.BrightnessSetting;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.WelcomeScreen;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.FragmentHelper;
import com.obvadex.renren.android.ui.base.fragment.FragmentManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ModeSwitcher;
import com.obvadex.renren.android.utils.NetworkType;
import com.obvadex.renren.android.utils.ShareCommandUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses opt into an in-activity fragment stack by overriding supportFragment; it is checked
 * only once, in onCreate, so its answer must be fixed before the activity is created.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * 红包入口对话框广播
     */
    public static final String ACTION_CASH_RED_PACKETS_DIALOG = "open_cash_red_packets_dialog";
    /**
     * 打开红包H5页面的广播
     */
    public static final String ACTION_CASH_RED_PACKETS_H5 = "open_cash_red_packets_h5";
    /**
     * Key under which the container's fragment state is written in onSaveInstanceState and read
     * back in onRestoreInstanceState.
     */
    private static final String FRAGMENTS_TAG = "renren:fragments";
    private static final String TAG = "BaseActivity";
    /**
     * Static and shared by all instances: set to the fully qualified class name of whichever
     * activity most recently ran onCreate or onStart.
     */
    public static String currentActivityName;
    /**
     * fragmentChanged sets this to the top container's class name and clears popFragmentName and
     * goingFragmentName at the same time.
     */
    public static String currentFragmentName;
    public static String goingFragmentName;
    public static String popFragmentName;
    /**
     * Extra keys that loadUserInfo adds to the login intent when a third-party share was
     * cancelled.
     */
    public static final String MESSAGEKEY = "messageKey";
    public static final String MESSAGETYPE = "messageType";
    /**
     * Read only by loadUserInfo: when thirdAppShareCancel is 1, messageKey and a true MESSAGETYPE
     * flag are forwarded to the login screen.
     */
    public String messageKey = null;
    public int thirdAppShareCancel = 0;


    /**
     * Bundle 。只能保存基础类型
     */
    private Bundle fromExtra = new Bundle();
    /**
     * The same key serves both as an intent extra and as a saved-state entry, so initFromExtra can
     * read the bundle from either source with a single lookup.
     */
    private final String FROM_KEY = "from_extra";


    /**
     * lifeState holds the last of these callbacks entered; each is set at the top of its callback,
     * before the super call, and onRestart does not change it.
     */
    public interface LifeState {
        int INIT = 0;
        int CREATE = 1;
        int START = 2;
        int RESUME = 3;
        int PAUSE = 4;
        int STOP = 5;
        int DESTROY = 6;
    }

    /**
     * Returns null unless supportFragment returned true when onCreate ran.
     */
    public FragmentManager getContainerManage() {
        return mContainerManage;
    }

    /**
     * uiHandler is built when the activity is constructed, so it posts to the thread that created
     * the activity; checkAppBackgroundTask is posted and removed through it.
     */
    public Handler getUIHandler() {
        return uiHandler;
    }

    private FragmentManager mContainerManage;
    private int lifeState = LifeState.INIT;
    protected ContentResolver cr; // 用来操作Uri
    protected BrightnessSetting mBrightnessSetting;

    /**
     * One receiver instance per activity, registered in onStart and unregistered in onStop, so
     * each start/stop pair matches one registration.
     */
    protected ScreenOnOrOffReceiver screenOnOrOffReceiver = new ScreenOnOrOffReceiver();


    protected PhoneReceiver phoneReceiver = new PhoneReceiver();

    public int getLifeState() {
        return lifeState;
    }

    // 存放注册的广播接收器
    private ArrayList<BroadcastReceiver> receivers;

    protected BaseActivity() {
    }

    /**
     * Gates _overridePendingTransition, so when false the start and finish paths skip the custom
     * animation.
     */
    protected boolean showActivityAnimation = true;
    /**
     * When false, onBackPressed skips the fragment stack entirely and goes straight to the default
     * back handling.
     */
    protected boolean backFragmentEnable = true;

    /**
     * Default false keeps mContainerManage and mFragmentStack null; every fragment method below
     * then falls back to separate activities or finish.
     */
    public boolean supportFragment() {
        return false;
    }

    /**
     * Saved state wins over intent extras, so after a restore the bundle reflects earlier
     * setFrom/removeFrom changes; on a fresh start it holds what the launching BaseActivity
     * attached. putAll overwrites keys already present, and since fromExtra starts empty this
     * amounts to a copy.
     */
    private void initFromExtra(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (null == bundle) {
            Intent intent = getIntent();
            bundle = intent.getExtras();
        }
        if (null != bundle) {
            Bundle bundle2 = bundle.getBundle(FROM_KEY);
            if (null != bundle2) {
                fromExtra.putAll(bundle2);
            }
        }
        Methods.log(getClass().getSimpleName() + " from =" + fromExtra.toString());
    }

    /**
     * Values set here travel with every later startActivity call and are saved with the instance
     * state.
     */
    public final void setFrom(String key, String val) {
        fromExtra.putString(key, val);
    }

    public final void removeFrom(String key) {
        fromExtra.remove(key);
    }

    /**
     * Returns null when the key was never set or was removed.
     */
    public final String getFrom(String key) {
        return fromExtra.getString(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The container and fragment stack are built before super.onCreate and before
        // initFromExtra, so they exist before any later callback that forwards to them.
        Methods.log(getClass().getSimpleName() + " onCreate");
        StatusBarUtils.instance().setStatusBarLightMode(this, -1);
        lifeState = LifeState.CREATE;
        currentActivityName = getClass().getName();
        if (supportFragment()) {
            mContainerManage = new FragmentManager(savedInstanceState, this);
            mFragmentStack = new FragmentHelper(mContainerManage);
        }
        super.onCreate(savedInstanceState);
        initFromExtra(savedInstanceState);
        VarComponent.resetCurrentActivity(this);
        mBrightnessSetting = new BrightnessSetting(this);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        getWindow().setAttributes(lp);
        // One global toast, created once with the application context so it does not hold on to
        // this activity.
        if (Variables.gToast == null) {
            Variables.gToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
        }
        // The user agent is read once per process from a throwaway WebView; if that throws,
        // Variables.ua stays empty and the next onCreate tries again.
        if (TextUtils.isEmpty(Variables.ua)) {
            // 通过临时创建的 WebView 获取 User-Agent
            try {
                WebView webView = new WebView(this);
                webView.layout(0, 0, 0, 0);
                WebSettings webSettings = webView.getSettings();
                Variables.ua = webSettings.getUserAgentString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cr = this.getContentResolver();
        // Pushed here and removed both in finish and in onDestroy, so the stack holds only
        // activities that are still alive.
        Variables.activityStack.push(this);
        // Shared globals are rebuilt when the default head image is missing or its bitmap has been
        // recycled.
        if (Variables.headImageDefault == null
                || Variables.headImageDefault.isRecycled()) {
            Variables.init(getApplicationContext());
        }
        Variables.setDensity(this, false);
        // An empty user name is treated as lost process state, and onProgramCrashes reloads the
        // globals and user info.
        if (TextUtils.isEmpty(Variables.user_name)) {
            onProgramCrashes();
        }
        // Goes through the overridden registerReceiver, so it is tracked in receivers and released
        // by clearReceiver in onDestroy.
        registerReceiver(nightModeChangedReceiver, new IntentFilter("action_setting_night_mode"));

        // This listener has no other reference, so only clearReceiver in onDestroy can unregister
        // it.
        registerReceiver(new LiveFloatScreenHomeListener(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks this activity as current again, because another activity may have taken that place
        // while this one was stopped.
        VarComponent.resetCurrentActivity(BaseActivity.this);
        if (mContainerManage != null) {
            mContainerManage.onRestartContainer();
        }
    }

    @Override
    protected void onStart() {
        Methods.logInfo(TAG, ">>>onStart()>>");
        lifeState = LifeState.START;
        currentActivityName = getClass().getName();
        super.onStart();
        // Screen on/off and phone-state receivers live only from start to stop; onStop unregisters
        // both.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_SCREEN_ON);
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOnOrOffReceiver, iFilter);
        IntentFilter iFilterPhone = new IntentFilter();
        iFilterPhone.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneReceiver, iFilterPhone);
        if (mContainerManage != null) {
            mContainerManage.onStartContainer();
        }
        // The birthday list is fetched only when Methods says it is due and a user is logged in.
        if (Methods.needGetBirthDayList()
                && SettingManager.getInstance().isLogin()) {
            ServiceProvider.getFriendsBirthdayList();
        }
        // Cancels a background check this same instance posted in onStop less than 3000 ms ago, so
        // a quick stop and restart does not mark the app as backgrounded.
        getUIHandler().removeCallbacks(checkAppBackgroundTask);
        // The flag is cleared before the task starts, so another onStart arriving meanwhile does
        // not queue the catch-up work twice.
        if (RenrenApplication.isAppBackground()) {
            RenrenApplication.setAppBackground(false);
            // 回到前台后的任务在后台线程执行
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    LikeMonitor.getInstance().checkReset();
                    if (Methods.needGetLoginInfo()) {
                        ServiceProvider.getLoginInfo(RenrenApplication.getContext(), null);
                    }
                    // 检查是否需要发布位置
                    NewsfeedUtils.checkSendLbsInfo();
                    MonitorManager mm = MonitorManager
                            .getInstance(RenrenApplication.getContext());
                    mm.report(3000, 4003);
                    // 判断是否需要发送 Resident 统计
                    if (Methods.needResidentStatistics()) {
                        long currentTime = System.currentTimeMillis();
                        long lastSendTime = SettingManager.getInstance()
                                .getResidentTime();
                        if (!Methods.sameDay(currentTime, lastSendTime)) {
                            if (Variables.user_id > 0 && !TextUtils.isEmpty(ServiceProvider.m_sessionKey)) {
                                Intent intent = new Intent();
                                intent.setAction("com.meltavex.android.RESIDENT_HEART");
                                RenrenApplication.getContext().sendBroadcast(intent);
                            }
                        }
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Reports status "0" before super.onResume, and only while logged in with a live connection;
     * onStop sends the same message with "0" or "1".
     */
    @Override
    protected void onResume() {
        //上报在线状态
        if (Variables.user_id > 0 && ConnectionManager.isConnected()) {
            AckOnline ack = new AckOnline("0");
            NodeMessage<AckOnline> nodeMessage = new NodeMessage<AckOnline>(ack,
                    EventType.DIRECT);
            nodeMessage.send();
        }

        lifeState = LifeState.RESUME;
        // With the default postLikeTaskOnStop of true, queued like tasks are flushed on every
        // resume and stop.
        if (postLikeTaskOnStop()) {
            LikeExecutor.SINGLETON.postAllInstant();
        }
        // Created lazily and shared with getModeSwitcher; onDestroy sets it back to null.
        if(mModeSwitcher == null ){
            mModeSwitcher = new ModeSwitcher(this);
        }
        mModeSwitcher.updateNightModeStatus(SettingManager.getInstance().getNightModeStatus());
        TalkManager.INSTANCE.onAppFore();
        super.onResume();

        VarComponent.resetCurrentActivity(BaseActivity.this);
        // Same recovery as in onCreate, with a missing application context or head URL also
        // counting as lost state.
        if ((RenrenApplication.getContext() == null) || TextUtils.isEmpty(Variables.head_url)
                || TextUtils.isEmpty(Variables.user_name)) {
            onProgramCrashes();
        }
        // Cleared here and set again in onPause, so it is true only while no BaseActivity is
        // between resume and pause.
        Variables.backgroundRun = false;
        sendBroadcast(new Intent("manual_reconnect_server"));
        if (mContainerManage != null) {
            mContainerManage.onResumeContainer();
        }
        RecyclingLoadImageEngine.resume();
        NetworkType.update();
        // Runs on every resume, so a phrase copied in another app is picked up when the user comes
        // back.
        getShareCode();
        IntentFilter filter = new IntentFilter(ACTION_CASH_RED_PACKETS_DIALOG);
        // This is registered on every resume and unregistered in onStop(). Any earlier
        // registration is dropped first, so a pause and resume without a stop keeps only one.
        unregisterReceiver(cashRedPacketsLayoutReceiver);
        registerReceiver(cashRedPacketsLayoutReceiver, filter);
        // A positive id means a floating live view was requested; onActivityResult resets it to 0
        // when the overlay permission is refused.
        if (Variables.showLiveFloatId > 0) {
            LiveFloatingScreen.INSTANCE.showFloatingScreen(this, Variables.showLiveFloatId);
        }
        // isGoHome is set by checkAppBackgroundTask when it hid the floating screen; it is
        // consumed once here to show the view again.
        if (LiveFloatingScreen.INSTANCE.getIsGoHome()) {
            LiveFloatingScreen.INSTANCE.setIsGoHome(false);
            LiveFloatingScreen.INSTANCE.showFloatingScreen();
        }

    }

    @Override
    protected void onPause() {
        // The container is paused after super.onPause, the reverse of resume, where it resumes
        // after super.
        lifeState = LifeState.PAUSE;
        super.onPause();
        if (mContainerManage != null) {
            mContainerManage.onPauseContainer();
        }
        Variables.backgroundRun = true;

    }

    /**
     * Sends "1" when the app is no longer in the foreground and "0" when only this activity
     * stopped with another of the app's activities in front; nothing is sent for a logged-out
     * user.
     */
    @Override
    protected void onStop() {
        Methods.log("onStop");
        //app切换到后台,修改上报的状态为离线
        if (Variables.user_id > 0) {
            if (!Methods.isAppOnForceground(this)) {
                AckOnline ack = new AckOnline("1");
                NodeMessage<AckOnline> nodeMessage = new NodeMessage<AckOnline>(ack,
                        EventType.DIRECT);
                nodeMessage.send();
            } else {
                AckOnline ack = new AckOnline("0");
                NodeMessage<AckOnline> nodeMessage = new NodeMessage<AckOnline>(ack,
                        EventType.DIRECT);
                nodeMessage.send();
            }
        }
        lifeState = LifeState.STOP;
        if (postLikeTaskOnStop()) {
            LikeExecutor.SINGLETON.postAllInstant();
        }
        // The overridden unregisterReceiver already skips untracked receivers and catches
        // IllegalArgumentException; this try also covers any other exception.
        try {
            unregisterReceiver(screenOnOrOffReceiver);
            unregisterReceiver(phoneReceiver);
            unregisterReceiver(cashRedPacketsLayoutReceiver);
        } catch (Exception e) {
        }
        // Looks at the base activity of the top running task; when it belongs to a package other
        // than the expected one, the ad flag is set to closed. This code only ever sets the flag,
        // never clears it.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mTaskList = mActivityManager.getRunningTasks(5);
        if (mTaskList != null && mTaskList.size() > 0) {
            String packageName = mTaskList.get(0).baseActivity.getPackageName();
            // 如果不是人人客户端在前台,就关闭广告
            if (!"com.obvadex.renren.android".equals(packageName) && !AdBarManager.isCloseAdvertisement) {
                AdBarManager.isCloseAdvertisement = true;
            }
        }

        // After the container stops, a background check is posted with a 3000 ms delay; onStart of
        // this instance removes it if the activity returns sooner.
        super.onStop();
        if (mContainerManage != null) {
            mContainerManage.onStopContainer();
        }
        // 延迟检查应用是否已进入后台
        getUIHandler().postDelayed(checkAppBackgroundTask, 3000);
    }

    @Override
    protected void onDestroy() {
        Methods.log("onDestroy");
        // The activity is removed from activityStack and its receivers are cleared before
        // super.onDestroy.
        lifeState = LifeState.DESTROY;
        Variables.activityStack.remove(this);
        clearReceiver();
        // An exception from super.onDestroy or the container is caught, so the lines below still
        // run.
        try {
            super.onDestroy();
            if (mContainerManage != null) {
                mContainerManage.onDestoryContainer();
            }

        } catch (Exception e) {
        }
        // clearReceiver has already unregistered this receiver and set the list to null, so this
        // call returns at once.
        unregisterReceiver(nightModeChangedReceiver);
        mModeSwitcher = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The container gets the key first; a true result consumes it and super is not called.
        if (null != mContainerManage && mContainerManage.onKeyDown(keyCode, event)) {
            return true;
        }

        // Exceptions thrown by the default key handling are printed and reported as not handled
        // (false).
        try {
            return super.onKeyDown(keyCode, event);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setActivityAnimation(boolean showAnimation) {
        this.showActivityAnimation = showAnimation;
    }

    /**
     * Applies the default enter or exit animation only when showActivityAnimation is true.
     */
    protected void _overridePendingTransition(boolean isEnter) {
        if (showActivityAnimation) {
            overridePendingTransition(isEnter);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start variant attaches fromExtra under FROM_KEY, so a started BaseActivity
        // inherits these values in initFromExtra; the enter animation is applied after the start.
        intent.putExtra(FROM_KEY, fromExtra);
        super.startActivity(intent);
        _overridePendingTransition(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void startActivity(Intent intent, Bundle options) {
        intent.putExtra(FROM_KEY, fromExtra);
        super.startActivity(intent, options);
        _overridePendingTransition(true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra(FROM_KEY, fromExtra);
        super.startActivityForResult(intent, requestCode);
        _overridePendingTransition(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        intent.putExtra(FROM_KEY, fromExtra);
        super.startActivityForResult(intent, requestCode, options);
        _overridePendingTransition(true);
    }

    @Override
    public void finish() {
        // The exit animation follows super.finish, and the activity leaves activityStack at once
        // instead of waiting for onDestroy.
        super.finish();
        Log.i("rxx", "baseActivity finish");
        _overridePendingTransition(false);
        Variables.activityStack.remove(this);
    }

    /**
     * Passing false calls the framework finish directly, skipping the exit animation and the early
     * activityStack removal; onDestroy still removes the activity later.
     */
    public void finish(boolean isAnimation) {
        if (isAnimation) {
            this.finish();
        } else {
            super.finish();
        }
    }

    /**
     * Empty hook run at the end of fragmentChanged, after the static fragment names are updated.
     */
    public void onFragmentChanged() {

    }

    /**
     * Called from onCreate and onResume when the user globals look empty; reinitialises Variables
     * from the application context and reloads user info.
     */
    protected void onProgramCrashes() {
        Variables.init(getApplicationContext());
        Methods.reloadUserInfo(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores the container's fragment state from the parcelable that onSaveInstanceState
            // wrote under FRAGMENTS_TAG.
            if (mContainerManage != null) {
                Parcelable p = savedInstanceState
                        .getParcelable(FRAGMENTS_TAG);
                mContainerManage.restoreAllState(p);
            }
            // A PhotoManager is recreated when one existed before the activity was recreated, so a
            // pending camera or picker result still reaches onActivityResult.
            if (mPhotoManager == null && savedInstanceState.getBoolean("is_init_photo_manager", false)) {
                mPhotoManager = new PhotoManager(BaseActivity.this);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // fromExtra is saved under FROM_KEY so initFromExtra finds it in the restored bundle; the
        // container state is stored only when it produces one.
        super.onSaveInstanceState(outState);
        if (null != fromExtra) {
            outState.putBundle(FROM_KEY, fromExtra);
        }
        if (mContainerManage != null) {
            Parcelable p2 = mContainerManage
                    .saveAllState();
            if (p2 != null) {
                outState.putParcelable(FRAGMENTS_TAG, p2);
            }
        }
        if (mPhotoManager != null) {
            outState.putBoolean("is_init_photo_manager", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("zxc", "onActivityResult in BaseActivity " + requestCode + " " + resultCode + " data " + data);
        // The result goes to the container and then to the current PhotoManager; both may see the
        // same request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (mContainerManage != null) {
            mContainerManage.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mPhotoManager) {
            mPhotoManager.onActivityResult(requestCode, resultCode, data);
        }
        // Handled only when a floating live view was requested, which is marked by a positive
        // showLiveFloatId.
        if (requestCode == LiveFloatingScreen.OVERLAY_PERMISSION_REQ_CODE && Variables.showLiveFloatId > 0) {
            // Below Android M, overlay drawing needs no runtime grant, so the result is treated as
            // success and the floating view is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
                Variables.showLiveFloatId = 0;
            } else {
                Toast.makeText(this, "权限授予成功！", Toast.LENGTH_SHORT).show();
                LiveFloatingScreen.INSTANCE.showFloatingScreen(this, Variables.showLiveFloatId);
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Context-menu items that super did not handle are forwarded to the container;
        // options-panel and other features return false.
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        switch (featureId) {
            case Window.FEATURE_OPTIONS_PANEL:
                return false;
            case Window.FEATURE_CONTEXT_MENU:
                if (null != mContainerManage) {
                    return mContainerManage.dispatchContextItemSelected(item);
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Returns null when the activity has no container.
     */
    public BaseFragment getTopFragment() {
        if (mContainerManage != null) {
            return mContainerManage.topContainer();
        }
        return null;
    }

    /**
     * 发布相片
     */
    public final void publishPhoto(int count, Bundle from, int reqCode) {
        // Shorthand that uses 10013 as the request tag, the same tag takePhoto passes.
        publishPhoto(count, from, reqCode, 10013);
    }

    public final void publishVideoAndPhoto(int count, Bundle from, int reqCode) {
        publishVideoAndPhoto(count, from, reqCode, 10013);
    }

    /**
     * 拍照
     */
    public final void takePhoto(int count, Bundle from, int requestCode) {
        // Every photo entry point replaces mPhotoManager with a new instance, so only the latest
        // request's manager receives onActivityResult.
        mPhotoManager = new PhotoManager(BaseActivity.this);
        mPhotoManager.startTakePhotoWithExtras(count, from, requestCode, 10013);
    }

    public final void publishPhoto(int count, Bundle from, int requestCode, int request_tag) {
        mPhotoManager = new PhotoManager(BaseActivity.this);
        mPhotoManager.startPublishWithExtras(count, from, requestCode, request_tag);
    }

    public final void publishVideoAndPhoto(int count, Bundle from, int requestCode, int request_tag) {
        mPhotoManager = new PhotoManager(BaseActivity.this);
        mPhotoManager.startPublishVideoWithExtras(count, from, requestCode, request_tag);
    }

    public final void pickPhoto(PhotoManager.PickListener listener, int count, int reqCode) {
        mPhotoManager = new PhotoManager(BaseActivity.this);
        mPhotoManager.startPick(listener, count, reqCode);
    }

    public final void pickPhoto(PhotoManager.PickListener listener, Bundle from, int count, int reqCode) {
        mPhotoManager = new PhotoManager(BaseActivity.this);
        mPhotoManager.startPick(listener, from, count, reqCode);
    }

    public final void takePhoto(PhotoManager.TakeListener listener, int count, int requestCode) {
        mPhotoManager = new PhotoManager(BaseActivity.this);
        mPhotoManager.startTake(listener, count, requestCode);
    }

    public final void changeAvatar(PhotoManager.CropListener listener) {
        mPhotoManager = new PhotoManager(BaseActivity.this);
        mPhotoManager.startChangeAvatar(listener);

    }

    public final void changeAvatarForProfilePhotoWall(PhotoManager.CropListener listener) {
        mPhotoManager = new PhotoManager(BaseActivity.this);
        mPhotoManager.startUploadFromProfile(listener);
    }

    protected Handler uiHandler = new Handler();

    /**
     * Runs 3000 ms after onStop. If the app is no longer in front, it hides a showing floating
     * screen and records isGoHome for the next resume, flags the app as backgrounded for onStart,
     * and refreshes stamp JSON when it is due.
     */
    Runnable checkAppBackgroundTask = new Runnable() {

        @Override
        public void run() {
            if (!Methods.isAppOnForceground(BaseActivity.this)) {
                if (LiveFloatingScreen.INSTANCE.fSViewIsShow()) {
                    LiveFloatingScreen.INSTANCE.setIsGoHome(true);
                    LiveFloatingScreen.INSTANCE.hideFloatingScreen();
                }
                RenrenApplication.setAppBackground(true);
                long currentTime = System.currentTimeMillis();
                // The window is 5*24*60*60*1000 = 432,000,000 ms, which fits in an int. For
                // example, a refresh 4 days ago is 345,600,000 ms, which is still within the
                // window, so nothing is refreshed.
                if (currentTime - SettingManager.getInstance().getUpdateStampJsonTime() <= 5 * 24 * 60 * 60 * 1000) {
                    return;
                }
                // The time is stored before the update starts, so a failed update still waits
                // another five days before the next attempt.
                SettingManager.getInstance().setUpdateStampJsonTime(currentTime);
                StampUtils.updateStampJson();
            }
        }
    };

    /**
     * May be called off the UI thread, so both toasts are posted with runOnUiThread. When
     * checkErrorNetWork returns false a generic no-network message is shown; otherwise the
     * server's error_msg is shown.
     */
    public void handleAPIResponseError(JsonObject jsonObject) {
        if (!ServiceProvider.checkErrorNetWork(jsonObject)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Methods.showToast("无法连接网络，请检查您的手机网络设置...", false);
                }
            });
            return;
        }
        final String errMessage = jsonObject.getString("error_msg");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, errMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 由 FragmentHelper 管理的 fragment 栈
     */
    private FragmentHelper mFragmentStack;
    private PhotoManager mPhotoManager;

    /**
     * Does nothing when the activity has no fragment stack.
     */
    public void clearFragment() {
        if (mFragmentStack != null) {
            mFragmentStack.clear();
        }
    }

    /**
     * Without a stack, the fragment opens in its own TerminalIAcitvity started for the same
     * requestCode.
     */
    public void pushFragmentForResult(Class<? extends BaseFragment> fragmentClass, Bundle bundle, HashMap<String, Object> objs, int requestCode) {
        if (mFragmentStack != null) {
            mFragmentStack.pushForResult(fragmentClass, bundle, objs, requestCode);
        } else {
            TerminalIAcitvity.showForResult(this, fragmentClass, bundle, requestCode, objs);
        }
    }

    public void pushFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle, HashMap<String, Object> objs) {
        if (mFragmentStack != null) {
            mFragmentStack.push(fragmentClass, bundle, objs);
        } else {
            TerminalIAcitvity.show(this, fragmentClass, bundle, objs);
        }
    }

    /**
     * Pushing a ready-made instance needs the in-activity stack; without it this throws a
     * RuntimeException.
     */
    public void pushFragment(String tag, BaseFragment fragment, Bundle bundle) {
        if (mFragmentStack != null) {
            mFragmentStack.push(tag, fragment, bundle);
        } else {
            throw new RuntimeException("error function call, pushFragment(BaseContainer)");
        }
    }

    public void pushFragment(String tag, BaseFragment fragment, Bundle bundle, int reqcode) {
        if (mFragmentStack != null) {
            mFragmentStack.push(tag, fragment, bundle, reqcode);
        } else {
            throw new RuntimeException("error function call, pushFragment(BaseContainer)");
        }
    }

    /**
     * Never pops the last fragment: a count of 1 or less finishes the activity instead.
     */
    public void popFragment() {
        if (mFragmentStack != null) {
            if (mFragmentStack.getCount() <= 1) {
                this.finish();
            } else {
                mFragmentStack.pop();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Unlike popFragment(), this pops even the only fragment, leaving an empty stack without
     * finishing; with no stack it finishes.
     */
    public void popFragment(boolean isAnimation) {
        if (mFragmentStack != null) {
            if (mFragmentStack.getCount() >= 1) {
                mFragmentStack.pop();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Pops only when the given fragment is the top one (compared by reference); any other fragment
     * is ignored. Without a stack it finishes.
     */
    public void popFragment(BaseFragment fragment) {
        if (mFragmentStack == null || fragment == mFragmentStack.topFragment()) {
            popFragment();
        }
    }

    /**
     * When the last fragment would be popped, the result is set on the activity and it finishes,
     * so the caller receives the result as an activity result; otherwise the stack delivers it
     * with requestCode.
     */
    public void popFragment(int requestCode, int resultCode, Intent intent) {
        if (mFragmentStack != null) {
            if (mFragmentStack.getCount() <= 1) {
                this.setResult(resultCode, intent);
                this.finish();
            } else {
                mFragmentStack.pop(requestCode, resultCode, intent);
            }
        } else {
            this.setResult(resultCode, intent);
            this.finish();
        }
    }

    /**
     * Same as the requestCode variant, but the stack pop carries only resultCode and intent.
     */
    public void popFragment(int resultCode, Intent intent) {
        if (mFragmentStack != null) {
            if (mFragmentStack.getCount() <= 1) {
                this.setResult(resultCode, intent);
                this.finish();
            } else {
                mFragmentStack.pop(resultCode, intent);
            }
        } else {
            this.setResult(resultCode, intent);
            this.finish();
        }
    }

    /**
     * The names are updated only when the container has a top fragment; onFragmentChanged is
     * called either way.
     */
    public final void fragmentChanged() {
        if (mContainerManage != null) {
            BaseFragment fragment = mContainerManage.topContainer();
            if (fragment != null) {
                currentFragmentName = fragment.getClass().getName();
                popFragmentName = null;
                goingFragmentName = null;
            }
        }
        onFragmentChanged();

    }


    /**
     * Always uses the default animation type; _overridePendingTransition decides whether this runs
     * at all.
     */
    public void overridePendingTransition(boolean isEnter) {
        AnimationManager.overridePendingTransition(this, isEnter, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
    }

    /**
     * A BaseActivity context pushes onto its own stack, or opens TerminalIAcitvity when it has
     * none; any other context always opens TerminalIAcitvity.
     */
    public static void showFragment(Context mCon, Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        if (mCon instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mCon;
            activity.pushFragment(fragmentClass, bundle, null);
        } else {
            TerminalIAcitvity.show(mCon, fragmentClass, bundle);
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The receiver is added to the list before registering, even if registration then throws;
        // registering one receiver twice adds it twice. The return value is the sticky intent, or
        // null after an IllegalArgumentException.
        if (null == receivers) {
            receivers = new ArrayList<BroadcastReceiver>();
        }
        receivers.add(receiver);
        Intent intent = null;
        try {
            intent = super.registerReceiver(receiver, filter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return intent;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Only receivers found in the list are unregistered, so an unknown receiver is a no-op;
        // that is why onResume can unregister before the first registration. remove drops one
        // entry, so a receiver added twice needs two calls.
        if (null == receivers) {
            return;
        }

        if (receivers.remove(receiver)) {
            try {
                super.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters every tracked entry, ignoring errors, then sets the list to null; the next
     * registerReceiver starts a new list.
     */
    public void clearReceiver() {
        if (null == receivers) {
            return;
        }

        for (int i = 0; i < receivers.size(); i++) {
            try {
                super.unregisterReceiver(receivers.get(i));
            } catch (Exception e) {
            }
        }
        receivers = null;
    }

    /**
     * Hook that is true by default; subclasses return false to stop the like-task flush on resume
     * and stop.
     */
    public boolean postLikeTaskOnStop() {
        return true;
    }

    /**
     * 加载用户信息，失败时跳转到登录页并结束当前页面
     */
    public boolean loadUserInfo() {
        // Returns true at once when a user id is already set. Otherwise, if loading the saved user
        // data fails, it hands the current extras to WelcomeActivity, finishes, and returns false,
        // so callers should stop their setup.
        if (Variables.user_id == 0) {
            if (!Methods.loadUserData(this)) {
                Intent intent = new Intent();
                if (this.getIntent() != null) {
                    intent.putExtras(this.getIntent());
                    if (thirdAppShareCancel == 1) {
                        intent.putExtra(MESSAGETYPE, true);
                        intent.putExtra(MESSAGEKEY, messageKey);
                    }
                }
                intent.putExtra("showDesktopAfterLogin", false);
                intent.putExtra("from", getClass().getName());
                WelcomeActivity.show(this, intent);
                finish();
                return false;
            }
        }
        return true;
    }

    /**
     * 拦截fragment返回动作，如果存在多的一个或者以上的fragment，那么就执行pop，不然就finish
     */
    @Override
    public void onBackPressed() {
        try {
            // The top fragment may consume back first; with more than one fragment the top one is
            // popped; otherwise the default back runs. An IllegalStateException is printed and the
            // press is dropped.
            if (backFragmentEnable) {
                if (mFragmentStack != null) {
                    int size = mFragmentStack.getCount();
                    BaseFragment fragment = mFragmentStack.topFragment();
                    if (fragment.controlSelfBackKey()) {
                        return; //自己拦截，直接返回
                    }
                    if (size > 1) {
                        mFragmentStack.pop();
                        return;
                    }
                }
            }
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ModeSwitcher getModeSwitcher() {
        // Same lazy instance that onResume creates; it is rebuilt after onDestroy has set it to
        // null.
        if (mModeSwitcher == null) {
            mModeSwitcher = new ModeSwitcher(BaseActivity.this);
        }
        return mModeSwitcher;
    }

    private ModeSwitcher mModeSwitcher;


    /**
     * Starts and stops CameraService with an explicit intent that names this activity's context.
     */
    public void startCameraService() {
        startService(new Intent(BaseActivity.this, CameraService.class));
    }

    public void stopCameraService() {
        stopService(new Intent(BaseActivity.this, CameraService.class));
    }


    /**
     * Registered once in onCreate for the night-mode action and released with the other tracked
     * receivers in onDestroy.
     */
    private BroadcastReceiver nightModeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Registered only between resume and stop, so only the visible activity shows the dialog. It
     * shows notifyContent with the cancel button hidden, and the positive button opens an inner
     * web page.
     */
    private BroadcastReceiver cashRedPacketsLayoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("notifyContent");
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(BaseActivity.this);
            builder.setMessage(message);
            builder.setPositiveButton("前去领取", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InnerWebViewFragment.show(BaseActivity.this, "http://events.example/common/recuritAnchor/getUserStatus", false);
                }
            });
            RenrenConceptDialog dialog = builder.create();
            dialog.setCancleBtnVisibility(false);
            dialog.show();
        }
    };

    // 读取粘贴板中的分享口令，符合格式时弹出直播间分享对话框
    private void getShareCode() {
        // Skipped for logged-out users and for welcome, live-video and gift-prompt screens.
        if (Variables.user_id == 0) {
            return;
        }
        if (this instanceof WelcomeActivity || this instanceof LiveVideoActivity || this instanceof WelcomeScreen || this instanceof GiftGetPromptActivity) {
            return;
        }

        // Each step of the primary clip is checked in turn, so an empty clip, a missing first item
        // or a non-text item ends the method quietly.
        ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipBoard.hasPrimaryClip()) {
            return;
        }
        if (clipBoard.getPrimaryClip() == null) {
            return;
        }
        if (clipBoard.getPrimaryClip().getItemAt(0) == null) {
            return;
        }
        if (clipBoard.getPrimaryClip().getItemAt(0).getText() == null) {
            return;
        }
        String clipCode = clipBoard.getPrimaryClip().getItemAt(0).getText().toString();//复制的内容
        // 加好友口令: the add-friend request of the user whose id the phrase carries (OrderPopup's)
        if (ClipBoardHelper.INSTANCE.isOrder(clipCode)) {
            final OrderShowPopup order = new OrderShowPopup(this);
            if (order.getData(clipCode) != 0) {
                getWindow().getDecorView().post(() -> order.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0));
            }
            return;
        }
        // Text that is not a valid share command leaves the clipboard untouched.
        if (!ShareCommandUtils.isCommandRight(clipCode)) {
            return;
        }
        //清空粘贴板
        ClipData clip = ClipData.newPlainText(null, null);
        // The clipboard is emptied before the fields are parsed, so the same phrase cannot reopen
        // the dialog on the next resume, even when the checks below fail.
        clipBoard.setPrimaryClip(clip);
        Log.d("BJJ", " clipborad: " + ShareCommandUtils.decrypt(clipCode));
        String decryptedText = ShareCommandUtils.decrypt(clipCode);
        String sourceText = ShareCommandUtils.getPlayerName(decryptedText);
        String sourceText2 = ShareCommandUtils.getLiveRoomId(decryptedText);
        String sourceText3 = ShareCommandUtils.getLivePlayerId(decryptedText);
        String sourceText4 = ShareCommandUtils.getOplogRparam(decryptedText);
        Log.d("Vincent", "shareUserId = " + ShareCommandUtils.getOplogRparam(decryptedText));
        Log.d("BJJ", " ROOMID (GET) : " + sourceText2);
        // Player name, room id and player id are required; the oplog parameter may be empty.
        if (TextUtils.isEmpty(sourceText) || TextUtils.isEmpty(sourceText2) || TextUtils.isEmpty(sourceText3)) {
            return;
        }

        // The new-task prompt is switched off in both settings and the in-memory flag before the
        // share dialog appears.
        SettingManager.getInstance().setLiveNewTaskShow(false);
        Variables.liveNewTaskShow = false;

        {
            // Sent app-wide through the application context with share_code_dialog_show set to
            // true.
            Intent intent = new Intent(LiveToGetShareCodeView.DISMISS_SHARE_CODE_DIALOG);
            intent.putExtra("share_code_dialog_show", true);
            RenrenApplication.getContext().sendBroadcast(intent);
        }
        // The dialog is shown before its content is replaced, because AlertDialog installs its own
        // layout during show; setting the content afterwards makes the share view the only
        // content.
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        LiveToGetShareCodeView liveToGetShareCodeView = new LiveToGetShareCodeView(this, sourceText, sourceText2, sourceText3, sourceText4);
        if (liveToGetShareCodeView != null) {
            // The view keeps the dialog so its own controls can close it.
            liveToGetShareCodeView.setDialog(dialog);
        }
        dialog.getWindow().setContentView(liveToGetShareCodeView.mRootView);

    }

}

/*
 * Sets up the app's process-wide services at startup and keeps static handles that other code
 * reads: the application context, a main-looper Handler, the UI thread, the top activity and a
 * background flag. onCreate stores the context first. It then starts networking, crash capture,
 * push, the IM layer, emotions and themes, and registers the chat and notification actions into
 * ActionEvent.ACTIONS. After that it clears caches once per app version and registers lifecycle
 * callbacks that track the top activity. getResources is overridden so the font scale stays at the
 * default. getContext and getUIThread return null until onCreate has run, while
 * getApplicationHandler creates its Handler lazily.
 */
package com.obvadex.renren.android.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.multidex.MultiDex;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.donewssdk.utils.Enums;
import com.obvadex.renren.android.chat.RenrenGroupChatMessage;
import com.obvadex.renren.android.chat.RenrenInfoMessage;
import com.obvadex.renren.android.chat.RenrenPresenceMessage;
import com.obvadex.renren.android.chat.RenrenSingleChatMessage;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.PicDAO;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.livetv.LiveAnswerAction;
import com.obvadex.renren.android.lib.im.listeners.IMListener;
import com.obvadex.renren.android.lib.im.utils.TIMLoginManager;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.wxapi.ThirdConstant;
import com.obvadex.renren.android.network.talk.actions.action.InvitedNewRoomAction;
import com.obvadex.renren.android.network.talk.actions.action.NotifyRoomInfoAction;
import com.obvadex.renren.android.network.talk.actions.action.SomeoneKickedAction;
import com.obvadex.renren.android.network.talk.actions.action.SomeoneQuitRoomAction;
import com.obvadex.renren.android.network.talk.eventhandler.actions.ActionEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;
import com.obvadex.renren.android.privatechat.PrivateChatAction;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.talk.CommonMessageAction;
import com.obvadex.renren.android.talk.GroupSysMessageAction;
import com.obvadex.renren.android.talk.NearFieldAction;
import com.obvadex.renren.android.talk.NewsStatusAction;
import com.obvadex.renren.android.talk.NotifyAction;
import com.obvadex.renren.android.talk.NotifyFeedAction;
import com.obvadex.renren.android.talk.ShortVideoAction;
import com.obvadex.renren.android.talk.SpecialFocusAction;
import com.obvadex.renren.android.talk.StatusNotificationAction;
import com.obvadex.renren.android.talk.ThirdPushManager;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatAction;
import com.obvadex.renren.common.config.RenRenWangModuleHelper;
import com.obvadex.renren.utils.AppConfigUtils;
import com.obvadex.renren.utils.SysUtils;
import com.obvadex.renren.utils.logger.Logger;
import com.meltavex.newnet.HttpManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.ref.WeakReference;

public class RenrenApplication extends Application {

    private final static String TAG = "RenrenApplication";

    /**
     * Set in onCreate before any other startup step, so getContext calls made during those steps
     * return this instance; the room actions and the cache-clearing thread read it through
     * getContext.
     */
    private static Application mContext;
    /**
     * Bound to the main looper and created either in onCreate or lazily by getApplicationHandler,
     * whichever runs first; after that the same instance is reused.
     */
    private static Handler mApplicationHandler;
    /**
     * Recorded in onCreate, which runs on the main thread, so it holds the UI thread; it is null
     * before that.
     */
    private static Thread mUiThread;

    /** Top toasts (chat notification, camera, add-friend, message, post details) are shown only while these are true; a screen that shows the same thing itself turns its flag off while it is in front. */
    public static boolean isShowNotificationToast = true;
    public static boolean isShowTakeAVideo = true;
    public static boolean isShowAddFriendToast = true;
    public static boolean isShowMsgToast = true;
    public static boolean isShowPostDetails = true;
    /** The update dialog of the login check is offered once per run. */
    public static boolean isShowUpdateDialog = true;
    /** Number of open web pages; the last one to close clears the cookies. */
    public static int webviewNum = 0;

    /**
     * Whether the app is in front with an activity of the given local class name on top.
     */
    public static boolean isForeground(Activity activity, String className) {
        // Returns false for null arguments and whenever the background flag is set, which starts
        // true until setAppBackground(false) is called. The name is compared with
        // getLocalClassName, which drops the application package prefix, so pass the relative
        // name, e.g. "ui.MainActivity". The activity argument is only null-checked, never
        // compared.
        if (activity == null || className == null || isAppBackground) {
            return false;
        }
        return topActivity != null && className.equals(topActivity.getLocalClassName());
    }

    /**
     * Alias of getApplicationHandler, so both return the same main-looper Handler.
     */
    public static Handler getMainHandler() {
        return getApplicationHandler();
    }

    /**
     * One shared Intent, broadcast by each of the four room-membership actions registered in
     * onCreate whenever they receive a node.
     */
    private static final Intent updateChatInfoIntent = new Intent("com.obvadex.renren.chat_soft_message_action");

    /**
     * The flag starts true, so isForeground keeps returning false until a caller sets it to false
     * here.
     */
    public static void setAppBackground(boolean isAppBackground) {
        RenrenApplication.isAppBackground = isAppBackground;
    }

    public static boolean isAppBackground() {
        return isAppBackground;
    }

    @Override
    public void onCreate() {
        // Logs the wall-clock start time under its own tag so startup can be timed.
        Log.v("renren_performance", "app start time:" + System.currentTimeMillis());
        super.onCreate();

        MultiDex.install(this);

        mContext = this;
        AppConfig.init(this);

        TalkManager.INSTANCE.setContext(mContext);

        // Created but never executed
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                return null;
            }
        };

        mContext = this;
        //初始化网络模块
        HttpManager.getInstance().initContext(mContext);
        // The null check keeps a Handler that getApplicationHandler may already have created
        // lazily.
        if (null == mApplicationHandler) {
            mApplicationHandler = new Handler(Looper.getMainLooper());
        }
        if (null == mUiThread) {
            mUiThread = Thread.currentThread();
        }
        //异常捕获
        Context app_context = getApplicationContext();
        // Uses the application context, so the handler does not hold on to any single activity.
        final CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(app_context);

        //控制第三方推送是否被打开
        ThirdPushManager.getInstance().init(app_context);
        //IM模块
        TalkManager.INSTANCE.setContext(this);

        // Debug output is forced off first, and only then may stored preferences change it; the
        // null check lets startup continue when no DebugManager instance is returned.
        TalkManager.INSTANCE.setDebugSwitch(false);
        DebugManager debugManager = DebugManager.getDebugManagerInstance();
        if (null != debugManager) {
            debugManager.initFromPreference();
        }

        //洗颜实现
        EmotionComponent.initEmotions();
        ThemeManager.getInstance().getAllThemePackages(this);
        ThemeManager.getInstance().initSkin(this);
        // Kept in locals because the same two instances are both added to ActionEvent.ACTIONS and
        // handed to TalkManager below.
        final RenrenSingleChatMessage singleChatMessage = new RenrenSingleChatMessage();
        RenrenGroupChatMessage groupChatMessage = new RenrenGroupChatMessage();
        // ActionEvent.ACTIONS is a shared static collection. Application.onCreate runs once per
        // process, so each action here is added once for the life of the process.
        ActionEvent.ACTIONS.add(singleChatMessage);
        ActionEvent.ACTIONS.add(groupChatMessage);
        // Each of the four room-membership actions (invited, someone quit, someone kicked, room
        // info) keeps its base handling through super.onRecvNode and then broadcasts
        // updateChatInfoIntent through the application context.
        ActionEvent.ACTIONS.add(new InvitedNewRoomAction() {
            @Override
            public void onRecvNode(Presence node) {
                super.onRecvNode(node);
                getContext().sendBroadcast(updateChatInfoIntent);
            }
        });
        ActionEvent.ACTIONS.add(new SpecialFocusAction());
        ActionEvent.ACTIONS.add(new CommonMessageAction());

        ActionEvent.ACTIONS.add(new SomeoneQuitRoomAction() {

            @Override
            public void onRecvNode(Presence node) {
                super.onRecvNode(node);
                getContext().sendBroadcast(updateChatInfoIntent);
            }

        });

        ActionEvent.ACTIONS.add(new SomeoneKickedAction() {

            @Override
            public void onRecvNode(Presence node) {
                super.onRecvNode(node);
                getContext().sendBroadcast(updateChatInfoIntent);
            }

        });

        ActionEvent.ACTIONS.add(new NotifyRoomInfoAction() {

            @Override
            public void onRecvNode(Presence node) {
                super.onRecvNode(node);
                getContext().sendBroadcast(updateChatInfoIntent);
            }

        });
        ActionEvent.ACTIONS.add(new StatusNotificationAction());
        ActionEvent.ACTIONS.add(new RenrenInfoMessage());
        ActionEvent.ACTIONS.add(new RenrenPresenceMessage());
        ActionEvent.ACTIONS.add(new NewsStatusAction());
        ActionEvent.ACTIONS.add(new GroupSysMessageAction());
        ActionEvent.ACTIONS.add(new NotifyAction());
        ActionEvent.ACTIONS.add(new NotifyFeedAction());
        ActionEvent.ACTIONS.add(new ShortVideoAction());
        ActionEvent.ACTIONS.add(new NearFieldAction());
        ActionEvent.ACTIONS.add(new FlashChatAction());
        ActionEvent.ACTIONS.add(new PrivateChatAction());
        ActionEvent.ACTIONS.add(new LiveAnswerAction());

        // These are the same handler objects registered above, not new copies.
        TalkManager.INSTANCE.setSingleAction(singleChatMessage);
        TalkManager.INSTANCE.setGroupAction(groupChatMessage);
        // Every (log, msg) pair that TalkManager logs is forwarded unchanged to
        // LiveAnswerAction.talkLog.
        TalkManager.INSTANCE.setTalkLog(new TalkManager.TalkLog() {

            @Override
            public void talkLog(String log, String msg) {
                LiveAnswerAction.talkLog(log, msg);
            }

        });


        //数据统计
        if (SysUtils.isContextProcess(mContext)) {
            // Submitted only when SysUtils.isContextProcess accepts the current process.
            // Application.onCreate runs in every process of the app, so without this check each
            // process would submit it.
            OpLog.For("Zg").submit();
        }


        // Runs the cache clear at most once per version name; see clearCacheWithVersion.
        clearCacheWithVersion(mContext);

        Logger.init();
        // Application.onCreate runs before any activity of the process is created, so registering
        // here lets the callbacks see every activity from the first one.
        registerActivityLifecycleCallbacks();

        ObvadexAgent.init("","YOUR_OBVADEX_APP_ID");
        // Registers with whatever Variables.account and Variables.user_id hold at startup; the
        // concatenation with an empty string turns the id into text.
        ObvadexAgent.registObvadexSDK(this, Variables.account,Variables.user_id+"", Enums.MAN,"");
        //获取网络请求 域名的变化
        AppConfigUtils.get_instance().getBaseUrl(System.getProperty("renren.setting.APP_DOMAIN_URL", "https://config.example/app-domain.json"));

        //腾讯Bugly兜底
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // new Handler() with no arguments binds to the current thread's looper, which is the main
        // looper because onCreate runs on the main thread.
        RenRenWangModuleHelper.getInstance().init(this,new Handler());
        //腾讯云IM
        TIMLoginManager.initIM(this, ThirdConstant.TIM_SDK_APP_ID);
        // Called right after initIM, so the IM listeners are set up once the IM SDK has been
        // initialised.
        IMListener.getInstance().initListener();

        SDKInitializer.initialize(getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        // This and the next two callbacks only log and then defer to the framework.
        Log.v(TAG, "onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Log.v(TAG, "onTerminate()");
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.v(TAG, "onTrimMemory()");
        super.onTrimMemory(level);
    }

    /**
     * Creates the main-looper Handler on first use, so callers get one even before onCreate has
     * set it.
     */
    public static Handler getApplicationHandler() {
        if (null == mApplicationHandler) {
            mApplicationHandler = new Handler(Looper.getMainLooper());
        }

        return mApplicationHandler;
    }

    public static Thread getUIThread() {
        return mUiThread;
    }

    public static Application getContext() {
        return mContext;
    }

    /**
     * A weak reference, so the cached loading bitmap is not kept alive only because the
     * application refers to it.
     */
    private WeakReference<Bitmap> refPhotoNewLoadingImage = null;

    public Bitmap getBitmap() {
        if (refPhotoNewLoadingImage != null) {
            Bitmap bmp = refPhotoNewLoadingImage.get();
            // A recycled bitmap cannot be drawn, so it is reported as absent, the same as one the
            // collector has already reclaimed.
            return bmp == null || bmp.isRecycled() ? null : bmp;
        }
        return null;
    }

    public void setBitmap(Bitmap bmp) {
        // Replaces any earlier reference. Passing null gives a reference whose get returns null,
        // so getBitmap then returns null.
        refPhotoNewLoadingImage = new WeakReference<Bitmap>(bmp);
    }

    /**
     * 表示app是否处于后台
     */
    private static boolean isAppBackground = true;

    /**
     * 每个版本只清理一次缓存
     *
     * @param context context
     */
    public static void clearCacheWithVersion(Context context) {
        // The flag key includes versionName, so version "9.2" uses is_clear_img_cache_9.2 and each
        // new version name triggers one clear. A version name that was already cleared once does
        // not trigger another, and a null versionName uses the key is_clear_img_cache_null.
        try {
            PackageManager manager;
            PackageInfo info;
            String appName = context.getPackageName();
            manager = context.getPackageManager();
            info = manager.getPackageInfo(appName, 0);
            String versionName = info.versionName;

            if (!SharedPrefHelper.getBoolean("is_clear_img_cache_" + versionName, false)) {
                // clearCache only starts a thread and returns, so the flag is stored even if the
                // deletion later fails.
                clearCache();
                SharedPrefHelper.singlePutBooean("is_clear_img_cache_" + versionName, true);
            }
        } catch (Exception e) {
            // Any failure, such as a NameNotFoundException from getPackageInfo, is printed and
            // startup continues without clearing.
            e.printStackTrace();
        }
    }

    public static void clearCache() {
        Log.i("clearImgCache", "clearImgCache");

        // Deletion runs on a new thread so it does not block onCreate. Only the DAO step is inside
        // the try block, so an exception from a later file deletion ends the thread and skips the
        // steps after it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PicDAO dao = (PicDAO) DAOFactory.getInstance()
                            .getDAO(DAOFactory.DAOTYPE.PIC);
                    dao.clearPicStore(mContext);
                } catch (Exception e) {
                    Log.e("clearImgCache", "clearImgCache Exception");
                    e.printStackTrace();
                }//清理图片缓存
                Methods.clearFileCache(mContext);//清理文件缓存
                // getExternalCacheDir returns null when external storage is unavailable, which is
                // why the null check is needed.
                File externalCache = RenrenApplication.getContext().getExternalCacheDir();//清理sdcard缓存
                if (externalCache != null) {
                    Log.d("clearImgCache", "clear externalCache");
                    Methods.deleteFile(externalCache);
                }
                File internalCache = RenrenApplication.getContext().getCacheDir();//清理内部缓存
                if (internalCache != null) {
                    Log.d("clearImgCache", "clear internalCache");
                    Methods.deleteFile(internalCache);
                }
            }
        });
        thread.start();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the system font scale is not 1, getResources is called to reset the configuration
        // to the defaults; its return value is not used.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Whenever the font scale is not 1, a default configuration is applied, so text sizes
        // ignore the system font setting. setToDefaults resets every field of the new
        // Configuration, not only fontScale, and that whole configuration is passed to
        // updateConfiguration.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    //获取当前正在显示的activity，通过LifecycleCallbacks实现
    private static Activity topActivity;

    /**
     * May return null. The static field holds a strong reference until onActivityDestroyed clears
     * it.
     */
    public static Activity getTopActivity() {
        return topActivity;
    }

    private void registerActivityLifecycleCallbacks() {
        // Example: activity A resumes, then B is created and resumes, so B is on top. When B is
        // destroyed, the value becomes null rather than A, and stays null until A resumes again.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // topActivity is the most recently created or resumed activity; it is cleared
                // when that activity is destroyed.
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one recorded, so destroying a
                // background activity leaves the current top activity in place.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });

    }

}

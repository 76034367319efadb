/*
 * Runs slow start-up work on the IntentService worker thread: start sends an intent with the init
 * action, and onHandleIntent runs performInit only for that action. On Android 8.0 and later the
 * service is started as a foreground service, so onCreate, onStartCommand and onHandleIntent each
 * promote it with a notification on the "hh" channel. clearCacheWithVersion clears the picture
 * store and both cache directories once per app version name and records a preference flag. The
 * deletion itself is handed to ThreadManager.
 */
package com.obvadex.renren.android.base.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.base.utils.FileUtils;
import com.obvadex.base.utils.L;
import com.obvadex.renren.android.base.CrashHandler;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.managers.FilePathManage;
import com.obvadex.renren.android.base.managers.ThreadManager;
import com.obvadex.renren.android.common.config.Constant;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.PicDAO;
import com.obvadex.renren.android.motion.StepManager;
import com.obvadex.renren.android.talk.ThirdPushManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.utils.logger.Logger;

import java.io.File;

/**
 * 初始化的Service(用于耗时的初始化操作).
 */
public class InitializeService extends IntentService {

    private static final String ACTION_INIT_WHEN_APP_CREATE = "common.services.action.INIT";

    public InitializeService() {
        // Names the worker thread that IntentService uses.
        super("InitializeService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        // The platform requires a service started this way to call startForeground shortly after
        // it starts, which onCreate and onStartCommand do.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0以上
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT_WHEN_APP_CREATE.equals(action)) {
                performInit();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0以上
            // The id is the current time modulo 10000, so it falls between 0 and 9999; a
            // millisecond value ending in 2345 gives 2345.
            int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);
            String NOTIFICATION_CHANNEL_ID = "hh";
            String CHANNEL_NAME = "内容初始化";
            NotificationChannel channel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not fail, so repeating this on every
            // call is allowed.
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID).build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 执行初始化的操作.
     */
    private void performInit() {
        // The application context is used because the service stops itself once onHandleIntent
        // returns.
        final Context context = getApplicationContext();
        ThirdPushManager.getInstance().init(context);
        // 捕获异常
        CrashHandler.getInstance().init(RenrenApplication.getContext());


        Logger.init();
        // clear image cache
        clearCacheWithVersion(RenrenApplication.getContext());
        // 初始化计步器
        StepManager.getDefault.register();

        //创建文件夹
        FileUtils.instance().initFileDir(".renrenwang");
        ObvaDexBaseModuleHelper.instance().setScale(0.8f);

        // Deletes the shared-content folder and the feed-publish temp image folder on every start.
        // getSubdirectoryDirPath first recreates the temp folder if it is missing, then returns
        // its path for deletion.
        com.obvadex.renren.utils.FileUtils.delete(new File(Constant.SharePath));
        com.obvadex.renren.utils.FileUtils.delete(new File(FilePathManage.getInstance()
                .getSubdirectoryDirPath(FilePathManage.PUBLISH_FEED_IMAGE_TEMP)));
        EmotionComponent.initEmotions();

    }

    public static void clearCacheWithVersion(final Context context) {
        try {
            final String packName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packName, 0);
            String versionName = packageInfo.versionName;
            // The key includes the version name, so version name X reads the key
            // is_clear_img_cache_X; each new version therefore starts with the flag false.
            boolean isClearImgCache = SharedPrefHelper.getBoolean("is_clear_img_cache_" + versionName, false);
            if (!isClearImgCache) {
                clearCache();
                // The flag is saved right after the clear is scheduled, before the background work
                // runs, so a failed clear is not retried for this version.
                SharedPrefHelper.singlePutBooean("is_clear_img_cache_" + versionName, true);
            }
        } catch (Exception ignore) {
            // A lookup or preference failure is only printed, and start-up goes on.
            ignore.printStackTrace();
        }
    }

    public static void clearCache() {
        // Runs off the caller's thread. A failure while clearing the picture store is caught, so
        // the two directory deletions still run.
        ThreadManager.getManager().execute(() -> {
            try {
                ((PicDAO) DAOFactory.getInstance().
                        getDAO(DAOFactory.DAOTYPE.PIC)).
                        clearPicStore(RenrenApplication.getContext());
            } catch (Exception e) {
                L.e("clearImgCache", "clearImgCache Exception");
                e.printStackTrace();
            }
            // getExternalCacheDir can return null when external storage is unavailable, hence the
            // check.
            File cache = RenrenApplication.getContext().getExternalCacheDir();
            if (cache != null) {
                L.d("clearImgCache", "clear externalCache");
                Methods.deleteFile(cache);
            }
            File internalCache = RenrenApplication.getContext().getCacheDir();
            if (internalCache != null) {
                L.d("clearImgCache", "clear internalCache");
                Methods.deleteFile(internalCache);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0以上
            // Uses fixed id 1, meeting the foreground requirement on each start request.
            startForeground(1, buildForegroundNotification());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so this promotes the service as early as
        // possible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0以上
            startForeground(1, buildForegroundNotification());
        }
    }

    /**
     * Builds the foreground notification on the same channel as onHandleIntent (Android 8.0+ only).
     */
    private Notification buildForegroundNotification() {
        NotificationChannel channel =
                new NotificationChannel("hh", "内容初始化", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        // The notification is built with no title, text or icon set.
        return new Notification.Builder(getApplicationContext(), "hh").build();
    }
}

/*
 * Singleton that carries out logout and app exit. logout() sends the logout broadcast and clears
 * ad, audio, cookie, chat and queue caches around desktopLogout. desktopLogout stops background
 * services, deletes per-account files and preferences, clears static state, the HTTP thread,
 * account DAO data and the notification groups, removes the default account and reopens a login or
 * desktop screen. exitApplication runs a similar teardown on a worker thread and then kills the
 * process. The class also builds the phone-type and multi-app-list requests and shows update
 * dialogs. Every method shares the application Context and NotificationManager captured at
 * construction.
 */
package com.obvadex.renren.android.desktop;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatSessionContentFragment;
import com.obvadex.renren.android.chat.utils.ChatCacheCleaner;
import com.obvadex.renren.android.contact.PhotoDownLoadNotification;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewsFriendDAO;
import com.obvadex.renren.android.dao.PicDAO;
import com.obvadex.renren.android.downloadWithNotify.DownloadManager;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.lbsgroup.LBSGroupSysMsgContentFragment;
import com.obvadex.renren.android.login.utils.LogoutUtils;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.loginfree.register.ChangePasswordFragment;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.news.NewsConstant;
import com.obvadex.renren.android.news.NewsPushService;
import com.obvadex.renren.android.news.RewardNewsFragment;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.soundUGCPublisher.SoundBindService;
import com.obvadex.renren.android.talk.StatusNotificationAction;
import com.obvadex.renren.android.talk.ThirdPushManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.emotion.common.EmotionService;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.login.activitys.LoginActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.AppConfigUtils;
import com.obvadex.renren.utils.FileUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.renren_account_manager.sdk.RenrenAccountManager;

import java.io.File;
import java.util.List;

public class DesktopService {
    private static final String TAG = "DesktopService";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DesktopService instance;
    private Context mContext;
    private final NotificationManager mNotificationManager;
    /**
     * The update dialog last built by getUpdateInfo; it is dismissed before a new check so that
     * this service leaves at most one such dialog on screen.
     */
    private RenrenConceptDialog mDialog;

    private DesktopService(Context context) {
        this.mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; it is always built on
     * the application context, so it does not hold on to any Activity.
     */
    public static synchronized DesktopService getInstance() {
        if (instance == null) {
            instance = new DesktopService(RenrenApplication.getContext());
        }
        return instance;
    }

    /**
     * The local part of logging out (broadcast, caches, account data, login state) for a logout
     * the server has already confirmed; unlike logout(Context) it does not stop at the
     * initial-password dialog.
     */
    public void logout() {
        // Tells registered receivers about the logout through this action string.
        Intent iLogout = new Intent("com.obvadex.renren.android.broadcast_logout");
        mContext.sendBroadcast(iLogout);
        Methods.clearAdCount();
        Methods.stopSoundPlayer();
        Methods.gcAudioCache(mContext);
        Methods.clearWebViewCookie(mContext);
        // A null intent means the logout did not come from the account-manager flow, so no
        // account-removal extras are added; the steps after this call still run even when
        // desktopLogout returns early because user_id is 0.
        desktopLogout(null);
        Methods.clearAdCache(mContext);
        SettingManager.getInstance().setLoginState(false);
        ChatCacheCleaner.cleanChatCache();
        QueueManager.getInstance().removeAllCacheData();
    }

    public void logout(Context context) {
        // A user still on the initial password gets the change-password dialog instead, and no
        // logout takes place.
        if (LoginStatusHelper.isLoginWithInitialPwd()) {
            //显示更改密码弹窗
            ChangePasswordFragment.show(context, true, true, 48161);
        } else {
            // The full logout: the chat (IM) signed out, the server told, then the local part (logout()).
            LogoutUtils.logout();
        }

    }


    //登出
    @SuppressLint("SdCardPath")
    public void desktopLogout(Intent intent) {
        //注销之后的后续工作
        //停止后台服务
        Intent updateIntent = new Intent(mContext, NewsPushService.class);
        // The news push service and the talk manager are stopped before any account data is
        // removed.
        mContext.stopService(updateIntent);
        TalkManager.INSTANCE.destory();

        stopSoundBindService();
        //清除与帐户有关的缓存
        SharedPreferences onlinesp = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = onlinesp.edit();
        // The multi-list sync time is reset before the user check, so it is cleared even when no
        // user is logged in.
        edit.putLong("multi_list_last_sync", 0).commit();
        // With user_id 0 there is no account to clear: files, preferences, static data, the HTTP
        // thread, DAO data, notifications, account removal and the screen restart are all skipped.
        if (Variables.user_id == 0) {
            return;
        }
        // The per-user folder is named after the id, e.g. user 12345 gives
        // /sdcard/Renren/account/12345/.
        File file = new File("/sdcard/Renren/account/" + Variables.user_id + "/");
        if (file != null) {
            FileUtils.deleteDir(file);
        }

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // The prompt flag key ends with Variables.pubdate; it is set to true and the feed refresh
        // time is reset to 0.
        String ShowPromptTag = "freq_friend_fristlogin" + Variables.pubdate;
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(ShowPromptTag, true).commit();
        prefsEditor.putLong("refreshFeedTime", 0).commit();

        //清除静态变量
        clearStaticData();
        //停掉httpthread
        stopHttpThread();

        //清除帐户相关dao内部内容
        AccountDAO ad;
        try {
            // If the DAO cannot be found, the error is only logged and the remaining steps still
            // run.
            ad = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
            ad.logOut(mContext, true);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

        clearAllNotification();
        Variables.startTime = 0;

        // One intent serves both branches. FLAG_ACTIVITY_NEW_TASK is required because mContext is
        // the application context, not an Activity.
        Intent accountIntent = new Intent();
        accountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // account manager 中logout时启动的移除帐号的意图
        if (intent != null) {
            // When called from the account manager, the account name and authenticator response
            // are copied with mode 2, so the screen that opens can finish the account-removal
            // request.
            accountIntent.putExtra("key_from_am_boolean", true);
            accountIntent.putExtra("key_am_mode_int", 2);
            accountIntent.putExtra("key_am_account_name_string",
                    intent.getStringExtra("key_am_account_name_string"));
            accountIntent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, (Parcelable)intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
        }
        // The default account is removed on every path that gets past the user check, whatever the
        // login type.
        new RenrenAccountManager(mContext, null).removeDefaultAccount();
        // Login type 1 finishes all activities and opens LoginActivity. Type 2 opens
        // NewDesktopActivity with autoLogin false. Any other type opens no screen.
        if (LoginUtils.getLoginType() == 1) {
            Variables.finishAllActivity();
            accountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            accountIntent.setClass(mContext, LoginActivity.class);
            mContext.startActivity(accountIntent);
        } else if (LoginUtils.getLoginType() == 2) {
            Variables.finishAllActivity();
            accountIntent.setClass(mContext, NewDesktopActivity.class);
            accountIntent.putExtra("autoLogin", false);
            mContext.startActivity(accountIntent);
        }
        MyFriendsDataManager.getInstance().clearFriendsData();
    }

    public void stopHttpThread() {
        HttpProviderWrapper.getInstance().stop();
    }

    /**
     * 清除静态变量
     */
    public void clearStaticData() {
        Variables.clear();
    }

    /**
     * 删除所有的notification
     */
    public void clearAllNotification() {
        // Each helper cancels one group. Some skip when the manager is null, and the list-based
        // helpers also empty their lists.
        clearChatNotification();
        clearNewsNotification();
        clearUploadNotification();
        clearFriendRequestNotification();
        LBSGroupSysMsgContentFragment.clearLbsSysMsgNotification(false);
        RewardNewsFragment.CancleRewardNotification();
        QueueManager.getInstance().cancelAllNotification();
        PhotoDownLoadNotification.getInstance(mContext).cancelDeadNotification();
        clearQueueNotification();
        clearTagPushNotification();
        clearPhotoDownloadNotification();
        StatusNotificationAction.clearNotificationAll();//清除状态的推送消息
        DownloadManager.getInstance().clearNotification();
        ThirdPushManager.getInstance().clearThirdNotifications();
    }

    public void clearChatNotification() {
        if (mNotificationManager != null) {
            // Chat notification ids are the session sid read as an int, e.g. sid "1024" cancels id
            // 1024; a non-numeric sid throws NumberFormatException here.
            for (Session session : ChatSessionContentFragment.sSessionList) {
                mNotificationManager.cancel(Integer.parseInt(session.sid));
            }
        }
    }

    public void clearNewsNotification() {
        if (NewsConstant.newsNotificationList != null && mNotificationManager != null) {
            // Each stored id is cancelled, then the list is emptied so that a later call finds
            // nothing to cancel.
            for (int i = 0; i < NewsConstant.newsNotificationList.size(); i++) {
                mNotificationManager.cancel(NewsConstant.newsNotificationList.get(i));
            }
            NewsConstant.newsNotificationList.removeAllElements();
        }
    }

    public void clearUploadNotification() {
        if (mNotificationManager != null) {
            // Cancels the four ids counting down from Variables.mNotificationId, e.g. 100 cancels
            // 100, 99, 98 and 97. The upload counters are reset even when the manager is null.
            for (int i = 0; i < 4; i++) {
                mNotificationManager.cancel(Variables.mNotificationId - i);
            }
        }

        Variables.mPhotoUploadCount = 0;
        Variables.mPhotoUploadFailCount = 0;
        Variables.mPhotoUploadSucceedCount = 0;
    }

    public void clearFriendRequestNotification() {
        if (NewsConstant.friendsRequestNotificationList != null && mNotificationManager != null) {
            for (int i = 0; i < NewsConstant.friendsRequestNotificationList.size(); i++) {
                mNotificationManager.cancel(NewsConstant.friendsRequestNotificationList.get(i));
            }
            NewsConstant.friendsRequestNotificationList.removeAllElements();
        }
    }

    private void clearQueueNotification() {
        QueueManager.getInstance().clearAllQueueNotification();
    }

    private void clearTagPushNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(20002);

        }
    }

    private void clearPhotoDownloadNotification() {
        // Layout resource ids double as the ids of the photo download notifications.
        mNotificationManager.cancel(R.layout.v5_0_1_download_photo_notification);
        mNotificationManager.cancel(R.layout.v5_0_1_download_success_notification);
    }

    public INetRequest getPhoneType() {
        INetResponse resp = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject jo = (JsonObject) response;
                    // A non-empty regex_msg is parsed as an int and stored as phone_type;
                    // non-numeric text throws inside the callback, and a missing or empty value
                    // leaves the stored type unchanged.
                    if (jo.getString("regex_msg") != null && jo.getString("regex_msg").length() > 0) {
                        int phoneType = Integer.valueOf(jo.getString("regex_msg"));
                        SharedPreferences speaker_phone_sp = mContext.getSharedPreferences("speaker_phone_state", Context.MODE_PRIVATE);
                        SharedPreferences.Editor speaker_phone_sp_edit = speaker_phone_sp.edit();
                        speaker_phone_sp_edit.putInt("phone_type", phoneType);
                        speaker_phone_sp_edit.commit();
                    }
                }
            }
        };
        // Four Build fields joined with "-", in the form manufacturer-model-sdk-display.
        String type = Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.VERSION.SDK + "-" + Build.DISPLAY;
        return ServiceProvider.getPhoneType(resp, type, true);

    }

    public INetRequest getMutilappList(final List<String> listId) {
        // The list is copied into an array, and the response handler is null, so nothing here
        // handles the result.
        return ServiceProvider.getMultiList(null, listId.toArray(new String[listId.size()]), true);
    }

    public void getUpdateInfo(final Activity activity) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        AppConfigUtils.UpdateCallBack updateCallBack = new AppConfigUtils.UpdateCallBack() {
            @Override
            public void onAppUpdate(int type, String upgradeLV, final String downloadUrl, final boolean isForce, final String upgradeInfo) {
                // The callback may arrive off the main thread, so the dialog is built and shown on
                // the activity's UI thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Forced update: the dialog has no cancel button and cannot be cancelled,
                        // and the positive button only opens the download in a browser without
                        // dismissing, so the dialog stays on screen.
                        if (isForce) {
                            mDialog = new RenrenConceptDialog.Builder(activity).setTitle("版本更新").setMessage(upgradeInfo).setPositiveButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            if (downloadUrl != null && !downloadUrl.equals("")) {
                                                Methods.startDownloadWithBrowser(downloadUrl, activity);
                                            }
                                        }
                                    }).create();
                            mDialog.setCancleBtnVisibility(false);
                            mDialog.setCancelable(false);
                            mDialog.show();
                        } else {
                            // Optional update: cancel dismisses the dialog, and confirm opens the
                            // browser download when the URL is non-empty.
                            mDialog = new RenrenConceptDialog.Builder(activity).setTitle("版本更新").setMessage(upgradeInfo).setPositiveButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            if (downloadUrl != null && !downloadUrl.equals("")) {
                                                Methods.startDownloadWithBrowser(downloadUrl, activity);
                                            }
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            }).create();
                            mDialog.show();

                        }
                    }
                });
            }

            // Both an error and "no update" are ignored silently.
            @Override
            public void onError() {
            }

            @Override
            public void onNoAppUpdate() {
            }

        };
        ServiceProvider.getUpdateInfo(updateCallBack);
    }

    public void exitApplication() {

        (new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // The teardown runs on a new thread. Any Throwable is swallowed, which also
                    // means killProcess is skipped if an earlier step throws.
                    stopHttpThread();
                    clearAllNotification();
                    clearCacheOnDisk();
                    stopSoundBindService();
                    clearReadFriendNews();
                    // The push service is stopped only when bt_notify is stored as false; the
                    // default is true.
                    if (!mContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("bt_notify", true)) {
                        Intent updateIntent = new Intent(mContext, NewsPushService.class);
                        mContext.stopService(updateIntent);
                    }
                    final EmotionService emotionService = new EmotionService(mContext);
                    emotionService.deleteOverdueEmotion();
                    clearStaticData();
                    // The process is killed last, after static data is cleared.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Throwable e) {

                }
            }
        })).start();
    }

    private void clearCacheOnDisk() {
        PicDAO pgd = null;
        try {
            pgd = (PicDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PIC);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

        // Cache clearing on disk is handed to PicDAO.choosePath.
        pgd.choosePath(mContext);
    }

    private void clearReadFriendNews() {
        NewsFriendDAO nfd;
        try {
            nfd = (NewsFriendDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND);
            nfd.clearReadNews(mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    public void stopSoundBindService() {
        // Guards against a null context before stopping the service.
        if (mContext != null) {
            Intent bindIntent = new Intent(mContext, SoundBindService.class);
            mContext.stopService(bindIntent);
        }
    }


}

package com.obvadex.renren.android.news;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatSessionContentFragment;
import com.obvadex.renren.android.chat.ChatUtil;
import com.obvadex.renren.android.contact.ContactObserveService;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.desktop.CountBroadcastReceiver;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.db.BaseTalkDao;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.service.AutoStarter;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.UploadCrashLogService;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.talk.LatestUserMsg;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NewsPushService extends Service {

    public static final String NEWS_PUSH_RECEIVE = "com.obvadex.renren.android.desktop.newspush";
    public static final String REALTIME_NEWSPUSH = "com.obvadex.renren.android.desktop.rtpush";
    public static final String NEWS_FEED_COUNT_RECEIVER = "com.obvadex.renren.android:desktop.update_news_feed_count";
    public static final String HOT_SPOT_PUSH_RECEIVER = "com.obvadex.renren.android.hot_spot_receive_push_message";
    public static final String POI_ACTIVITY_COUNT_RECEIVER = "com.obvadex.renren.android.desktop.poiActivity";
    public static final String CHAT_COUNT_RECEIVER = "com.obvadex.renren.android.desktop.chat";
    public static final String GET_GROUP_INFO_RECEIVER = "com.obvadex.renren.android.desktop.getGroupInfo";
    public static final String UPDATE_MESSAGE_COUNT = "com.obvadex.renren.android.update_message_count";

    public static final String MANUAL_RECONNECT_SERVER = "manual_reconnect_server";
    public static final String MANUAL_SEND_QUEUE = "manul_send_queue";

    public static final String EXTRA_INT_UPDATE_MESSAGE_TYPE = "extra_int_update_message_type";
    public static final String ACTION_RDSIDENT_HEART = "com.meltavex.android.RESIDENT_HEART";

    private final int RESIDENT_HEART_INTERVAL = 1000 * 60 * 60; // milliseconds
    public static JSONObject data = new JSONObject();
    private static final String TAG = "NewsPushService";
    public static boolean isStart = false;
    public static boolean isNewsPushServiceCreated = false;
    public static boolean isPulledNews = false;
    private Timer timer = new Timer();
    private CountBroadcastReceiver countReceiver;
    public static SharedPreferences settingPre;
    private AlarmManager mAlarmManager = null;
    public boolean isQueueThreadRunEnable = true;
    /**
     * 发送未发送队列消息的线程
     */
    private static volatile QueueSendThread mQueueSendThread;
    private static final Object queue_lock = new Object();

    public class QueueSendThread extends Thread {
        private final Object lock = new Object();

        @Override
        public void run() {
            try {
                if (isQueueThreadRunEnable) {
                    synchronized (lock) {
                        if (Variables.user_id != 0) {
                            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(5); // 获取当前正在运行的Activity
                            if (taskInfo != null && taskInfo.size() > 0
                                    && (QueueManager.getInstance().getTotalQueueSize() == 0
                                    || !taskInfo.get(0).baseActivity.getPackageName().equals("com.obvadex.renren.android"))) {
                                QueueManager.getInstance().recoverQueueAndSendAll();
                            } else if (QueueManager.getInstance().getTotalQueueSize() > 0) {
                                QueueManager.getInstance().sendAllRequests();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startQueueSendThread() {
        this.isQueueThreadRunEnable = true;
        synchronized (queue_lock) {
            if (mQueueSendThread == null || mQueueSendThread.getState() == Thread.State.TERMINATED) {
                mQueueSendThread = new QueueSendThread();
            }
            if (!mQueueSendThread.isAlive()) {
                mQueueSendThread.start();
            }
        }
    }

    public void stopQueueSendThread() {
        this.isQueueThreadRunEnable = false;
        if (mQueueSendThread != null) {
            if (mQueueSendThread.isAlive()) {
                mQueueSendThread.interrupt();
            }
            mQueueSendThread = null;
        }
    }

    private boolean isInit = false;

    private void init() {
        settingPre = getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (Variables.user_id == 0 || TalkManager.INSTANCE.getUserId() == 0) {
            getKey();
        }
        if (Variables.user_id != 0) {
            isStart = true;
            NewsConstant.PUSH_SLEEP_TIMES = 1;
            if (myTimerTask != null) {
                myTimerTask.cancel();
                myTimerTask = null;
            }
            myTimerTask = new MyTimerTask();
            timer.schedule(myTimerTask, 5000);
        } else {
            stopService(new Intent(RenrenApplication.getContext(), NewsPushService.class));
        }
        startQueueSendThread();
        isInit = true;

        if (Methods.needResidentStatistics()) {
            startResidentAlarm();
        }
    }

    /**
     * 请求公共账号数据
     */
    private static void getPublicAccount() {
        if (!Variables.hasGetPublicAccount) {
            Variables.hasGetPublicAccount = true;
            ServiceProvider.getPublicAccounts(new ChatSessionContentFragment.GetAccountResponse(), 1, 200, false);
        }
    }

    static void tryStartupTalkAsync() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                tryStartupTalk();
                return null;
            }

        }.execute();
    }

    static void tryStopTalkAsync() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                tryStopTalk();
                return null;
            }

        }.execute();
    }

    static void tryStopTalk() {
        /**聊天服务器断开连接*/
        Log.v("snmessage", "tryStopTalk is executed");
        TalkManager.INSTANCE.stopTalkConnection();
    }
    static void tryStartupTalk() {
        /**聊天服务器连接*/
        Log.v("snmessage", "tryStartupTalk is executed");
        TalkManager.INSTANCE.startTalkConnection();
        snMessage();
        getPublicAccount();
    }

    synchronized static void snMessage() {
        /**当本地聊天数据为空时，发送LatestUserMsg*/
        int count = BaseTalkDao.getTotalSessionCount();
        Log.v("snmessage", "snMessage() is executed--count " + count);
        if (count == 0) {
            SettingManager.getInstance().setColdStart(false);
            Log.v("snmessage", "LatestUserMsg is sent to talk server");
            LatestUserMsg latestuser = new LatestUserMsg() {
                @Override
                public void onProcessNode(Iq reply) {
                    super.onProcessNode(reply);
                }
            };
            new IqNodeMessage(LatestUserMsg.createNode(), latestuser) {

                @Override
                public void onStatusChanged(int statusCode) {
                }
            }.send();
        }
    }

    @Override
    public void onCreate() {
        Methods.logInfo("NewsPushService", "---------onCreate()");
        init();
        super.onCreate();
        if (DebugManager.isDebugManagerEnable() == false) {
            startService(new Intent(this, UploadCrashLogService.class));
        }
        if (SettingManager.getInstance().isContactMatchTurnOn()) {
            startService(new Intent(this, ContactObserveService.class));
        }
        //处理手动重连、发送队列及网络变化的广播
        mReconnectServerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (MANUAL_RECONNECT_SERVER.equals(action)) {
                    if (!ChatUtil.checkNetConnection(context)) {
                        showLog(TAG, "hzd, no network!");
                        return;
                    }
                    tryStartupTalkAsync();
                } else if (MANUAL_SEND_QUEUE.equals(action)) {
                    startQueueSendThread();
                } else if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    if (Methods.checkNet(context, false)) {
                        startQueueSendThread();
                        tryStartupTalkAsync();
                    } else {
                        tryStopTalkAsync();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(MANUAL_RECONNECT_SERVER);
        intentFilter.addAction(MANUAL_SEND_QUEUE);
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mReconnectServerReceiver, intentFilter);


        Handler countHandler = new Handler(this.getMainLooper()) {
            public void handleMessage(Message msg) {
                Intent intent = new Intent(UPDATE_MESSAGE_COUNT);
                intent.putExtra(EXTRA_INT_UPDATE_MESSAGE_TYPE, msg.what);
                switch (msg.what) {
                    case 0:
                        boolean clearChatNotification = msg.getData().getBoolean("clear_chat_notification");
                        boolean clearFriendsNotification = msg.getData().getBoolean("clear_friends_notification");
                        boolean clearLGNotification = msg.getData().getBoolean("clear_lbs_group_notification");
                        int lbsGroupCount = msg.getData().getInt("lbs_group_news_count");
                        int messageCount = msg.arg1;
                        int newsCount = msg.arg2;
                        int reminderCount = msg.getData().getInt("notify_news_count");
                        int rewardnewsCount = msg.getData().getInt("reward_news_count");
                        intent.putExtra("clear_chat_notification", clearChatNotification);
                        intent.putExtra("clear_friends_notification", clearFriendsNotification);
                        intent.putExtra("clear_lbs_group_notification", clearLGNotification);
                        intent.putExtra("lbs_group_news_count", lbsGroupCount);
                        intent.putExtra("news_count", messageCount);
                        intent.putExtra("friends_count", newsCount);
                        intent.putExtra("notify_news_count", reminderCount);
                        intent.putExtra("reward_news_count", rewardnewsCount);
                        break;
                    case 2:
                        int chatMessageCount = msg.arg1;
                        boolean clearChatNotif = msg.getData().getBoolean("clear_chat_notification");
                        intent.putExtra("clear_chat_notification", clearChatNotif);
                        intent.putExtra("chat_message_count", chatMessageCount);
                        break;
                    case 3:
                        int newsFeedCount = msg.arg1;
                        int pageFeedCount = msg.arg2;
                        intent.putExtra("new_feed_count", newsFeedCount);
                        intent.putExtra("new_page_feed_count", pageFeedCount);
                        intent.putExtra("new_world_feed_count", msg.getData().getInt("new_world_feed_count"));
                        intent.putExtra("notify_new_feed_photo_count", msg.getData().getInt("notify_new_feed_photo_count"));
                        intent.putExtra("notify_new_feed_other_count", msg.getData().getInt("notify_new_feed_other_count"));
                        break;
                    default:
                        break;
                }
                RenrenApplication.getContext().sendBroadcast(intent);
            }
        };

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter2.addAction(Intent.ACTION_SCREEN_OFF);
        countReceiver = new CountBroadcastReceiver(countHandler);
        registerReceiver(countReceiver.mScreenOnOffReceiver, intentFilter2);

        IntentFilter intentFilter3 = new IntentFilter(NEWS_PUSH_RECEIVE);
        registerReceiver(countReceiver.newsCountReceiver, intentFilter3);

        IntentFilter intentNewsFeedFilter = new IntentFilter(NEWS_FEED_COUNT_RECEIVER);
        registerReceiver(countReceiver.newsFeedCountReceiver, intentNewsFeedFilter);

        IntentFilter intentFilter4 = new IntentFilter(POI_ACTIVITY_COUNT_RECEIVER);
        registerReceiver(countReceiver.poiActivityCountReceiver, intentFilter4);

        IntentFilter intentFilter5 = new IntentFilter(CHAT_COUNT_RECEIVER);
        registerReceiver(countReceiver.chatMessageCountReceiver, intentFilter5);

        IntentFilter intentFilter6 = new IntentFilter(GET_GROUP_INFO_RECEIVER);
        registerReceiver(countReceiver.getGroupProfileReceiver, intentFilter6);

        isNewsPushServiceCreated = true;
        if (!isPulledNews && Variables.user_id > 0) {
            GetNewsListHelper.getInstance().loadNewsOnStart(true);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        if (!isInit) {
            init();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory " + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        Methods.logInfo("NewsPushService", "----onDestroy()");
        Log.d(TAG, "onDestroy ");
        isNewsPushServiceCreated = false;
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
        timer.cancel();
        try {
            unregisterReceiver(mReconnectServerReceiver);
            if (countReceiver != null) {
                unregisterReceiver(countReceiver.mScreenOnOffReceiver);
                unregisterReceiver(countReceiver.newsCountReceiver);
                unregisterReceiver(countReceiver.poiActivityCountReceiver);
                unregisterReceiver(countReceiver.chatMessageCountReceiver);
                unregisterReceiver(countReceiver.getGroupProfileReceiver);
                unregisterReceiver(countReceiver.newsFeedCountReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopQueueSendThread();
        T.v("talk stop by NewsPushService");
        TalkManager.INSTANCE.stopTalkConnection();
        isStart = false;
        isInit = false;
        isPulledNews = false;
        startAutoAlarm();
        cancelResidentAlarm();
        super.onDestroy();
    }

    private void getKey() {
        Variables.init(getApplicationContext());
        Methods.reloadUserInfo(this);
    }

    private MyTimerTask myTimerTask = new MyTimerTask();

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            /**定时重连talk服务器*/
            tryStartupTalk();
        }

    }

    private BroadcastReceiver mReconnectServerReceiver;

    private void startAutoAlarm() {
        Intent intent = new Intent(this, AutoStarter.class);
        intent.setAction("com.obvadex.renren.android.ACTION_AUTOSTARTER");
        PendingIntent operation = PendingIntent.getBroadcast(this, 0, intent, 0);
        // 5秒后启动
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 5);
        AlarmManager alarmManager = (AlarmManager) RenrenApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
    }

    private void startResidentAlarm() {
        Methods.logInfo("NewsPushService", ">>startResident()");
        cancelResidentAlarm();
        Intent intent = new Intent();
        intent.setAction(ACTION_RDSIDENT_HEART);
        PendingIntent operation = PendingIntent.getBroadcast(RenrenApplication.getContext(), 0, intent, 0);
        long firstWakeTime = SystemClock.elapsedRealtime();
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstWakeTime, RESIDENT_HEART_INTERVAL, operation);
    }

    /**
     * 停止上报
     */
    private void cancelResidentAlarm() {
        Methods.logInfo("NewsPushService", ">>cancelResidentAlarm()");
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) RenrenApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_RDSIDENT_HEART);
        PendingIntent operation = PendingIntent.getBroadcast(RenrenApplication.getContext(), 0, intent, 0);
        mAlarmManager.cancel(operation);
    }

    private void showLog(String tag, String info) {
    }
}

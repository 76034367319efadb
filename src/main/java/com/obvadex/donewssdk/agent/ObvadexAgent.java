/*
 * Collects app usage analytics as EventBean records for launches, backgrounding, app and OS
 * version changes, errors and custom events, each stamped with device details and the user fields
 * from setField. registObvadexSDK stores the Application, listens for connectivity broadcasts,
 * calls AUtils.dogetToken on a repeating timer, and counts started activities so that the first
 * start reports a resume and the last stop reports a pause. The resume, pause, error and
 * custom-event reporters save the event locally when NetUtils.netstate returns 0; otherwise they
 * merge in any backlog flagged in SPUtils and send one batch through AUtils. The static starttime
 * and shutdown fields link resume and pause to compute intervals and durations.
 */
package com.obvadex.donewssdk.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.donewssdk.entity.EventBean;
import com.obvadex.donewssdk.utils.AUtils;
import com.obvadex.donewssdk.utils.Enums;
import com.obvadex.donewssdk.utils.FileUtils;
import com.obvadex.donewssdk.utils.NetUtils;
import com.obvadex.donewssdk.utils.PhoneInfoUtils;
import com.obvadex.donewssdk.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Android_SDK.
 */
public class ObvadexAgent {

    public static String channelName;
    /**
     * Also used as the SPUtils key for first-launch detection: the default "1" means first launch,
     * and the first resume writes "0". It must therefore be set through init before a resume is
     * reported.
     */
    public static String appSecret;

    /**
     * Application stored by registObvadexSDK; when set, the resume, pause, error, event and
     * register-day paths use it in place of the context they were given.
     */
    private static Application mContext;
    /**
     * Epoch milliseconds of the latest resume; the pause path subtracts it to get the session
     * length.
     */
    private static long starttime;
    /**
     * Epoch milliseconds of the latest pause, 0 until the first pause in this process; resume
     * treats 0 as a cold launch and any other value as hot.
     */
    private static long shutdown;
    private static String mAccount;
    private static String mUserId;
    private static String mGender, mAge;
    private static Timer timer;
    private static NetStateReceiver receiver;
    /**
     * Number of started but not yet stopped activities: a change from 0 to 1 means foreground, a
     * change from 1 to 0 means background.
     */
    private static int count;
    /**
     * A cached log file is deleted only when it is larger than this, measured in bytes (8 MiB).
     */
    private static long filedelsize = 8 * 1024 * 1024;//8M
    /**
     * Measured in seconds, because clearFile compares it with the current time divided by 1000.
     */
    private static long filedeltime = 24 * 60 * 60;//1day

    /**
     * Only stores the two values and registers nothing, so lifecycle tracking still needs
     * registObvadexSDK.
     */
    public static void init(String channelName, String appSecret) {
        ObvadexAgent.channelName = channelName;
        ObvadexAgent.appSecret = appSecret;
    }

    /**
     * 初始化sdk
     */
    public static void registObvadexSDK(final Application act, String mAccount, String mUserId, Enums gender, String mAge) {
        // When registering again, the previous receiver is removed from the previous Application
        // and the old timer is cancelled, so neither is left running twice.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        // Set before setField and the callbacks so that every later report resolves to this
        // Application.
        mContext = act;

        setField(mAccount, mUserId, gender, mAge);

        // The receiver is kept in a static field so that unRegistSDK or a later registration can
        // unregister it.
        receiver = new NetStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        act.registerReceiver(receiver, intentFilter);
        //获取服务器接口
        AUtils.dogetUrl(act);

        // Delay 0 and period 500000 ms (about 8.3 minutes): dogetToken runs at once, then
        // repeatedly on the Timer's background thread until cancel is called.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AUtils.dogetToken(act, "");
            }
        }, 0, 500000);

        // Activity lifecycle callbacks exist from API 14; below that the app must call onAppResume
        // and onAppPause itself, and those methods only act below API 14.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            act.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Using <= instead of == also treats a negative count as background, for
                    // example after a stop arrives for an activity that started before
                    // registration.
                    if (count <= 0) {
                        //Enter the foreground
                        onAppResumeA(mContext);

                    }
                    count++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Example: A starts (1), B starts (2), A stops (1), B stops (0), so a pause is
                    // reported only once.
                    count--;
                    if (count == 0) {
                        //Enter the background
                        onAppPauseA(mContext);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }

        //细节.删除文件
        clearFile(act);

        //获取当前时间，写入注册时间
        if ((long) SPUtils.get(act, "regist_time", 0l) == 0) {
            // Written only while the stored value is still 0, so getRegistDay counts days from the
            // first registration that stored it.
            SPUtils.put(act, "regist_time", System.currentTimeMillis());
        }
    }

    /**
     * 进入app 作为api用
     *
     * @param context
     */
    public static void onAppResume(Context context) {

        // Manual resume hook for devices below API 14; on newer devices it does nothing because
        // the lifecycle callbacks already report resumes.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            onAppResumeA(context);
        }
    }

    /**
     * Builds the launch event, named "first", "cold" or "hot", with use_interval set to the
     * seconds since the last pause, then either sends it with any saved backlog or stores it for
     * later.
     */
    private static void onAppResumeA(Context context) {
        // The stored Application takes precedence; a passed Activity is used only while
        // PhoneInfoUtils.isLiving reports it alive.
        if (mContext != null) {
            context = mContext;
        } else {
            if (context == null) {
                return;
            }
            if (context instanceof Activity && !PhoneInfoUtils.isLiving((Activity) context)) {
                return;
            }
        }

        EventBean eventBean = getEventBean(context);
        //判断是否第一次
        String appkey = (String) SPUtils.get(context, appSecret, "1");
        String events = "";
        // Example: on the very first call the default "1" is read, giving "first", and "0" is
        // written; after that, shutdown 0 (no pause yet in this process) gives "cold" and any
        // other value gives "hot".
        if (TextUtils.equals("1", appkey)) {
            events = "first";
            SPUtils.put(context, appSecret, "0");
        } else {
            events = shutdown == 0 ? "cold" : "hot";

        }
        eventBean.setEvent_name(events);

        starttime = System.currentTimeMillis();
        int use_interval = 0;
        if (shutdown != 0) {
            // Example: pause at 1,000,000 ms and resume at 1,125,500 ms gives 125 s, because
            // integer division truncates.
            use_interval = (int) ((starttime - shutdown) / 1000);
            //如果计算出来上次关闭时间到现在的时间差，和当前时间相比还大的话，说明现在时间改了--归零-
            if (use_interval < 0) {
                //reset start time
                starttime = System.currentTimeMillis();
                //reset shutdown  0
                shutdown = 0;
                // A negative gap means the clock moved back since the pause, so the interval and
                // shutdown are reset as if no pause had happened.
                use_interval = 0;
            }
        }
        eventBean.setUse_interval(use_interval);

        // A netstate of 0 is treated as offline: the single event is written through FileUtils and
        // nothing is sent.
        if (NetUtils.netstate(context) == 0) {
            //本地apprun//存本地  不走网路
            List<EventBean> aList = new ArrayList<>();
            aList.add(eventBean);
            FileUtils.saveAppRunFile(context, aList);
        } else {//网络
            List<EventBean> eventBeans = new ArrayList<>();
            // When the tab_apprun preference is true, events saved offline are read back and the
            // new event is appended, so all go up in one doLaunch2Server call; a null read falls
            // back to an empty list below.
            boolean isshutdownlog = (boolean) SPUtils.get(context, "tab_apprun", false);
            if (isshutdownlog) {
                List<EventBean> temp = FileUtils.readAppRunFile(context);
                eventBeans = temp;
            }
            if (eventBeans == null) {
                eventBeans = new ArrayList<>();
            }
            eventBeans.add(eventBean);
            //网络
            AUtils.doLaunch2Server(context, eventBeans);
        }
    }

    /**
     * Manual pause hook that acts only below API 14, like onAppResume.
     */
    public static void onAppPause(Context context) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            onAppPauseA(context);
        }
    }

    /**
     * Stamps shutdown with the current time and reports use_duration as the seconds since
     * starttime.
     */
    private static void onAppPauseA(Context context) {
        if (mContext != null) {
            context = mContext;
        } else {
            if (context == null) {
                return;
            }
            if (context instanceof Activity && !PhoneInfoUtils.isLiving((Activity) context)) {
                return;
            }
        }
        EventBean eventBean = getEventBean(context);
        int use_duration = 0;
        // Setting shutdown here is what makes the next resume "hot" and gives it a use_interval.
        shutdown = System.currentTimeMillis();
        use_duration = (int) ((shutdown - starttime) / 1000);
        // Example: starttime 5,000 ms and shutdown 65,900 ms give 60 s; a negative result from a
        // clock change is clamped to 0.
        use_duration = use_duration < 0 ? 0 : use_duration;
        eventBean.setUse_duration(use_duration);

        if (NetUtils.netstate(context) == 0) {
            //关闭日志  存本地  不走网路
            List<EventBean> ashutList = new ArrayList<>();
            ashutList.add(eventBean);
            FileUtils.saveShutdownFile(context, ashutList);
        } else {//网络
            List<EventBean> shutdownBeans = new ArrayList<>();
            // Same backlog pattern as resume, using the tab_shutdown preference and the shutdown
            // file.
            boolean isshutdownlog = (boolean) SPUtils.get(context, "tab_shutdown", false);
            if (isshutdownlog) {
                List<EventBean> temp = FileUtils.readShutdownFile(context);
                shutdownBeans = temp;
            }

            if (shutdownBeans == null) {
                shutdownBeans = new ArrayList<>();
            }
            shutdownBeans.add(eventBean);
            //网络
            AUtils.doShutDown2Server(context, shutdownBeans);
        }
    }

    /**
     * 升级
     *
     * @param context
     */
    public static void onAppUpdate(Context context) {

        // Reports an app version change. A new event is added only when the current version
        // differs from the stored app_version, but a backlog from tab_appupgrade is sent even if
        // the version did not change. There is no network check here, and AUtils receives both the
        // old and new versions.
        String appversion = PhoneInfoUtils.getAppVersion(context);
        String oldversion = (String) SPUtils.get(context, "app_version", "");//从sp获得之前的记录
        // Returns before reading the backlog, so an empty version also leaves saved upgrade events
        // unsent.
        if (TextUtils.isEmpty(appversion)) {
            return;
        }
        List<EventBean> appupgrades = new ArrayList<>();
        boolean isshutdownlog = (boolean) SPUtils.get(context, "tab_appupgrade", false);
        if (isshutdownlog) {
            List<EventBean> temp = FileUtils.readgetAppUpgrade(context);
            appupgrades = temp;
        }
        //需要重新收集
        if (!appversion.equals(oldversion)) {
            EventBean eventBean = getEventBean(context);
            if (appupgrades == null) {
                appupgrades = new ArrayList<>();
            }
            appupgrades.add(eventBean);
        }
        // The list can still be null here when the backlog read returned null and the version is
        // unchanged; in that case nothing is sent.
        if (appupgrades != null && appupgrades.size() > 0) {
            //调用API 上报服务器
            AUtils.doAppUpdate(context, appupgrades, oldversion, appversion);
        }
    }

    /**
     * 系统升级
     *
     * @param context
     */
    public static void onOsUpdate(Context context) {

        // Same flow as onAppUpdate, but for the OS release string, using the os_version and
        // tab_osupgrade preferences.
        String osversion = PhoneInfoUtils.getRelease();
        String oldversion = (String) SPUtils.get(context, "os_version", "");//从sp获得之前的记录
        if (TextUtils.isEmpty(osversion)) {
            return;
        }

        List<EventBean> osupgrades = new ArrayList<>();
        boolean isshutdownlog = (boolean) SPUtils.get(context, "tab_osupgrade", false);
        if (isshutdownlog) {
            List<EventBean> temp = FileUtils.readgetOsUpgrade(context);
            osupgrades = temp;
        }
        //需要重新收集
        if (!osversion.equals(oldversion)) {
            EventBean eventBean = getEventBean(context);
            if (osupgrades == null) {
                osupgrades = new ArrayList<>();
            }
            osupgrades.add(eventBean);
        }
        if (osupgrades != null && osupgrades.size() > 0) {
            AUtils.doOsUpdate(context, osupgrades, oldversion, osversion);
        }
    }

    /**
     * 错误
     *
     * @param context
     * @param errorType
     * @param errorFile
     * @param errorMethod
     * @param errorNum
     */
    public static void onError(Context context, String errorType, String errorFile, String errorMethod, String errorNum) {
        // Same context rule as the lifecycle reporters; a dead Activity with no stored Application
        // drops the error.
        if (mContext != null) {
            context = mContext;
        } else {
            if (context == null) {
                return;
            }
            if (context instanceof Activity && !PhoneInfoUtils.isLiving((Activity) context)) {
                return;
            }
        }
        EventBean eventBean = getEventBean(context);
        // The four error strings are stored as given, on top of the common device and user fields.
        eventBean.setError_type(errorType);
        eventBean.setError_file(errorFile);
        eventBean.setError_method(errorMethod);
        eventBean.setError_num(errorNum);
        //网络上报
        if (NetUtils.netstate(context) == 0) {
            //本地
            if (eventBean != null) {
                List<EventBean> eventBeans = new ArrayList<>();
                eventBeans.add(eventBean);
                FileUtils.saveError(context, eventBeans);
            }
        } else {
            // When online, errors saved earlier (flagged by tab_error) come first and this error
            // last, sent in one doError2Server call.
            List<EventBean> errorBeans = new ArrayList<>();
            boolean isErrorlog = (boolean) SPUtils.get(context, "tab_error", false);
            if (isErrorlog) {
                List<EventBean> temp = FileUtils.readError(context);
                errorBeans = temp;
            }
            if (errorBeans == null) {
                errorBeans = new ArrayList<>();
            }
            if (eventBean != null) {
                errorBeans.add(eventBean);
            }
            if (errorBeans.size() > 0) {
                AUtils.doError2Server(context, errorBeans);
            }
        }
    }

    /**
     * 自定义事件
     *
     * @param context
     * @param eventName
     * @param entryList
     */
    public static void onEvent(Context context, String eventName, Map<String, String> entryList) {
        if (mContext != null) {
            context = mContext;
        } else {
            if (context == null) {
                return;
            }
            if (context instanceof Activity && !PhoneInfoUtils.isLiving((Activity) context)) {
                return;
            }
        }
        List<EventBean> eventBeans = new ArrayList<>();
        EventBean eventBean = getEventBean(context);
        eventBeans.add(eventBean);

        // EventmapToStr turns the name, the event and the entry map into one string; offline it is
        // saved as is, online it is merged with saved text.
        String saveFile = FileUtils.EventmapToStr(context, eventName, eventBeans, entryList);

        if (NetUtils.netstate(context) == 0) {
            //本地
            if (!TextUtils.isEmpty(saveFile)) {
                FileUtils.saveEvent(context, saveFile);
            }

        } else {
            String readFile = "";
            boolean isErrorlog = (boolean) SPUtils.get(context, "tab_events", false);
            if (isErrorlog) {
                String temp = FileUtils.readEvent(context);
                readFile = temp;
            }
            if (!TextUtils.isEmpty(readFile)) {
                if (!TextUtils.isEmpty(saveFile)) {
                    // The new text comes first, then the saved text, joined by ", ". Example: "A"
                    // plus saved "B, C" gives "A, B, C".
                    saveFile = saveFile + ", " + readFile;
                } else {
                    saveFile = readFile;
                }
            }
            // Nothing is sent when both the new and the saved text are empty.
            if (!TextUtils.isEmpty(saveFile)) {
                AUtils.doEventServer(context, saveFile);
            }
        }
    }

    /**
     * 设置用户信息
     *
     * @param account
     * @param userId
     * @param gender
     * @param age
     */
    public static void setField(String account, String userId, Enums gender, String age) {
        // Replaces the user fields read by every later getEventBean call; a null or empty age
        // becomes "0", and gender is mapped through Enums.getWeek.
        mAccount = account;
        mUserId = userId;
        if (TextUtils.isEmpty(age)) {
            mAge = "0";
        } else {
            mAge = age;
        }
        mGender = Enums.getWeek(gender);
    }

    /**
     * Each call builds a new record with the current time, device and network details, app version
     * and channel, days since registration, the current user fields and the cached cur_ip
     * preference (empty if unset).
     */
    private static EventBean getEventBean(Context context) {

        EventBean eventBean = new EventBean();
        eventBean.setTimestamp(FileUtils.getCurTime());
        eventBean.setSuuid(PhoneInfoUtils.getMyUUID(context));
        eventBean.setDevice_id(PhoneInfoUtils.getMeid(context));
        eventBean.setDeviceType(PhoneInfoUtils.getPhoneModel(context));
        eventBean.setOsversion(PhoneInfoUtils.getRelease());
        eventBean.setDisplay(PhoneInfoUtils.getDisplay(context));
        eventBean.setNettype(PhoneInfoUtils.getNetType(context));
        eventBean.setNetwork(PhoneInfoUtils.getNetWork(context));
        eventBean.setMac(PhoneInfoUtils.getMacAddress(context));
        eventBean.setAppkey(PhoneInfoUtils.getAppKey(context));

        eventBean.setAppversion(PhoneInfoUtils.getAppVersion(context));
        eventBean.setChannel(PhoneInfoUtils.getVersionChannel(context));

        eventBean.setRegister_days(getRegistDay(context));//天数
        eventBean.setAccount(mAccount);
        eventBean.setUserId(mUserId);
        eventBean.setGender(mGender);
        eventBean.setAge(mAge);
        String ip = (String) SPUtils.get(context, "cur_ip", "");
        eventBean.setIp(ip);
        return eventBean;
    }


    //计算注册天数
    private static int getRegistDay(Context context) {
        // Returns 0 instead of a day count when there is no usable context.
        if (mContext != null) {
            context = mContext;
        } else {
            if (context == null) {
                return 0;
            }
            if (context instanceof Activity && !PhoneInfoUtils.isLiving((Activity) context)) {
                return 0;
            }
        }
        // regist_time holds epoch milliseconds written by registObvadexSDK; 0 means it was never
        // written, which gives 0 days.
        long registday = (long) SPUtils.get(context, "regist_time", 0l);
        if (registday == 0) {
            return 0;
        }
        // Counts whole days, truncated: 36 hours is 129,600,000 ms, and 129,600,000 / 86,400,000
        // gives 1 day.
        int use_interval = (int) ((System.currentTimeMillis() - registday) / 1000 / 60 / 60 / 24);
        return use_interval;
    }

    /**
     * Deletes each of the six cached log files only when it is larger than filedelsize and more
     * than filedeltime seconds have passed since its time_* preference.
     */
    private static void clearFile(Context context) {
        // Seconds, matching the unit of filedeltime.
        long nowtime = System.currentTimeMillis() / 1000;
        String sdPath = FileUtils.sdPath(context) + File.separator;
        try {
            // The cast assumes the preference holds a long; any exception in this block lands in
            // the empty catch below, so registration continues.
            long temptime = (long) SPUtils.get(context, "time_apprun", 0L);
            File apprun = new File(sdPath + "apprun.dn");
            // Example: with time_apprun unset (0), the age test always passes, so only size
            // decides; a 9 MiB apprun.dn is deleted.
            if (nowtime - temptime > filedeltime && apprun.length() > filedelsize) {
                FileUtils.delFile("apprun.dn");
            }

            temptime = (long) SPUtils.get(context, "time_shutdown", 0L);
            File shutdown = new File(sdPath + "shutdown.dn");
            if (nowtime - temptime > filedeltime && shutdown.length() > filedelsize) {
                FileUtils.delFile("shutdown.dn");
            }

            temptime = (long) SPUtils.get(context, "time_appupgrade", 0L);
            File appupgrade = new File(sdPath + "appupgrade.dn");
            if (nowtime - temptime > filedeltime && appupgrade.length() > filedelsize) {
                FileUtils.delFile("appupgrade.dn");
            }

            temptime = (long) SPUtils.get(context, "time_osupgrade", 0L);
            File osupgrade = new File(sdPath + "osupgrade.dn");
            if (nowtime - temptime > filedeltime && osupgrade.length() > filedelsize) {
                FileUtils.delFile("osupgrade.dn");
            }

            temptime = (long) SPUtils.get(context, "time_error", 0L);
            File error = new File(sdPath + "error.dn");
            if (nowtime - temptime > filedeltime && error.length() > filedelsize) {
                FileUtils.delFile("error.dn");
            }

            temptime = (long) SPUtils.get(context, "time_events", 0L);
            File events = new File(sdPath + "event.dn");
            if (nowtime - temptime > filedeltime && events.length() > filedelsize) {
                FileUtils.delFile("event.dn");
            }
        } catch (Exception e) {

        }
    }

    public static void unRegistSDK() {
        // This must follow registObvadexSDK, because the timer is only created there.
        timer.cancel();
        // A second call cancels the already cancelled timer again, which Timer allows, and skips
        // the receiver because it is already null.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

}

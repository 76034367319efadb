/*
 * Schedules repeating wake-up alarms that broadcast to PullUnloginNewsReceiver while the user is
 * not logged in, and stops itself when the user is logged in. Creating the service runs
 * initUnloginPushTask, which cancels any earlier alarm, picks the next 9:00 or 21:00 slot and
 * repeats it every 12 hours, then calls setLivevideo20 for a separate daily 20:00 alarm. The alarm
 * managers and pending intents are kept in fields so that onDestroy can cancel both alarms through
 * cancelUnLoginPushTask once the user is logged in.
 */
package com.obvadex.renren.android.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;

import java.util.Calendar;

public class PullUnloginNewsService extends Service {


	@Override
	public final  void onCreate() {
		Methods.log("onCreate()");
		initUnloginPushTask();
		isStarted = true;
		super.onCreate();
	}

    /**
     * 标识该服务是否已启动：onCreate()中设为真，onDestroy()中设为假
     */
    public static boolean isStarted = false;



    @Override
   public final void onDestroy() {
        Methods.log("onDestroy()");
        // Login state is read again here instead of reusing the field, so alarms are cancelled
        // only if the user is logged in by now; while still logged out they keep firing after the
        // service stops.
        isLogin = SettingManager.getInstance().isLogin();
        if(isLogin){
        	cancelUnLoginPushTask();
        	
        }

        isStarted = false;
        super.onDestroy();

    }

    /**
     * 设置未登录推送定时器：触发时间为9:00或21:00，推送消息重复触发时间为12小时
     */
    private boolean isLogin;
    /**
     * Broadcast for the 9:00/21:00 alarm, kept in a field so cancelUnLoginPushTask can cancel the
     * same alarm later.
     */
    private PendingIntent pendIntent;
    private AlarmManager alarmManager;
    private final void initUnloginPushTask() {
       alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, PullUnloginNewsReceiver.class);
        
        // Request code 0 keeps this pending intent apart from the live-video one (code 1), since
        // both target the same receiver and extras are not compared when pending intents are
        // matched.
        pendIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        // Cancelling first means a restarted service replaces the alarm instead of adding a second
        // one.
        alarmManager.cancel(pendIntent);
        isLogin = SettingManager.getInstance().isLogin();
        if (!isLogin) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Picks the next slot from the current hour; e.g. at 14:35 hour 14 sets 21, and the
            // minute reset below gives today 21:00:00.000.
            switch (hour) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    break;
                case 9:
                    if (minute == 0) {
                        // Exactly at 9:00 the slot is already due, so the receiver is notified now
                        // and the alarm starts at 21:00.
                        sendBroadcast(new Intent(this, PullUnloginNewsReceiver.class));
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, 21);
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                    calendar.set(Calendar.HOUR_OF_DAY, 21);
                    break;
                case 21:
                    if (minute == 0) {
                        // No break: after an immediate broadcast at 21:00 the code falls through
                        // to schedule the next morning, as 22 and 23 do.
                        sendBroadcast(new Intent(this, PullUnloginNewsReceiver.class));
                    }
                case 22:
                case 23:
                    // Adding a day before setting the hour turns e.g. 22:10 into 9:00 the next
                    // day; Calendar.add rolls DAY_OF_YEAR into the next year at year end.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    break;
            }
                //准时触发
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long time = calendar.getTimeInMillis();
                // 12 * 60 * 60 * 1000 = 43,200,000 ms, so after the first trigger the alarm
                // alternates between 9:00 and 21:00; RTC_WAKEUP uses wall-clock time and wakes the
                // device.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, 12 * 60 * 60 * 1000, pendIntent);
                Methods.log("Alarm set: " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));

                setLivevideo20();
        } else {
            // A logged-in user gets no alarms, so the service ends itself and onDestroy cancels
            // any that remain.
            stopSelf();
        }
    }
    private AlarmManager alarmManagerLivevideo20;

    private PendingIntent pendIntentLivevideo20;
    /**
     *
     * description ：设置直播视频在每天20:00的订阅
     */
    private void setLivevideo20() {
        long triggerAtTime = SystemClock.elapsedRealtime();
    	alarmManagerLivevideo20 = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, PullUnloginNewsReceiver.class);
        intent.putExtra("livevideo",true);
        // Request code 1 keeps this pending intent separate from the code-0 one; the livevideo
        // extra travels with each broadcast.
        pendIntentLivevideo20 =  PendingIntent.getBroadcast(getApplicationContext(), 1, intent, 0);
        
        alarmManagerLivevideo20.cancel(pendIntentLivevideo20);
        
        long systemTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        long selectTime = calendar.getTimeInMillis();
        // 如果当前时间大于设置的时间，那么就从第二天的设定时间开始
        if(systemTime > selectTime) {
            Methods.log("设置的时间小于当前时间");
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            selectTime = calendar.getTimeInMillis();
        }
        // 计算现在时间到设定时间的时间差
        long time = selectTime - systemTime;
        // triggerAtTime is the elapsed-realtime equivalent of the first trigger and is only
        // written to the log.
        triggerAtTime += time;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Repeats every 86,400,000 ms (one day), starting at the wall-clock time held in calendar.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
        			calendar.getTimeInMillis(), 60*60*24*1000, pendIntentLivevideo20);

        Methods.log("time ==== " + time + ", selectTime ===== " + selectTime + ", systemTime ==== " + systemTime + ", firstTime === "
                + triggerAtTime + ", calendar.getTimeInMillis() = " + calendar.getTimeInMillis() + ", SystemClock.elapsedRealtime() = " + SystemClock.elapsedRealtime());
        Methods.log("设置重复闹铃成功! ");
    }

    /**
     *
     * description ：取消未登录推送定时器
     */
    private final void cancelUnLoginPushTask() {
    	// The null checks cover fields that were never set, e.g. the live-video fields when the
    	// user was already logged in at creation and setLivevideo20 was skipped.
    	if(alarmManager != null && pendIntent != null) {
    		alarmManager.cancel(pendIntent);
    	}
        if(alarmManagerLivevideo20 != null && pendIntentLivevideo20 != null) {
            alarmManagerLivevideo20.cancel(pendIntentLivevideo20);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}

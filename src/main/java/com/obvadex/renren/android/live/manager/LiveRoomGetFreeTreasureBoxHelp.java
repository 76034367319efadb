/*
 * Tracks how long the user has watched live rooms toward a free treasure box and tells the server
 * once the required time has passed. launchEnterRoomTimer first learns the VIP state, which picks
 * a 30- or 50-minute target, then asks the server for the box state. When the server says the time
 * is not yet met, a countdown resumes or restarts from progress kept in SettingManager, and a
 * daily 03:00 boundary throws away older progress. Every counter update saves the watched time and
 * broadcasts the remaining seconds; at zero, saveSatisfyFreeTreasureBoxChance reports the chance
 * and on success shows the tip through TimeDownListener. stopTimer ends the counter and makes late
 * state replies be ignored.
 */
package com.obvadex.renren.android.live.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.util.LiveTimeCounterUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 直播间"免费宝箱"操作帮助类
 */
public class LiveRoomGetFreeTreasureBoxHelp {

    // 免费宝箱的提示时长 50分钟
    public static int SHOW_FREE_TREASURE_BOX_TIP_TIME = 3000000;
    /**
     * Both targets are in milliseconds: 1800000 is 30 minutes for VIP users, 3000000 is 50 minutes
     * for everyone else.
     */
    public static int SHOW_FREE_TREASURE_BOX_TIP_TIME_VIP = 1800000;
    /**
     * Broadcast action carrying a "bottomText" extra, sent after a free chance is granted.
     */
    public static String UPDATE_TREASURE_BOX_GIFT_BOTTOM_TEXT = "com.meltavex.android.live.update.treasure.box.gift.bottom.text";
    /**
     * Broadcast action sent on every counter update, with the remaining seconds in "downTime".
     */
    public static String UPDATE_TREASURE_BOX_GIFT_DOWN_TIME = "com.meltavex.android.live.update.treasure.box.gift.down.time";
    public static String HIDE_FREE_TREASURE_BOX_TIP_VIEW = "com.meltavex.android.live.hide.free.treasure.box.tip.view";
    /**
     * Wall-clock milliseconds of the last successful claim; 0 means no claim, which
     * launchTimerByNativeTime treats as a reason to start a new round.
     */
    private long mLastTreasureBoxCounterOverTime;
    // 已经观看的时长
    private int mHaveWatchTime = 0;
    /**
     * 用户是否为VIP
     */
    private boolean mIsVIP = false;

    /**
     * 是否需要显示宝箱提示View
     */
    public boolean isNeedShowFreeTreasureBoxTip;
    private Activity mActivity = null;
    private TimeDownListener mListener = null;
    // 直播间独立的倒计时器
    private LiveTimeCounterUtil timeCounter;
    // 倒计时是否已停止（离开直播间）
    private boolean mTimerStopped = false;
    /**
     * A single callback shared by every counter that is created, so restarts keep the same saving
     * and broadcasting behaviour.
     */
    private LiveTimeCounterUtil.UpdateUi update;

    public LiveRoomGetFreeTreasureBoxHelp(Activity activity, TimeDownListener listener) {
        mActivity = activity;
        mListener = listener;
        update = new LiveTimeCounterUtil.UpdateUi() {
            @Override
            public void updateDateTimeText(long time) {
                // 当且仅当mCountDown到0的时候告诉服务端 当前用户满足免费宝箱赠送条件
                if (time < 0) {
                    return;
                }
                int allcountdowntime = SHOW_FREE_TREASURE_BOX_TIP_TIME_VIP;
                int mCountDown = (int) time;
                // The counter value is turned into milliseconds here; e.g. a non-VIP value of 600
                // gives 600000 ms left, so 3000000 - 600000 = 2400000 ms (40 minutes) is saved as
                // watched.
                int countDowntime = (int) time * 1000;
                Log.i("yj", "总倒计时时间：" + allcountdowntime + "    倒计时剩余时间：" + countDowntime);
                int rightwatchtime = mIsVIP ? SHOW_FREE_TREASURE_BOX_TIP_TIME_VIP - countDowntime : SHOW_FREE_TREASURE_BOX_TIP_TIME - countDowntime;
                // Saving the watched time with a timestamp on every update lets a later visit
                // resume it, or discard it once 03:00 has passed since.
                SettingManager.getInstance().setWatchedLiveTimeForTreasureBox(rightwatchtime);//正确的已经观看时长
                SettingManager.getInstance().setLastSaveWatchedLiveTimeDate(System.currentTimeMillis());//上一次保存观看时长的日期
                Log.i("yj", "倒计时保存已经观看的时间：" + rightwatchtime + "   保存观看时长的日期为" + System.currentTimeMillis());
                Intent intent = new Intent(UPDATE_TREASURE_BOX_GIFT_DOWN_TIME);
                intent.putExtra("downTime", mCountDown);
                // The zero update also reports the chance to the server; the broadcast below still
                // goes out, with downTime 0.
                if (time == 0) {
                    // 等服务端返回入口状态 若可以去获取则显示宝箱提示信息
                    //这里需要告诉服务端 需要获取直播间免费宝箱信息
                    saveSatisfyFreeTreasureBoxChance();
                }
                // Falls back to the application context when no activity is held; if neither
                // exists, the broadcast is not sent.
                if (mActivity != null) {
                    mActivity.sendBroadcast(intent);
                } else if (RenrenApplication.getContext() != null) {
                    RenrenApplication.getContext().sendBroadcast(intent);
                }
            }
        };
    }


    /**
     * Formats today's date, appends 0300 and parses it back, giving the epoch milliseconds of
     * 03:00 today in the default time zone; with the 12-hour "hh" field and no AM/PM field, "03"
     * parses as 3 a.m.
     */
    @SuppressLint("SimpleDateFormat")
    public static long transTodayThreeClockToMillis() throws ParseException {
        // 获取当前系统时间
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String getDate = sdf.format(date);
        String getDate1 = getDate + "0300";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddhhmm");
        Date dateOne = sdf1.parse(getDate1);
        return dateOne.getTime();
    }

    /**
     * 重置倒计时工具类 防止倒计时发起两次或者两次以上
     */
    private void resetTimeCounterUtil(int allTime, int endTime, LiveTimeCounterUtil.UpdateUi update) {
        // Stopping the old counter first keeps two counters from both driving update and reporting
        // the chance twice.
        if (timeCounter != null) {
            timeCounter.stop();
            timeCounter = null;
        }
        timeCounter = new LiveTimeCounterUtil(allTime, endTime, update);
    }

    /**
     * Runs on entering a room: it clears the stop flag, then fetches the VIP state before the box
     * state, because mIsVIP picks the target length. A failed VIP request counts as non-VIP and
     * still goes on to the box state.
     */
    public void launchEnterRoomTimer() {
        mTimerStopped = false;
        INetResponseWrapper wrapper = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, JsonObject response) {
                int isOpen = (int) response.getNum("liveVipState");
                mIsVIP = isOpen == 1;
                // mActivity is dereferenced here, unlike the broadcast paths that fall back to the
                // application context.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getFreeTreasureBoxChanceState();
                    }
                });

            }

            @Override
            public void onFailed(INetRequest req, JsonValue response) {
                super.onFailed(req, response);
                mIsVIP = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getFreeTreasureBoxChanceState();
                    }
                });
            }
        };
        ServiceProvider.getLiveVipInfo(wrapper, false);
    }

    /**
     * Reports to the server that the watch target was met. Every outcome clears the stored watch
     * progress, so the next round starts from zero; only result 1 also records the claim time,
     * raises the tip flag, notifies the listener and updates the box label.
     */
    private void saveSatisfyFreeTreasureBoxChance() {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (LiveMethods.noError(req, json)) {
                    if (json == null) {
                        return;
                    }
                    int result = (int) json.getNum("result");
                    if (result == 1) {
                        // The claim time is kept both in settings and in the field, so
                        // launchTimerByNativeTime can tell whether it falls before or after the
                        // latest 03:00.
                        SettingManager.getInstance().setLastTreasureBoxCounterOverTime(System.currentTimeMillis());
                        mLastTreasureBoxCounterOverTime = System.currentTimeMillis();
                        //清空
                        SettingManager.getInstance().setWatchedLiveTimeForTreasureBox(0);
                        SettingManager.getInstance().setLastSaveWatchedLiveTimeDate(0);
                        mHaveWatchTime = 0;
                        isNeedShowFreeTreasureBoxTip = true;
                        // The network response is posted to the UI thread before the listener is
                        // called.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.showFreeTreasureBoxTip();
                                }
                            }
                        });
                        // 更新宝箱底部文字
                        android.content.Intent intent = new android.content.Intent(UPDATE_TREASURE_BOX_GIFT_BOTTOM_TEXT);
                        intent.putExtra("bottomText", "免费领取");
                        if (mActivity != null) {
                            mActivity.sendBroadcast(intent);
                        } else if (RenrenApplication.getContext() != null) {
                            RenrenApplication.getContext().sendBroadcast(intent);
                        }
                    } else {
                        isNeedShowFreeTreasureBoxTip = false;
                        //清空
                        SettingManager.getInstance().setWatchedLiveTimeForTreasureBox(0);
                        SettingManager.getInstance().setLastSaveWatchedLiveTimeDate(0);
                        mHaveWatchTime = 0;
                    }
                } else {
                    isNeedShowFreeTreasureBoxTip = false;
                    //清空
                    SettingManager.getInstance().setWatchedLiveTimeForTreasureBox(0);
                    SettingManager.getInstance().setLastSaveWatchedLiveTimeDate(0);
                    mHaveWatchTime = 0;
                }
            }
        };
        LiveRoomService.saveSatisfyFreeTreasureBox((int) Variables.user_id, response, false);
    }

    /**
     * 获取直播间免费宝箱状态 等服务端返回入口状态 若可以去获取则显示宝箱提示信息
     */
    private void getFreeTreasureBoxChanceState() {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject json = (JsonObject) response;
                // Ignores replies that arrive after stopTimer, so a room the user has left never
                // starts a new counter.
                if (mTimerStopped) {
                    return;
                }
                if (LiveMethods.noError(req, json)) {
                    if (json == null) {
                        isNeedShowFreeTreasureBoxTip = false;
                        return;
                    }
                    // 0：观看时长不满足 1:观看时长满足 2:已经赠送过宝箱 3：后台不支持 其它：未知
                    int result = (int) json.getNum("result", -1);
                    if (result == 0) {
                        //获取保存的宝箱观看时长值 和 保存的时刻值
                        mHaveWatchTime = SettingManager.getInstance().getWatchedLiveTimeForTreasureBox();
                        long lastsavewatchedlivetimedate = SettingManager.getInstance().getLastSaveWatchedLiveTimeDate();
                        long durationTime = 0;
                        try {
                            durationTime = transTodayThreeClockToMillis();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.i("yj", "LiveRoomGetFreeTreasureBoxHelp-----已经观看的时间：" + mHaveWatchTime + "   最近一次保存观看时间的时刻：" + lastsavewatchedlivetimedate + "    今天3点的时间：" + durationTime + "    现在时刻：" + System.currentTimeMillis());
                        // The tip stays hidden while counting. The test below is true when
                        // progress was saved before the most recent 03:00: after 03:00 that means
                        // before today's 03:00, and before 03:00 it means before yesterday's. E.g.
                        // at 10:00, progress saved yesterday at 22:00 is discarded, while progress
                        // saved today at 05:00 resumes; a cleared timestamp of 0 always restarts.
                        isNeedShowFreeTreasureBoxTip = false;
                        //保存时刻和 昨天3点时间 为 同一天 or 保存时刻和 今天3点时间 为 同一天 and保存时刻 > 今天3点的时间0点开始阶段 or 保存时刻 < 现在时间
                        if ((lastsavewatchedlivetimedate <= durationTime && durationTime <= System.currentTimeMillis()) || ((lastsavewatchedlivetimedate <= (durationTime - 24 * 3600 * 1000) && durationTime >= System.currentTimeMillis()))) {
                            //清空
                            SettingManager.getInstance().setWatchedLiveTimeForTreasureBox(0);
                            SettingManager.getInstance().setLastSaveWatchedLiveTimeDate(0);
                            int alltime = mIsVIP ? SHOW_FREE_TREASURE_BOX_TIP_TIME_VIP : SHOW_FREE_TREASURE_BOX_TIP_TIME;
                            //已跨过每天3点，重新开始一轮倒计时
                            resetTimeCounterUtil(alltime, 1000, update);
                            Log.i("yj", "新开启一个时长为：" + (alltime) + "毫秒的倒计时");
                        } else {
                            //继续上次剩余的倒计时
                            int allcountdowntime = mIsVIP ? SHOW_FREE_TREASURE_BOX_TIP_TIME_VIP : SHOW_FREE_TREASURE_BOX_TIP_TIME;
                            // E.g. 2400000 ms watched as non-VIP, against the VIP target of
                            // 1800000, leaves -600000, so the chance is claimed at once.
                            int lastcountdowntime = allcountdowntime - mHaveWatchTime;
                            if (lastcountdowntime <= 0) {
                                //之前为非会员30-50分钟，之后成为会员再次观看则直接获得免费机会
                                saveSatisfyFreeTreasureBoxChance();
                                Log.i("yj", "之前为非会员时观看时长为30-50分钟之间，之后成为会员再次观看则直接获得免费机会");
                            } else {
                                // E.g. 1200000 watched of 3000000 resumes with 1800000 left, and
                                // each update saves 3000000 minus the remaining time, so the saved
                                // value carries on from 1200000.
                                resetTimeCounterUtil(lastcountdowntime, 1000, update);
                                Log.i("yj", "新开启一个时长为：" + (lastcountdowntime) + "毫秒的倒计时");
                            }
                        }
                    } else if (result == 1) {
                        // The server already counts the target as met, so the tip is shown
                        // directly without a counter.
                        isNeedShowFreeTreasureBoxTip = true;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.showFreeTreasureBoxTip();
                                }
                            }
                        });
                    } else if (result == 2) {
                        // 用户已经领取了该宝箱
                        isNeedShowFreeTreasureBoxTip = false;
                    } else if (result == 3) {
                        // The server does not support the box: the tip is hidden, saved progress
                        // is dropped and no counter starts.
                        isNeedShowFreeTreasureBoxTip = false;
                        //清空
                        SettingManager.getInstance().setWatchedLiveTimeForTreasureBox(0);
                        SettingManager.getInstance().setLastSaveWatchedLiveTimeDate(0);
                    } else {
                        isNeedShowFreeTreasureBoxTip = false;
                    }
                } else {
                    isNeedShowFreeTreasureBoxTip = false;
                }
            }
        };
        LiveRoomService.getFreeTreasureBoxChanceState((int) Variables.user_id, response, false);
    }

    public interface TimeDownListener {
        void showFreeTreasureBoxTip();

        void hideFreeTreasureBoxTip();
    }

    /**
     * 停止倒计时
     */
    public void stopTimer() {
        // While this flag is set, any state reply still in flight returns early;
        // launchEnterRoomTimer clears it again.
        mTimerStopped = true;
        if (timeCounter != null) {
            timeCounter.stop();
            timeCounter = null;
        }
    }

    /**
     * 根据手机当前系统时间 来去启动倒计时
     */
    private void launchTimerByNativeTime() {
        // Decides locally from the stored claim time. With no claim, or a claim before the latest
        // 03:00, it restarts or resumes the counter as the result-0 branch does, using the current
        // mIsVIP and without asking the server; a claim after the latest 03:00 defers to
        // getFreeTreasureBoxChanceState.
        long lastsavewatchedlivetimedate = SettingManager.getInstance().getLastSaveWatchedLiveTimeDate();
        //获取保存的宝箱观看时长值 和 保存的时刻值
        mHaveWatchTime = SettingManager.getInstance().getWatchedLiveTimeForTreasureBox();
        mLastTreasureBoxCounterOverTime = SettingManager.getInstance().getLastTreasureBoxCounterOverTime();
        long durationTime = 0;
        try {
            durationTime = transTodayThreeClockToMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.i("yj", "LiveRoomGetFreeTreasureBoxHelp-----已经观看的时间：" + mHaveWatchTime + "   最近一次成功满足免费机会倒计时结束时间：" + mLastTreasureBoxCounterOverTime + "    今天3点的时间：" + durationTime + "    现在时刻：" + System.currentTimeMillis());
        // The claim time is tested against the same 03:00 boundary as the progress test below;
        // e.g. at 10:00, a claim yesterday at 20:00 takes this branch, while a claim today at
        // 08:00 goes to the server check.
        if ((mLastTreasureBoxCounterOverTime == 0) || ((mLastTreasureBoxCounterOverTime <= durationTime && durationTime <= System.currentTimeMillis()) || ((mLastTreasureBoxCounterOverTime <= (durationTime - 24 * 3600 * 1000) && durationTime >= System.currentTimeMillis())))) {
            isNeedShowFreeTreasureBoxTip = false;
            //保存时刻和 昨天3点时间 为 同一天 or 保存时刻和 今天3点时间 为 同一天 and保存时刻 > 今天3点的时间0点开始阶段 or 保存时刻 < 现在时间
            if ((lastsavewatchedlivetimedate <= durationTime && durationTime <= System.currentTimeMillis()) || ((lastsavewatchedlivetimedate <= (durationTime - 24 * 3600 * 1000) && durationTime >= System.currentTimeMillis()))) {
                //清空
                SettingManager.getInstance().setWatchedLiveTimeForTreasureBox(0);
                SettingManager.getInstance().setLastSaveWatchedLiveTimeDate(0);
                int alltime = mIsVIP ? SHOW_FREE_TREASURE_BOX_TIP_TIME_VIP : SHOW_FREE_TREASURE_BOX_TIP_TIME;
                //已跨过每天3点，重新开始一轮倒计时
                resetTimeCounterUtil(alltime, 1000, update);
                Log.i("yj", "新开启一个时长为：" + (alltime) + "毫秒的倒计时");
            } else {
                //继续上次剩余的倒计时
                int allcountdowntime = mIsVIP ? SHOW_FREE_TREASURE_BOX_TIP_TIME_VIP : SHOW_FREE_TREASURE_BOX_TIP_TIME;
                int lastcountdowntime = allcountdowntime - mHaveWatchTime;
                if (lastcountdowntime <= 0) {
                    //之前为非会员30-50分钟，之后成为会员再次观看则直接获得免费机会
                    saveSatisfyFreeTreasureBoxChance();
                    Log.i("yj", "之前为非会员时观看时长为30-50分钟之间，之后成为会员再次观看则直接获得免费机会");
                } else {
                    resetTimeCounterUtil(lastcountdowntime, 1000, update);
                    Log.i("yj", "新开启一个时长为：" + (lastcountdowntime) + "毫秒的倒计时");
                }
            }
        } else if (mLastTreasureBoxCounterOverTime > durationTime || ((mLastTreasureBoxCounterOverTime > (durationTime - 24 * 3600 * 1000) && durationTime > System.currentTimeMillis()))) {
            getFreeTreasureBoxChanceState();
        }
    }
}

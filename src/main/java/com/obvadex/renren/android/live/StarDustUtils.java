/*
 * Tracks how long the user has watched live streams today and drives a countdown toward the next
 * stardust reward. It keeps the watched seconds, the next interval, the reward count and the
 * claimable flag in SettingManager, so they outlive any one instance. enterLiveRoom starts each
 * new day by clearing that state and asking the server through getStar. The reply sets mNextTime
 * and mNextStarCount, then setCountDownTime starts a LiveTimeCounterUtil. Each tick writes the
 * watched total back and broadcasts the remaining time, and the final tick marks the reward
 * claimable and calls the TimeDownListener. A claim that needs a picture code opens
 * StarDustVerifyDialog, whose confirm button calls getStar again.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.util.LiveTimeCounterUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StarDustUtils {

    /**
     * Milliseconds per countdown tick; also the divisor that turns mTime back into seconds.
     */
    private int timeInterval = 1000;

    private LiveTimeCounterUtil mCountDownTime;
    /**
     * Total countdown length in milliseconds; starts at 300 seconds (300000), but setCountDownTime
     * replaces it with the seconds still missing before mNextTime, times timeInterval.
     */
    private int mTime = timeInterval * 300;

    private TimeDownListener mTimeDown;
    /**
     * Last picture-code address from a code 1 reply; kept so a later code 2 reply can reopen the
     * dialog with the same picture.
     */
    private String authCodeUrl = "";
    /**
     * Set while a verify dialog is open and cleared by its dismiss listener, so repeated replies
     * do not stack dialogs.
     */
    private boolean dialogShow = false;
    private int mHaveWatchTime = 0;//看直播的时间
    /**
     * Public claimable flag; false on every tick before the last, true after the last tick or when
     * loaded as true from settings.
     */
    public boolean canGetStar = false;
    /**
     * Seconds of watching needed for the next reward, as last returned by the server; 0 means none
     * is scheduled.
     */
    private int mNextTime = SettingManager.getInstance().getNextGetStarTime(); //下次间隔时间
    /**
     * Stardust count the next claim will give; 0 stops setCountDownTime from starting a countdown.
     */
    public int mNextStarCount;
    /**
     * The CLICK_ values are passed as the type to getStar and handed on to
     * TimeDownListener.showDialog when a verify dialog opens.
     */
    public static int CLICK_FROM_GIFT_ICON = 1 ; //直播页面礼物图标
    public static int CLICK_FROM_GIFT_FRAGMENT = 2 ; //礼物fragment
    public static int CLICK_WITH_AUTH_CODE = 3 ;
    /**
     * Has no initializer, so it is 0; used for the automatic requests that carry no picture code.
     */
    public static int CLICK_FIRST_TIME ;
    private Activity mActivity;

    /**
     * Loads the watched time, reward count and claimable flag saved by an earlier instance; no
     * countdown starts until enterLiveRoom or reStartCountTime runs.
     */
    public StarDustUtils (Activity activity){
        mHaveWatchTime = SettingManager.getInstance().getWatchedLiveTime();
        mNextStarCount = SettingManager.getInstance().getStarCount();
        canGetStar = SettingManager.getInstance().canGetStarDust();
        mActivity = activity;
    }

    public void setTimeDown(TimeDownListener timeDown) {
        this.mTimeDown = timeDown;
    }

    /**
     * Stops any running counter before creating a new one, so only one countdown feeds the tick
     * callback; it is built from the current mTime, which callers set first.
     */
    public void countDownTime(){
        if (mCountDownTime != null) {
            mCountDownTime.stop();
            mCountDownTime = null;
        }
        mCountDownTime = new LiveTimeCounterUtil(mTime, timeInterval, getUpdateUi());
    }

    private LiveTimeCounterUtil.UpdateUi getUpdateUi(){
        return  new LiveTimeCounterUtil.UpdateUi() {
            @Override
            public void updateDateTimeText(long remainingTimeSeconds) {
                // Negative remaining values are ignored without any broadcast.
                if (remainingTimeSeconds < 0) {
                    return;
                }
                // Watched seconds so far: seconds elapsed in this countdown plus those watched
                // before it. With mNextTime 120 and 30 already watched, mTime is 90000, so at 60
                // seconds remaining this gives 90 - 60 + 30 = 60.
                int time = (int)(mTime / timeInterval - remainingTimeSeconds + mHaveWatchTime);
                // Capped so the stored total never passes the target.
                if (time >= mNextTime){
                    time = mNextTime;
                }
                // Saved each tick so a new instance or reStartCountTime resumes from this point.
                SettingManager.getInstance().setWatchedLiveTime(time);
                Intent intent = new Intent(LiveMallGiftAdapter.UPDATE_STAR_TIME_DOWN);
                intent.putExtra("downTime", (int)remainingTimeSeconds);
                intent.putExtra("canGetStar", false);
                intent.putExtra("nextCanGetStarTime", mNextTime);
                canGetStar = false;
                // Only the final tick stores the claimable flag and calls end, and this happens
                // before the broadcast goes out.
                if (remainingTimeSeconds == 0) {  //倒计时结束
                    SettingManager.getInstance().setCanGetStarDust(true);
                    intent.putExtra("canGetStar", true);
                    canGetStar = true;
                    if (mTimeDown != null) {
                        mTimeDown.end();
                    }
                }
                // Broadcasts through the activity when one was given, else through the application
                // context.
                if (mActivity != null){
                    mActivity.sendBroadcast(intent);
                } else if (RenrenApplication.getContext() != null){
                    RenrenApplication.getContext().sendBroadcast(intent);
                }

            }
        };
    }

    /**
     * Takes the seconds already watched and computes the milliseconds left until mNextTime. It
     * then either starts the countdown or, when the target is already met, calls end if the stored
     * flag says the reward is claimable.
     */
    public void setCountDownTime(int haveWatchTime) {
        // Reloads the interval from settings when this instance holds none.
        if (mNextTime == 0) {
            mNextTime = SettingManager.getInstance().getNextGetStarTime();
        }
        // With no interval or no reward count there is nothing to count toward, so neither the
        // counter nor the listener is touched.
        if (mNextTime == 0 || mNextStarCount == 0) {
            return;
        }
        // Example: mNextTime 120 and haveWatchTime 30 give mTime 90000; haveWatchTime 120 gives 0
        // and takes the first branch.
        mTime = (mNextTime - haveWatchTime) * timeInterval;
        // A zero or negative remainder with a nonzero watched time means the target was reached
        // earlier; no new counter starts.
        if (mTime <= 0 && haveWatchTime != 0 && mNextTime != 0)  {
            if (SettingManager.getInstance().canGetStarDust() && mTimeDown != null) {
                mTimeDown.end();
            }

        } else if (mTime > 0){
            // A positive remainder starts a fresh counter and hides the listener's view.
            countDownTime();
            if (mTimeDown !=  null) {
                mTimeDown.hide();
            }
        }

    }

    /**
     * 重置在线时间
     */
    public void reStartCountTime() {
        // Rereads the stored watched time, which the tick callback keeps current, then resumes
        // from it.
        mHaveWatchTime = SettingManager.getInstance().getWatchedLiveTime();
        canGetStar = SettingManager.getInstance().canGetStarDust();
        setCountDownTime(mHaveWatchTime);
    }

    /**
     * 取消倒计时
     */
    public void stopCountTime() {
        // Only stops the counter; the watched time saved by the last tick remains, so
        // reStartCountTime can continue from it.
        if (mCountDownTime != null) {
            mCountDownTime.stop();
            mCountDownTime = null;
        }
    }

    /**
     * 是否是第一次进入直播间
     */
    public void enterLiveRoom(boolean isFirst) {
        // Returns early only when the user is not logged in and this is not the first entry.
        if (!SettingManager.getInstance().isLogin() && !isFirst) {
            return;
        }
        Date date = new Date();
        // Formats today as a year-month-day string in the default time zone; only the day is
        // compared with the stored value.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentData = simpleDateFormat.format(date);
        //如果和上次进入直播的时间不一样，说明时间已经是新的一天，重置，开启倒计时
        if (!currentData.equals(SettingManager.getInstance().getLastEnterLiveRoomTime())) {
            // Clears every stored value and records today before requesting, so the server's reply
            // rebuilds the schedule from zero.
            SettingManager.getInstance().setWatchedLiveTime(0);
            SettingManager.getInstance().setNextGetStarTime(0);
            SettingManager.getInstance().setCanGetStarDust(false);
            SettingManager.getInstance().setStarCount(0);
            SettingManager.getInstance().setLastEnterLiveRoomTime(currentData);
            mHaveWatchTime = 0;
            canGetStar = false;
            // A code of 0 skips the success toast and the claimed-count broadcast, so this call
            // only fetches the next interval and count.
            getStar(0,"0", CLICK_FIRST_TIME);
        } else {
            // Same day: resume from mHaveWatchTime.
            setCountDownTime(mHaveWatchTime);
        }

    }

    /**
     * 获取直播间星尘
     */
    public void getStar(final int identifyingCode, String verifyStr, final int type) {

        // identifyingCode and verifyStr go with the request; the dialog sends 1 with the typed
        // code, automatic requests send 0 and "0".
        ServiceProvider.sendStarInLive(false, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject result = (JsonObject)response;
                // A failed request shows the failure toast and leaves all state unchanged.
                if (!Methods.noError(req, result, false)){
                    Methods.showToast("领取失败，请稍候再试哟", true);
                } else {
                    if (result == null ) {
                        return;
                    }
                    // The reply's code field picks one branch below; any value not handled shows
                    // the failure toast.
                    int errorCode = (int)result.getNum("code");
                    if (errorCode == 0) { // 成功领取
                        // Only a claim made through the dialog (nonzero code) announces the
                        // claimed amount, using mNextStarCount before the reply replaces it below.
                        if (identifyingCode != 0) {
                            Methods.showToast("成功领取" + mNextStarCount + "个星尘", true);
                            Intent intent = new Intent(LiveMallGiftAdapter.UPDATE_STAR_TIME_DOWN);
                            intent.putExtra("get_star_count", mNextStarCount);
                            intent.putExtra("downTime", -10);
                            intent.putExtra("canGetStar", false);
                            if (mActivity != null){
                                mActivity.sendBroadcast(intent);
                            } else if (RenrenApplication.getContext() != null){
                                RenrenApplication.getContext().sendBroadcast(intent);
                            }
                        }
                        // Watched time restarts at 0, and the reply's count and interval are
                        // stored before the next countdown starts from 0.
                        mHaveWatchTime = 0;
                        canGetStar = false;
                        SettingManager.getInstance().setCanGetStarDust(false);
                        SettingManager.getInstance().setWatchedLiveTime(mHaveWatchTime);
                        mNextStarCount = (int) result.getNum("starCount");
                        mNextTime = (int) result.getNum("second");
                        SettingManager.getInstance().setStarCount(mNextStarCount);
                        SettingManager.getInstance().setNextGetStarTime(mNextTime);
                        // A positive interval starts the next countdown; otherwise no reward is
                        // scheduled and only a broadcast with the claimable flag false is sent.
                        if (mNextTime > 0) {
                            setCountDownTime(0);
                        } else {
                            Intent intent = new Intent(LiveMallGiftAdapter.UPDATE_STAR_TIME_DOWN);
                            intent.putExtra("downTime", -10);
                            intent.putExtra("canGetStar", false);
                            if (mActivity != null){
                                mActivity.sendBroadcast(intent);
                            } else if (RenrenApplication.getContext() != null){
                                RenrenApplication.getContext().sendBroadcast(intent);
                            }
                        }
                        if (mTimeDown != null){
                            mTimeDown.hide();
                        }
                    } else if (errorCode == 1 || errorCode == 2) {  //图片验证码
                        // Code 2 reuses the address kept from an earlier code 1 reply; code 1
                        // replaces it with the reply's codeUrl.
                        if (errorCode == 2) {
                            Methods.showToast("验证码错误，请输入正确的验证码", true);
                        } else if (errorCode == 1) {
                            authCodeUrl = result.getString("codeUrl");
                        }
                        // Without an address no dialog can be shown, so the reply is dropped.
                        if (TextUtils.isEmpty(authCodeUrl)){
                            return;
                        }
                        // The dialog is built through the application handler and attached to
                        // VarComponent's current activity, not to mActivity.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!dialogShow){ //避免弹出多个对话框
                                    StarDustVerifyDialog dialog = new StarDustVerifyDialog(
                                            VarComponent.getCurrentActivity(), authCodeUrl);
                                    dialog.setOkClickListener(new StarDustVerifyDialog.OnOkButtonClickListener() {
                                        @Override
                                        public void okClick(int occasion, String code) {
                                            // The dialog reports occasion 1, so the repeated
                                            // request counts as a real claim and shows the success
                                            // toast.
                                            getStar(occasion, code, CLICK_WITH_AUTH_CODE);
                                        }
                                    });
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialogShow = false;
                                        }
                                    });
                                    dialog.show();
                                    // Set after show; the dismiss listener clears it whether the
                                    // user confirms or cancels, since both close the dialog.
                                    dialogShow = true;
                                    if (mTimeDown != null){
                                        mTimeDown.showDialog(type);
                                    }
                                }
                            }
                        });
                        return;
                    } else if (errorCode == 3) { //不能领取状态
                        Methods.showToast("还木有到领取时间呢，再看会吧", true);
                        // Claiming too early re-requests with code 0 to pick up the current
                        // interval.
                        getStar(0,"0", CLICK_FIRST_TIME);
                    } else if (errorCode == 5) { //已到最高领取限制
                        Methods.showToast("今天的星尘领完了哟", true);
                        // Clearing the stored schedule means an instance created later loads a
                        // zero count and starts no countdown until the next day's reset.
                        SettingManager.getInstance().setWatchedLiveTime(0);
                        SettingManager.getInstance().setNextGetStarTime(0);
                        SettingManager.getInstance().setCanGetStarDust(false);
                        canGetStar = false;
                        SettingManager.getInstance().setStarCount(0);
                        if (mTimeDown != null){
                            mTimeDown.hide();
                        }
                    } else if (errorCode == 6) { //已到本次领取限制
                        Methods.showToast("本次星尘领完了哟", true);
                        // Like code 3, re-requests with code 0 to get the next schedule.
                        getStar(0,"0", CLICK_FIRST_TIME);
                    } else {
                        Methods.showToast("领取失败，请稍候再试哟", true);
                    }
                }
            }
        }, identifyingCode, verifyStr);
    }

    /**
     * Callbacks for the view showing the countdown; setting a listener is optional, since every
     * call checks for null first.
     */
    public interface TimeDownListener{
        void end(); //倒计时结束
        void hide(); //隐藏view
        void showDialog(int type); //打开验证码对话框和验证码输入错误对话框的时候
    }

}

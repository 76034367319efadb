/*
 * Counts down in fixed ticks on a java.util.Timer background thread and reports each remaining
 * tick count to an UpdateUi callback on the main thread, posting through the application handler.
 * Each constructor turns the total duration into a tick count and starts the timer at once. stop
 * ends the run by setting the count to -1, and the task cancels the timer on its next run.
 */
package com.obvadex.renren.android.live.util;

import com.obvadex.renren.android.base.RenrenApplication;

import java.util.Timer;
import java.util.TimerTask;

public class LiveTimeCounterUtil {
    private UpdateUi mUpdateUi;
    private int countDownInterVal = 1000;
    private long millisInFuture;
    /**
     * Remaining ticks, counted down from duration divided by interval; -1 is the stop marker the
     * task checks for.
     */
    private long mRemainTime = 90;
    private Timer timer = new Timer();
    private boolean callRightNow = true;
    TimerTask task = new TimerTask() {
        // Locks on the task itself, the same lock stop takes. The callback sees N, N-1, ..., 0 and
        // then -1 before the timer is cancelled, e.g. 3000 ms at 1000 ms gives 3, 2, 1, 0, -1.
        public synchronized void run() {
            final long remainTime = mRemainTime;
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(mUpdateUi != null){
                        mUpdateUi.updateDateTimeText(remainTime);
                    }
                }
            });
            if(mRemainTime == -1){
                timer.cancel();
                timer = null;
                return;
            }
            mRemainTime--;
        }
    };


    public LiveTimeCounterUtil(long timeInFuture, int countDownInterVal, UpdateUi mUpdateUi){
        this.millisInFuture = timeInFuture;
        this.countDownInterVal = countDownInterVal;
        // Integer division drops the remainder (2500 / 1000 gives 2); a zero interval throws
        // ArithmeticException.
        this.mRemainTime = millisInFuture / countDownInterVal;
        this.mUpdateUi = mUpdateUi;
        startCountTime();
    }

    public LiveTimeCounterUtil(long timeInFuture, int countDownInterVal, UpdateUi mUpdateUi, boolean callRightNow){
        this.millisInFuture = timeInFuture;
        this.countDownInterVal = countDownInterVal;
        this.mRemainTime = millisInFuture / countDownInterVal;
        this.mUpdateUi = mUpdateUi;
        this.callRightNow = callRightNow;
        startCountTime();
    }

    private void startCountTime() {
        // True runs the first tick immediately; false waits one full interval first.
        if(callRightNow){
            timer.schedule(task, 0, countDownInterVal);
        }else{
            timer.schedule(task, countDownInterVal, countDownInterVal); // 以指定时间间隔来执行定时任务
        }
    }
    public void stop(){
        synchronized (task) {
            mRemainTime = -1;
        }
    }


    public interface UpdateUi{
        void updateDateTimeText(long currentTime);
    }

}

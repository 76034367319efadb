/*
 * Counts an ad's remaining display time down once per second on a java.util.Timer thread and
 * reports each value on the main thread. Each timer tick decrements the shared duration unless the
 * material handler's static state is paused, then posts a message. The main-looper handler
 * forwards the value to the listener. Once the value is zero or below, it cancels the task and the
 * timer and calls onFinish before the final onUpdate.
 */
package com.baidu.music.advertisement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertiseMentDurationHandler {
	
	private AdvertisMentTimerTask mAdvertisMentTimerTask;
	private Timer mAdvertisMentTimer = new Timer();
	private int duration;
	private static final int ACTION_UPDATE_DURATION_MESSAGE = 0;
	private OnAdvertiseMentDurationListener mOnAdvertiseMentDurationListener;
	
	class AdvertisMentTimerTask extends TimerTask {

        public void run() {
        	// While paused, the task keeps firing every second but returns early, so the countdown
        	// freezes without losing its schedule.
        	if(AdvertiseMentMaterialHandler.mAdvertiseMentState == AdvertiseMentMaterialHandler.STATUS_PAUSE) {
        		
        		return;
        	}
        	duration--;
        	mHandler.sendEmptyMessage(ACTION_UPDATE_DURATION_MESSAGE);
        }
    }
	
	private Handler mHandler = new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if(msg.what == ACTION_UPDATE_DURATION_MESSAGE){
					// The timer is nulled after cancelling because a cancelled Timer cannot
					// schedule again; start creates a new one when it finds null.
					if(duration <= 0){
						 mAdvertisMentTimerTask.cancel();
						 if (mAdvertisMentTimer != null) {
							 mAdvertisMentTimer.cancel();
							 mAdvertisMentTimer = null;
						 }
						 if(mOnAdvertiseMentDurationListener != null){
							 mOnAdvertiseMentDurationListener.onFinish();
						 }
					}
					
					if(mOnAdvertiseMentDurationListener != null){
						 mOnAdvertiseMentDurationListener.onUpdate(duration);
					}
				}
			}
     };
	
     public void start(int duration){
    	 // One is added because the task is scheduled with zero delay and its first run decrements
    	 // at once. For example, start(5) stores 6, the immediate tick makes it 5, and the
    	 // listener's first onUpdate reports 5.
    	 this.duration = duration + 1;
		 
    	 if (mAdvertisMentTimer == null) {
    		 mAdvertisMentTimer = new Timer();
    	 }
    	 if (mAdvertisMentTimer != null) {
			     // A task from an earlier start is cancelled first, so only one task decrements
			     // the shared counter.
			     if (mAdvertisMentTimerTask != null) {
			    	 mAdvertisMentTimerTask.cancel();
			     }
			     mAdvertisMentTimerTask = new AdvertisMentTimerTask();
			     mAdvertisMentTimer.schedule(mAdvertisMentTimerTask, 0, 1000);
		 }
	 }
     
	 
	 public interface OnAdvertiseMentDurationListener {
			
			public void onUpdate(int duration);
			
			public void onFinish();
	 }
	 
	 public void setOnAdvertiseMentDurationListener(OnAdvertiseMentDurationListener mOnAdvertiseMentDurationListener){
		 
		 this.mOnAdvertiseMentDurationListener = mOnAdvertiseMentDurationListener;
	 }
}

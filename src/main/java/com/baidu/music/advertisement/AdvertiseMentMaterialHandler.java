/*
 * Picks the ad to display from the current material and wires together the display view, the
 * countdown and the click handling. handerAdMaterial acts only when the last entry's id equals the
 * given position. It scans from the end for the first visual entry with both durations, starts the
 * countdown for their sum in seconds, shows the view and notifies the material listener. Countdown
 * ticks are forwarded to that listener, and the finish event hides the view. The static pause
 * state is the flag the countdown's timer thread reads.
 */
package com.baidu.music.advertisement;

import android.content.Context;
import android.view.View;

import com.baidu.music.model.AdData;
import com.baidu.music.model.AdMaterial;
import com.baidu.music.onlinedata.AdvertiseMentManager;
import com.baidu.utils.TextUtil;

public class AdvertiseMentMaterialHandler {
	
	private Context mContext;
	private View mAdvertiseMentDisplayView;
	
	private AdvertiseMentDurationHandler mAdvertiseMentDurationHandler;
	private AdvertiseMentEventHandler mAdvertiseMentEventHandler;
	
	private AdvertiseMentManager.OnGetAdvertisMentMaterialListener mOnGetAdvertisMentMaterial;
	
	public static final String ADVERTISEMENT_SHOW_TYPE_AUDIO = "0";
	public static final String ADVERTISEMENT_SHOW_TYPE_WEBVIEW = "2";
	public static final String ADVERTISEMENT_SHOW_TYPE_PHONE = "4";
	public static final String ADVERTISEMENT_SHOW_TYPE_MESSAGE = "5";
	
	public static final int STATUS_PAUSE = 0;
	public static final int STATUS_RESUME = 1;
	/**
	 * It is static, so pausing through any instance freezes every countdown. It is volatile
	 * because it is written on the caller's thread and read on the Timer thread.
	 */
	public static volatile int mAdvertiseMentState = STATUS_RESUME;
	
	public AdvertiseMentMaterialHandler(Context context) {
		mContext = context;
		mAdvertiseMentEventHandler = new AdvertiseMentEventHandler(mContext);
		mAdvertiseMentDurationHandler = new AdvertiseMentDurationHandler();
		// Field initializers run before the constructor body, so the listener declared further
		// down is already non-null here.
		mAdvertiseMentDurationHandler.setOnAdvertiseMentDurationListener(mOnAdvertiseMentDurationListener);
	}
	
	public void setAdvertiseMentDisplayerView(View view) {
		mAdvertiseMentDisplayView = view;
	}
	
	public void setOnGetAdvertisMentMaterialListener(AdvertiseMentManager.OnGetAdvertisMentMaterialListener mOnGetAdvertisMentMaterial) {
		this.mOnGetAdvertisMentMaterial = mOnGetAdvertisMentMaterial;
	}
	
	public void handerAdMaterial(int pos) {
		AdMaterial mAdMaterial = AdvertiseMentManager.getInstance(mContext).getCurrentAdMaterial();
		if (mAdMaterial == null || mAdMaterial.mAdDataList == null || mAdMaterial.mAdDataList.size() <= 0)
			return;
		AdData lastAd = mAdMaterial.mAdDataList.get(mAdMaterial.mAdDataList.size() - 1);
		
		if (lastAd == null)
			return;
		
		// The position is compared as text against the last entry's id; for example, pos 3 matches
		// only the id "3".
		if (!lastAd.mId.equals(String.valueOf(pos)))
			return;
		
		// The scan runs from the last entry backwards and stops at the first usable one, so at
		// most one ad is shown per call.
		for(int i = mAdMaterial.mAdDataList.size() - 1; i >= 0; i --) {
			AdData mAdData = mAdMaterial.mAdDataList.get(i);
			//skip audio material and material without display type or durations
			if (mAdData == null || TextUtil.isEmpty(mAdData.mDisplayType) 
					|| mAdData.mDisplayType.equals(ADVERTISEMENT_SHOW_TYPE_AUDIO) 
					|| TextUtil.isEmpty(mAdData.mAudioDuration) 
					|| TextUtil.isEmpty(mAdData.mDuration))
				continue;
			//get duration
			int audioDuration = Integer.parseInt(mAdData.mAudioDuration) / 1000;
			int showDuration = Integer.parseInt(mAdData.mDuration);
			// mAudioDuration is divided by 1000 with truncation, which implies milliseconds, while
			// mDuration is used as seconds. For example, "15500" and "5" give start(20).
			mAdvertiseMentDurationHandler.start(showDuration + audioDuration);
			showAdvertiseMentDisplayView();
			if (mOnGetAdvertisMentMaterial != null)
				mOnGetAdvertisMentMaterial.onDisplayAdvertisMent(mAdData);
			break;
		}
	}
	
	public void onAdvertisMentClick(AdData data){
		if(mAdvertiseMentEventHandler != null){
		  mAdvertiseMentEventHandler.onAdvertisMentClick(data);
		  
		  // This only hides the view; the countdown is not stopped and its updates keep reaching
		  // the listener.
		  hideAdvertiseMentDisplayView();
		}
	}
	
	public void onAdvertisMentClose(){
		
		hideAdvertiseMentDisplayView();
	}
	
	private void hideAdvertiseMentDisplayView(){
		
		if(mAdvertiseMentDisplayView != null){
			
			mAdvertiseMentDisplayView.setVisibility(View.GONE);
		}
	}
	
	private void showAdvertiseMentDisplayView(){
		
		if(mAdvertiseMentDisplayView != null){
			
			mAdvertiseMentDisplayView.setVisibility(View.VISIBLE);
		}
	}
	
	private AdvertiseMentDurationHandler.OnAdvertiseMentDurationListener mOnAdvertiseMentDurationListener = new AdvertiseMentDurationHandler.OnAdvertiseMentDurationListener() {
		
		@Override
		public void onUpdate(int duration) {
			
			if(mOnGetAdvertisMentMaterial != null){
				
				mOnGetAdvertisMentMaterial.onUpdateAdvertisMentDuration(duration);
			}
		}
		
		@Override
		public void onFinish() {
			
			if(mAdvertiseMentDisplayView != null){
				
				mAdvertiseMentDisplayView.setVisibility(View.GONE);
			}
		}
	};
	
	public void pauseAdvertisMent(){
		
		// The state is static, so this pauses the countdown for every handler, not just this
		// instance.
		mAdvertiseMentState = STATUS_PAUSE;
	}
	
	public void resumeAdvertisMent(){
		
		mAdvertiseMentState = STATUS_RESUME;
	}
}

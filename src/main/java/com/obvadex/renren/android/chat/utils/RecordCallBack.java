/*
 * Listener for voice recording events; end and overtime hand over the recorded UploadVoiceModel,
 * and the other four events carry no data.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.chat.UploadVoiceModel;

public interface RecordCallBack {
	
	 public void onRecordStart();
	 
	 public void onRecordEnd(UploadVoiceModel voice);
	 
	 public void onRecordLowTime();
	 
	 public void onRecordOverTime(UploadVoiceModel voice);
	 
	 public void onOverOneSecond();
	 
	 public void onCancelTalk();
}

/*
 * Acts on a tap on an ad. It sends click feedback for the ad's id, then opens a browser, the
 * dialer or the SMS composer, chosen by the ad's display type. Each action ignores an empty
 * target, and each starts its activity from the stored Context in a new task.
 */
package com.baidu.music.advertisement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.music.model.AdData;
import com.baidu.music.onlinedata.AdvertiseMentManager;
import com.baidu.utils.TextUtil;

public class AdvertiseMentEventHandler {
	
	private Context mContext;
	
	public AdvertiseMentEventHandler(Context context) {
		mContext = context;
	}
	
	public void onAdvertisMentClick(AdData mAdData){
		if(mAdData == null || TextUtil.isEmpty(mAdData.mDisplayType)){
			
			return;
		}
		
		// Feedback is sent before the display type is matched, so types with no action here still
		// report the click.
		AdvertiseMentManager.getInstance(mContext).sendAdFeedBackAsync(mAdData.mId, "2", "", "");
		
		if(mAdData.mDisplayType.equals(AdvertiseMentMaterialHandler.ADVERTISEMENT_SHOW_TYPE_WEBVIEW)){			
			
			browser(mAdData.mWebUrl);
			
		}else if(mAdData.mDisplayType.equals(AdvertiseMentMaterialHandler.ADVERTISEMENT_SHOW_TYPE_PHONE)){
			
		    phone(mAdData.mPhone);
			
		}else if(mAdData.mDisplayType.equals(AdvertiseMentMaterialHandler.ADVERTISEMENT_SHOW_TYPE_MESSAGE)){
			
   		    message(mAdData.mPhone,mAdData.mMessage);
		} 
	}
	
	
	/**
	 * Browser access to Advertising Link.
	 * @param action
	 */
	private void browser(String action){
		if(TextUtil.isEmpty(action)){
			
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(action));
		// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a Context that is not
		// an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * Advertising contact necessary phone number.
	 * @param phoneNumber
	 */
	private void phone(String phoneNumber){
		if (TextUtil.isEmpty(phoneNumber)){
			
			return;
		}
		// ACTION_CALL places the call directly instead of only opening the dialer, which requires
		// the CALL_PHONE permission.
		Intent intent = new Intent(
				Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * Advertising contact necessary message.
	 * @param phoneNumber
	 * @param message
	 */
	private void message(String phoneNumber,String message){
		if (TextUtil.isEmpty(phoneNumber) || 
				    TextUtil.isEmpty(message)){
			
			return;
		}
		// The smsto URI opens a composer addressed to the number, and the sms_body extra prefills
		// the text.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("smsto:" + phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("sms_body", message);
		mContext.startActivity(intent);
	}
}

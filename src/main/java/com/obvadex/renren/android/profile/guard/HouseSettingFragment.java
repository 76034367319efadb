/*
 * Shows a switch whose position mirrors a per-user status held on the server, with a line of text
 * that depends on that status. When the view is created it fetches the status for
 * Variables.user_id and applies it. Flipping the switch sends the new value, and the server's
 * answer decides whether mCurrentStatus and the text follow or the switch goes back to
 * mCurrentStatus. Network callbacks change views only through runnables posted to the application
 * handler, and mCurrentStatus is the state shared by the fetch, update and restore paths.
 */
package com.obvadex.renren.android.profile.guard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class HouseSettingFragment extends BaseFragment{
	
	private long uid;
	
	private SlipButton mSettingButton;
	
	private TextView houseSettingText;
	
	/**
	 * 1 means on; any other value counts as off, both for the switch and for the text. The default
	 * of 1 is what restoreButtonStatus applies if no fetch has set it yet.
	 */
	private int mCurrentStatus=1;//默认是显示
	
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=null;
		view=inflater.inflate(R.layout.guard_house_setting_fragment, null);
		mSettingButton=(SlipButton) view.findViewById(R.id.house_setting_button);
		houseSettingText=(TextView) view.findViewById(R.id.house_setting_text);
		
		// Each change of the switch goes straight to the server; nothing local is updated until
		// the reply arrives.
		mSettingButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void onChanged(View v, boolean checkStatus) {
				/** checkStatus：true显示，false不显示 **/
				setHouseStatus(checkStatus);
			}
		});
		
		// The fetch starts only after both view fields are assigned, because its callback writes
		// to them.
		getButtonStatus();
		return view;
	}
	
	
	
	private void getButtonStatus(){
		ServiceProvider.getHousStatus(new INetResponse(){

			@Override
			public void response(INetRequest req, JsonValue response) {
					JsonObject jsonObject = (JsonObject) response;
					if (Methods.noError(req, jsonObject)) {
						// The result is stored before the runnable is posted, and the runnable
						// reads it later. For example, result 0 gives the second text and an off
						// switch.
						mCurrentStatus=(int)jsonObject.getNum("result");
						
						RenrenApplication.getApplicationHandler().post(new Runnable() {
							
							@Override
							public void run() {
								if(mCurrentStatus == 1){
									houseSettingText.setText("*进入守护主播直播间展示守护坐骑");
								}else{
									houseSettingText.setText("*进入守护主播直播间展示当前使用中的坐骑");
								}
								mSettingButton.setStatus(mCurrentStatus == 1?true:false);
							}
						});
						
					} else {
						// On an error reply the view shows the status-1 text and turns the switch
						// on, but mCurrentStatus keeps whatever value it already had.
						RenrenApplication.getApplicationHandler().post(new Runnable() {
							
							@Override
							public void run() {
								houseSettingText.setText("*进入守护主播直播间展示守护坐骑");
								mSettingButton.setStatus(true);
							}
						});
					}
					
			}
			
		}, Variables.user_id);
	}
	
	/**
	 * Sends 1 or 0 for the switch position. mCurrentStatus and the text change only when the
	 * server returns result 1. Any other result shows a toast; it and an error response put the
	 * switch back to mCurrentStatus.
	 */
	private void setHouseStatus(final boolean checkStatus){
		ServiceProvider.setHouseStatus(new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue response) {
				final JsonObject jsonObject = (JsonObject) response;
				if (Methods.noError(req, jsonObject)) {
					// Only a result of exactly 1 counts as success; 0, 2 or any other number goes
					// to the toast branch.
					long result=(int)jsonObject.getNum("result");
					if(result == 1){
						// This is the only place an update changes mCurrentStatus: true becomes 1
						// and false becomes 0.
						mCurrentStatus=checkStatus?1:0;
						
						RenrenApplication.getApplicationHandler().post(new Runnable() {
							
							@Override
							public void run() {
								
								RenrenApplication.getApplicationHandler().post(new Runnable() {
									
									@Override
									public void run() {
										mSettingButton.setStatus(mCurrentStatus == 1?true:false);
										
										if(mCurrentStatus == 1){
											houseSettingText.setText("*进入守护主播直播间展示守护坐骑");
										}else{
											houseSettingText.setText("*进入守护主播直播间展示当前使用中的坐骑");
										}
									}
								});
								
							}
						});
					}else{
						// Shown for a result other than 1, after which the switch is put back.
						Methods.showToast("设置出现异常，请稍后再试...",true);
						restoreButtonStatus();
					}
					
				}else{
					restoreButtonStatus();
				}
			}
		},Variables.user_id,checkStatus?1:0);
	}
	
	/**
	 * Only the switch is reset to mCurrentStatus; the text is left as it is.
	 */
	private void restoreButtonStatus(){
		RenrenApplication.getApplicationHandler().post(new Runnable() {
			
			@Override
			public void run() {
				mSettingButton.setStatus(mCurrentStatus == 1?true:false);
			}
		});
	}

}

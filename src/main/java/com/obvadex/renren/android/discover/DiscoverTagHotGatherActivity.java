/*
 * Hosts DiscoverTagHotGatherFragment and closes itself when a broadcast with the finish action
 * arrives. The receiver is registered in onCreate before the fragment is pushed, and it is
 * unregistered in onDestroy.
 */
package com.obvadex.renren.android.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obvadex.renren.android.ui.base.BaseActivity;

public class DiscoverTagHotGatherActivity extends BaseActivity {
	
	/**
	 * Any broadcast with this action finishes the activity.
	 */
	public static final String ACTION__DISCOVER_TAG_HOT_GATHER_ACTIVITY_FINISH = "action.discover.tag.hot.gather.activity.finish";
	
	private BroadcastReceiver mFinishReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		finishReceiver();
		
		// The fragment is pushed with no arguments.
		pushFragment(DiscoverTagHotGatherFragment.class, null, null);
	}
	
	private void finishReceiver(){
		mFinishReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(mFinishReceiver, new IntentFilter(ACTION__DISCOVER_TAG_HOT_GATHER_ACTIVITY_FINISH));
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(mFinishReceiver != null){
			unregisterReceiver(mFinishReceiver);
		}
	}
}

package com.obvadex.renren.android.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class PackageReplacedReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ComponentName component = intent.getComponent();
		// The package comes from the intent's explicit component, not its data. An intent without
		// a component does nothing.
		String packageName = component == null ? null : component.getPackageName();

		if( action == null || packageName == null )
			return;
		// Only a replacement of this app's own package sends the autostarter broadcast.
		if(action.equals(Intent.ACTION_PACKAGE_REPLACED) && packageName.equals("com.obvadex.renren.android")) 	
			context.sendBroadcast(new Intent("com.obvadex.renren.android.ACTION_AUTOSTARTER"));		
	}
}

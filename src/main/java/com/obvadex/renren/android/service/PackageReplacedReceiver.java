package com.obvadex.renren.android.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageReplacedReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Uri data = intent.getData();
		// The package comes from the intent's data, not its explicit component. An intent without
		// data does nothing.
		String packageName = data == null ? null : data.getSchemeSpecificPart();

		if( action == null || packageName == null )
			return;
		// Only a replacement of this app's own package sends the autostarter broadcast.
		if(action.equals(Intent.ACTION_PACKAGE_REPLACED) && packageName.equals("com.obvadex.renren.android")) 	
			context.sendBroadcast(new Intent("com.obvadex.renren.android.ACTION_AUTOSTARTER"));		
	}
}

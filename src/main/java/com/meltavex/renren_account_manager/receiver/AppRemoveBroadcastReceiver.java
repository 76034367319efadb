/*
 * Receives an app-removal broadcast and passes the removed package's name to
 * AuthUtil.deleteAppDbForOAuth, which drops that app's stored OAuth data.
 */
package com.meltavex.renren_account_manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.renren_account_manager.Config;
import com.meltavex.renren_account_manager.util.AuthUtil;

public class AppRemoveBroadcastReceiver extends BroadcastReceiver
{
	private static final String TAG = "[RenrenAccountManager]AppRemoveBroadcastReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		//这里没有区分人人账户的引用app还是第三方app
		String removedPkgName = intent.getData().getSchemeSpecificPart();
		Config.LOGD(TAG, "receive the broadcast of removing app(" + removedPkgName + ")");
		AuthUtil.deleteAppDbForOAuth(context, removedPkgName);
	}
}

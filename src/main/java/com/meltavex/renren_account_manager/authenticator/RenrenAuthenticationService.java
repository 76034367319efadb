/*
 * Bound service through which the system AccountManager reaches the authenticator: onCreate builds
 * one RenrenAccountAuthenticator on this context, and onBind returns its binder.
 */
package com.meltavex.renren_account_manager.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meltavex.renren_account_manager.Config;

/**
 * 用于AccountManager作为账户验证器的service
 * */
public class RenrenAuthenticationService extends Service 
{
	private static final String TAG = "[RenenAccountManager_20120704]RenrenAuthenticationService v3";
	private RenrenAccountAuthenticator mAuthenticator;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		Config.LOGD(TAG, "Authentication Service started");
		// onCreate runs before onBind, so mAuthenticator is set when a binder is requested.
		mAuthenticator = new RenrenAccountAuthenticator(this);
	}
	
	@Override
	public void onDestroy()
	{
		Config.LOGD(TAG, "Authentication Service stopped.");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return mAuthenticator.getIBinder();
	}

}

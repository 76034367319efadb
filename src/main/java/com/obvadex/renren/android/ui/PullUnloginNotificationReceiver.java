/*
 * Opens a screen chosen by the targetId extra of a tapped logged-out push notification, passing
 * the html5Url extra to the web and live-video targets. Each activity is started from the
 * application context, which is why every intent carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.obvadex.renren.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.webview.BaseWebViewFragment;

/**
 * 接收未登录推送通知的广播
 * 
 */

public class PullUnloginNotificationReceiver extends BroadcastReceiver {

	/**
	 * Application context captured once when the class loads and used for every launch instead of
	 * the context passed to onReceive.
	 */
	private static final Context mContext = RenrenApplication.getContext();

	/**
	 * Extra key carrying the launch mode: 3 for target 5, 4 for target 6.
	 */
	public static final String EXTRE_LAUNCH_MODE = "action_launch_mode";
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing targetId reads as 0 and takes the else branch to the welcome screen.
		int targetId = intent.getIntExtra("targetId",0);
		String url = intent.getStringExtra("html5Url");
		if(0 != targetId){
		switch (targetId) {
		// 普通的跳转到应用启动页
		case 3: {
			Intent i = new Intent(mContext, WelcomeScreen.class);
			// CLEAR_TASK combined with NEW_TASK replaces the app's existing task, so the welcome
			// screen starts fresh.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(i);
		}
			break;
		// 跳转到h5页面
		case 4: {
			Bundle b = new Bundle();
			b.putBoolean("is_com_from_timescape", true);
			b.putBoolean("needDecode", false);
			b.putString("url", url);
			// 标识此时网页是处于没有登陆的情景
			b.putBoolean("is_from_unlogin_push",true);
			// is_from_unlogin_push marks the web page as opened without a login; url is null if
			// the html5Url extra is absent.
			TerminalIAcitvity.show(mContext, BaseWebViewFragment.class, b);
		}
			break;
		// 跳转到Infolog页面
		case 5: {
			Intent i = new Intent(mContext, WelcomeScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.putExtra(EXTRE_LAUNCH_MODE, 3);
			mContext.startActivity(i);
		}
			break;
		// 跳转到新鲜事页面
		case 6: {
			Intent i = new Intent(mContext, WelcomeScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.putExtra(EXTRE_LAUNCH_MODE, 4);
			mContext.startActivity(i);
		}
			break;
		// 跳转到直播主页
		case 7: {

            DesktopActivityManager
                    .getInstance()
                    .startLiveVideoActivity(mContext, url);
		}
			
			break;
		// Unknown targets open the welcome screen without CLEAR_TASK, so an existing task is kept.
		default:{
			// 默认跳转到启动页面
			Intent i = new Intent(mContext, WelcomeScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
		}
			break;
		}
		} else {
			// 默认跳转到启动页面
			Intent i = new Intent(mContext, WelcomeScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
		}
		

		

	}
}

/*
 * Listens for the hot-spot push action and opens DailyHotspotFragment inside DailyHotSpotActivity
 * through DesktopActivityManager, passing along which tab to show first.
 */
package com.obvadex.renren.android.lookaround;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvadex.renren.android.desktop.DesktopActivityManager;

public class HotSpotPushReceiver extends BroadcastReceiver{
	public static final String HOT_SPOT_PUSH_RECEIVER = "com.obvadex.renren.android.hot_spot_receive_push_message";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) {
			Log.i("changxin", "HotSpotPushReceiver receive null");
			return;
		}
		
		String action = intent.getAction();
		if(HOT_SPOT_PUSH_RECEIVER.equals(action)) {
			// The tab id travels under "fist_page_shown" in both the intent and the new bundle.
			// Without that extra it defaults to 5, the tab that HotSpotUtil serves from the daily
			// hot-points call.
			int pageId = intent.getIntExtra("fist_page_shown", 5);
			Log.i("changxin", "onReceive::pageId is " + pageId);
			Bundle bundle = new Bundle();
			bundle.putInt("fist_page_shown", pageId);
			DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(
					context, DailyHotSpotActivity.class,
					DailyHotspotFragment.class, bundle, null);
		}
	}
}

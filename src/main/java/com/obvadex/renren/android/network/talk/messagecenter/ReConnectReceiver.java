/*
 * Broadcast receiver that restarts the connection through ConnectionManager with the stored
 * connectionArgs, unless TalkManager reports the user logged out. The shared instance field holds
 * one receiver for registration.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.utils.T;

public final class ReConnectReceiver extends BroadcastReceiver {
	static final ReConnectReceiver instance = new ReConnectReceiver();
	private static ConnectionArgs connectionArgs;

	@Override
	public void onReceive(Context context, Intent intent) {
		T.v("ReconntionReceiver onReceiver");
		if (!TalkManager.INSTANCE.isLogout()) {
			T.v("ReConnecionReceiver start connecion");
			ConnectionManager.start(TalkManager.INSTANCE.getContext(),connectionArgs);
		} else {
			T.v("ReConnecionReceiver do not restart connecion.");
		}
	}

}

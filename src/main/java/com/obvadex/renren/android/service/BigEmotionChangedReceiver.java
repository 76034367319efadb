/*
 * Forwards a big-emotion deletion broadcast to one static listener, passing false and the deleted
 * path from the intent extra.
 */
package com.obvadex.renren.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;

public class BigEmotionChangedReceiver extends BroadcastReceiver {
	/**
	 * Static and shared by all receiver instances; whichever assignment is last gets the
	 * callbacks, and null turns forwarding off.
	 */
	static public EmotionComponent.EmotionDownloadListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.obvadex.renren.android.big.emotion.del")) {
			Methods.logInfo("emotionqbb",
					"get path: "
							+ intent.getStringExtra("big_emotion_del_path"));
			if (listener != null) {
				listener.onEmotionDownload(
						false,
						intent.getStringExtra("big_emotion_del_path"));
			}
		}
	}
}

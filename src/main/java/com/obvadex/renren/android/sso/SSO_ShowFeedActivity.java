/*
 * Reads a uid and an optional feed_info Bundle from the launching intent, then broadcasts a status
 * code comparing that uid with the signed-in user. It then opens the photo page described by
 * feed_info and finishes at once.
 */
package com.obvadex.renren.android.sso;

import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;

public class SSO_ShowFeedActivity extends BaseActivity {
	
	private long mUid;
	private Bundle mFeedInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBudle();
		// Status 0 means no user is signed in, 1 means the uid matches the signed-in user, and 2
		// means it is someone else.
		if (Variables.user_id ==0) {
			sendFeedback(0);
		}else {
			if (mUid == Variables.user_id) {
				sendFeedback(1);
			}else{
				sendFeedback(2);
			}
		}
	}
	private void sendFeedback(int status) {
		Intent intent = new Intent("android.intent.action.SHOW_FEED_DETAIL");
		intent.putExtra("status_code", status);
		sendBroadcast(intent);
		// The photo page opens whatever status was broadcast; a null feed_info skips it.
		showFeedDetail();
		finish();
	}
	
	private void showFeedDetail() {
		if (mFeedInfo == null) {
			return;
		}
		// Fixed 0 and null are passed for the last two photo arguments.
		RenrenPhotoActivity.show(this, mFeedInfo.getLong("uid"), mFeedInfo.getString("user_name"), mFeedInfo.getLong("album_id"), mFeedInfo.getString("album_name"), mFeedInfo.getLong("photo_id"), 0, null);
	}
	private void getBudle() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mUid = bundle.getLong("uid");
		mFeedInfo = bundle.getBundle("feed_info");
	}
}

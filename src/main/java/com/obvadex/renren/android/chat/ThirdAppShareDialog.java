/*
 * Shows a non-cancellable dialog after a share that came from another app, offering to go back to
 * that app or stay. Either button first records the share as successful on the activity and
 * through ThirdAppShare, then dismisses the dialog. Going back finishes activities down to the
 * depth saved in the bundle, or all of them; staying opens the desktop activity and finishes the
 * current one.
 */
package com.obvadex.renren.android.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;

/**
 * 第三方App分享回退对话框
 */
public class ThirdAppShareDialog extends Dialog {
	private Bundle mBundle;
	private BaseActivity mActivity;
	private int activityCount;
	
	public ThirdAppShareDialog(BaseActivity activity, Bundle bundle) {
		super(activity, R.style.feed_to_talk_dialog_style);
		mActivity = activity;
		mBundle = bundle;
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc_0_0_1_thirdapp_share_dialog);
        initViews();
	}
	
	/**
	 * Both buttons call this first, so success is reported whichever one the user picks.
	 */
	private void sendSuccessBroadcast() {
		mActivity.thirdAppShareCancel = 1;
		ThirdAppShare.shareSuccess(mActivity, mBundle);
	}
	
	private void initViews() {
		// Back presses and outside touches can't close it, so from the user's side only the two
		// buttons dismiss it.
		this.setCancelable(false);
		Button stayButton = (Button) findViewById(R.id.stayin_renren_btn);
		Button returnAppButton = (Button) findViewById(R.id.return_app_btn);
		// -1 means the bundle held no depth, and the return button then finishes every activity.
		activityCount = mBundle.getInt("activityCount", -1);
		String appName = getAppName();
		if (!TextUtils.isEmpty(appName)) {
			returnAppButton.setText(RenrenApplication.getContext()
					.getString(R.string.dialog_return_app_name, appName));
		}

		returnAppButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSuccessBroadcast();
				dismiss();
				if (activityCount != -1) {
					// Calls finish on the top activity once for each stack entry above
					// activityCount: with 5 on the stack and activityCount 3, that is two calls.
					for (int i = Variables.activityStack.size(); i > activityCount; i--) {
						Variables.getTopActivity().finish();
					}
				} else {
					Variables.finishAllActivity();
				}
			}
		});
		stayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSuccessBroadcast();
				dismiss();
				Intent intent = new Intent(mActivity, NewDesktopActivity.class);
				intent.putExtra("extra_sub_fragment_data",new Bundle());
				intent.putExtra("thirdapp_share", true);
				intent.putExtra("extra_show_tab_type",2);
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		});
		
	}
	
	public String getAppName() {
		if (mBundle == null) {
			return null;
		}
		String appname = mBundle.getString("appname");
		if (TextUtils.isEmpty(appname)) {
			return null;
		}

		// Names longer than 8 characters are cut to their first 8 characters plus "...", so a
		// 10-character name shows 8 characters and the ellipsis. An empty or missing name gives
		// null, and the button keeps its layout text.
		return (appname != null && appname.length() > 8) ? appname.substring(0,
				8) + "..." : appname;

	}
}

/*
 * Shows a registration page with an image and a button that opens the SMS composer addressed to
 * strTo. Other code opens it through show(context). The image's vertical margins are set from the
 * current orientation in onCreate and adjusted again in onConfigurationChanged.
 */
package com.obvadex.renren.android.sso;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obvadex.renren.android.R;

public class SSO_RegeditPageActivity extends SSO_BaseActivity {
	/**
	 * Recipient placed after "smsto:" in the send intent.
	 */
	private final String strTo = "5550100";
	private SSO_BaseScreen mScreen;

	private View body = null;
	private ImageView imageView;
	public static void show(Context c) {
		Intent intent = new Intent(c, SSO_RegeditPageActivity.class);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mScreen = new SSO_BaseScreen(this);
		this.mScreen.setOnShowListener(new SSO_BaseScreen.OnShowListener() {

			@Override
			public void onShow() {
			}
		});
		this.mScreen.getTitle().setTitleRightButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SSO_RegeditPageActivity.this.finish();
			}
		});

		LayoutInflater mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.body = mInflater.inflate(R.layout.sso_regedit_page, null);
		ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		this.body.setLayoutParams(l);
		
		this.imageView = (ImageView)this.body.findViewById(R.id.regedit_image);
		// In portrait, the top and bottom margins are each a tenth of the screen height; at 800 px
		// tall that is 80 px each. Landscape uses zero margins.
		int orientation = this.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int height = dm.heightPixels;
			// This cast requires the image's layout params to be MarginLayoutParams, as the parent
			// in sso_regedit_page supplies them.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.imageView.getLayoutParams();
			params.setMargins(0, height / 10, 0, height / 10);
		}else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.imageView.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
		}
		this.mScreen.setContent(this.body);
		Button button = (Button)this.body.findViewById(R.id.regedit_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with an smsto URI opens a messaging app with the recipient filled
				// in and no message body.
				Uri uri = Uri.parse("smsto:" + strTo);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);
			}
		});
		this.setContent(this.mScreen);
	}
	
	/**
	 * Android calls this only when the activity handles orientation changes itself; the margins
	 * are fixed pixel values chosen by screen height.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(this.imageView != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Screens taller than 480 px get 30/22 in landscape, and 482 px tall counts; 480
				// px or less gets 20/15.
				if(dm.heightPixels > 480) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.imageView.getLayoutParams();
					params.setMargins(0, 30, 0, 22);
				}else {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.imageView.getLayoutParams();
					params.setMargins(0, 20, 0, 15);
				}
		        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.imageView.getLayoutParams();
				// Setting the modified params again makes the image lay out with the new landscape
				// margins.
				this.imageView.setLayoutParams(params);
		    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		    	DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if(dm.heightPixels > 480) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.imageView.getLayoutParams();
					params.setMargins(0, 82, 0, 45);
				}else {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.imageView.getLayoutParams();
					params.setMargins(0, 55, 0, 30);
				}
		    }
		}
		
	}
}

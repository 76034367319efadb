/*
 * A progress dialog using the RenrenConceptDialog style whose layout is inflated in the
 * constructor and attached in onCreate. Because the views exist from construction, the message and
 * background can be set before the dialog is first shown.
 */
package com.obvadex.renren.android.live.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

/**
 * 
 * @Title: LiveVideoProgressDialog.java
 * @Package com.obvadex.renren.android.live.view
 * @Description: 进度条widget
 */
public class LiveVideoProgressDialog extends Dialog {
	private Context mContext;
	private TextView mTipView;
	private LinearLayout mRenrenProgressDg;
	private View mCustomView;

	public LiveVideoProgressDialog(Context context) {
		super(context, R.style.RenrenConceptDialog);
		mContext = context;
		// Inflates with the application context's inflater rather than the dialog's context.
		LayoutInflater inflater = (LayoutInflater) RenrenApplication
				.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCustomView = inflater.inflate(
				R.layout.live_video_progress_dialog_layout, null);
		mTipView = (TextView) mCustomView.findViewById(R.id.progresstip);
		mRenrenProgressDg = (LinearLayout) mCustomView
				.findViewById(R.id.renren_progress_dialog_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Attaches the view that the constructor inflated.
		setContentView(mCustomView);
	}

	public void setMessage(String msg) {
		mTipView.setText(msg);
	}

	public void setMessage(int resid) {
		mTipView.setText(resid);
	}

	public void setRenrenProgressBackground(int color) {
		mRenrenProgressDg.setBackgroundColor(color);
	}
}

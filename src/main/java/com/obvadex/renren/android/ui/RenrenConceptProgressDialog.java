/*
 * Progress dialog with a custom layout whose tip text is set through setMessage; the view is
 * inflated in the constructor so a message can be set before the dialog is shown.
 */
package com.obvadex.renren.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class RenrenConceptProgressDialog extends Dialog {

	private View mCustomView;

	private TextView mTipView;

	private Context mContext;

	public RenrenConceptProgressDialog(final Context context) {
		super(context, R.style.RenrenConceptDialog);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) RenrenApplication
				.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the view becomes the dialog content only in onCreate.
		mCustomView = inflater.inflate(
				R.layout.vc_0_0_1_progress_dialog_layout, null);
		mTipView = (TextView) mCustomView.findViewById(R.id.progresstip);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mCustomView);
	}

	public void setMessage(String msg) {
		mTipView.setText(msg);
	}

	/**
	 * Takes a string resource id instead of literal text.
	 */
	public void setMessage(int resId) {
		mTipView.setText(resId);
	}

}

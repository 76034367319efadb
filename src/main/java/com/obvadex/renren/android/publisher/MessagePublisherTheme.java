/*
 * Sets up the shared publisher views for sending a message: hides and unchecks mCheckBox, hides
 * the location area, and routes the send button to the fragment's sendText.
 */
package com.obvadex.renren.android.publisher;

import android.view.View;

public class MessagePublisherTheme extends PublisherTheme {

	private InputPublisherViews mViews;
	private InputPublisherFragment mFragment;
	@Override
	public void initTheme(final InputPublisherFragment fragment) {
		mViews = fragment.getViews();
		this.mFragment = fragment;
		// 不需要悄悄话功能
		mViews.mCheckBox.setVisibility(View.GONE);
		mViews.mCheckBox.setChecked(false);
		//不需要显示输入poi界面
		mViews.mPoiInternalLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public View.OnClickListener sendBtnClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFragment.sendText();
			}
		};
	}
}

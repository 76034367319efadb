/*
 * Holds a screen that SSO_BaseActivity can host. The constructor inflates R.layout.screen as the
 * outer LinearLayout and puts a new title bar at its top. Content goes into a RelativeLayout that
 * setContent attaches below the title. The activity fires the optional OnShowListener when it
 * attaches the screen or picks it as the default. clear detaches the views and nulls the layout
 * fields, so no other view method may be called after it.
 */
package com.obvadex.renren.android.sso;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;

public class SSO_BaseScreen {
	private OnShowListener onShowListener;
	
	private LinearLayout screenLayout;
	private RelativeLayout relativeLayout;
	/**
	 * Set to true only by clear; subclasses can check it to skip work after teardown.
	 */
	protected boolean isDestory = false;
	
	protected  SSO_BaseActivity mActivity;
	
	private SSO_BaseTitleLayout title;
	
	public OnShowListener getOnShowListener() {
		return onShowListener;
	}

	public void setOnShowListener(OnShowListener onShowListener) {
		this.onShowListener = onShowListener;
	}
	
	public SSO_BaseScreen(SSO_BaseActivity activity) {
		mActivity = activity;
		title = new SSO_BaseTitleLayout(mActivity);
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);

		// Created here but attached under the title only by setContent.
		relativeLayout = new RelativeLayout(mActivity);

		// 以linearLayout作为总视图，其中包含一个具体功能的视图和一个title
		screenLayout = (LinearLayout) layoutInflater.inflate(R.layout.screen, null);

		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0);
		// Weight 0 with wrap_content keeps the title at its natural height.
		screenLayout.addView(title.getView(), layoutParams);

	}
	@Deprecated
	public ViewGroup getScreenView() {

		return screenLayout;
	}
	
	public void removeRelativeLayout(){
		screenLayout.removeView(relativeLayout);
	}
	
	public void setContent(View view){
		// Must be called once per screen: a second call would add relativeLayout to screenLayout
		// while it already has that parent, which Android rejects.
		relativeLayout.addView(view,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1));
		screenLayout.addView(relativeLayout,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	public void addView(View view) {
		// 设置高度
		// 默认高度是wrap_parent
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Goes into relativeLayout, so the view only becomes visible once setContent has attached
		// relativeLayout.
		relativeLayout.addView(view, layoutParams);

	}

	public SSO_BaseTitleLayout getTitle() {
		return title;
	}

	public void finish() {
		mActivity.finish();
	}
	
	public interface OnShowListener {
		public void onShow();
	}

	public void refresh() {

	}

	public void returnTop() {

	}

	public void dispatchAction(int action, Bundle args) {

	}

	/**
	 * @param view 须从父视图中移除的视图
	 */
	public void removeView(View view) {
		if (relativeLayout != null) {
			relativeLayout.removeView(view);
			// Detaches the whole content container along with the view, leaving only the title
			// visible.
			screenLayout.removeView(relativeLayout);
		}
	}
	
	public void clear() {
		isDestory = true;
		setOnShowListener(null);
		// The null check makes repeated clear calls harmless, because the first call nulls
		// relativeLayout.
		if (relativeLayout != null) {
			relativeLayout.removeAllViews();
			screenLayout.removeAllViews();
			relativeLayout = null;
			screenLayout = null;
		}
		title = null;
	}
}

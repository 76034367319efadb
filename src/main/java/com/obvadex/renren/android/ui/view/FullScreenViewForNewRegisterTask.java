/*
 * Builds a full-screen guide overlay from an inflated layout and attaches it over the activity
 * window's root frame. Callers configure images, background color, button texts and listeners
 * through the setters, then call show. show applies only the values that were set and keeps the
 * layout's defaults for the rest. dismiss detaches the overlay and drops the reference, and
 * isShowing reports whether the overlay is still attached and visible. The setters must run before
 * show, because show reads them once, while it builds the view.
 */
package com.obvadex.renren.android.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public class FullScreenViewForNewRegisterTask {

	private Activity mActivity;

	private int mRootViewBgColorId;
	private String mStartNowText;
	private String mStartLaterText;
	private boolean isAutoDismiss = false;
	private LinearLayout mGuideRootView;
	private AutoAttachRecyclingImageView mPicTop;
	private AutoAttachRecyclingImageView mText;

	private AutoAttachRecyclingImageView mSkip;
	private TextView mStartNow;
	private TextView mStartLater;


	private LinearLayout.LayoutParams mWenAnPs;
	private LinearLayout.LayoutParams mPicTopPs;
	
	private int mPicTopSourceId;
	private int mTextSourceId;
	private int mSkipSourceId;
	private View.OnClickListener mSkipListener;
	private View.OnClickListener mStartNowListener;
	private View.OnClickListener mStartLaterListener;
	
	
	public void setSourceIds(int picTopSourceId,int textSourceId, int bgColorId){
		mPicTopSourceId = picTopSourceId;
		mTextSourceId = textSourceId;
		// The color resource is resolved to an ARGB value right away, so the activity must already
		// be set. show treats a resolved value of 0 as unset, so a fully transparent black
		// background is never applied.
		mRootViewBgColorId = mActivity.getResources().getColor(bgColorId);
	}
	public void setSkipInfo(int sourceId,View.OnClickListener listener){
		mSkipListener = listener;
		mSkipSourceId = sourceId;
	}
	
	/**
	 * Margins are given as top, left, right, bottom but passed to setMargins as left, top, right,
	 * bottom. For example, setWenAnPs(10, 20, 0, 0) gives the text image a 20 px left margin and a
	 * 10 px top margin.
	 */
	public void setWenAnPs(int top,int left,int right,int bottom){
		mWenAnPs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mWenAnPs.setMargins(left, top, right, bottom);
	}
	public void setButtonText(String startNowText,String startLaterText){
		mStartNowText = startNowText;
		mStartLaterText = startLaterText;
	}
	public FullScreenViewForNewRegisterTask(Activity activity) {
		super();
		this.mActivity = activity;
	}

	public void setStartNowListener(View.OnClickListener clickListener) {
		mStartNowListener = clickListener;
	}
	
	public void setStartLaterListener(View.OnClickListener clickListener) {
		mStartLaterListener = clickListener;
	}


	/**
	 * Returns true only when the overlay was attached. It returns false when there is no activity,
	 * when the decor root is not a FrameLayout, or when FullScreenGuideView.isExistGuideView
	 * reports true for that frame.
	 */
	public boolean show() {
		if (mActivity == null) {
			return false;
		}
		
		mGuideRootView = (LinearLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.new_register_task_enter_layout, null);
		
		mPicTop = (AutoAttachRecyclingImageView)mGuideRootView.findViewById(R.id.guide_pic_top);
		mText = (AutoAttachRecyclingImageView)mGuideRootView.findViewById(R.id.guide_pic_text);
		mStartNow = (TextView)mGuideRootView.findViewById(R.id.new_register_task_start_now_button);
		mStartLater = (TextView)mGuideRootView.findViewById(R.id.new_register_task_start_later_button);
		mSkip = (AutoAttachRecyclingImageView)mGuideRootView.findViewById(R.id.skip_guide);
		
		if(mStartLaterListener != null){
			mStartLater.setOnClickListener(mStartLaterListener);
		}
		if(mStartNowListener != null){
			mStartNow.setOnClickListener(mStartNowListener);
		}
		
		// A resource id of 0 means not set, so the layout's own image stays.
		if(mPicTopSourceId != 0){
			mPicTop.setImageResource(mPicTopSourceId);
		}
		if(mTextSourceId != 0){
			mText.setImageResource(mTextSourceId);
		}
		
		if(mRootViewBgColorId != 0){
			mGuideRootView.setBackgroundColor(mRootViewBgColorId);
		}
		if(!TextUtils.isEmpty(mStartNowText)){
			mStartNow.setText(mStartNowText);
		}
		if(!TextUtils.isEmpty(mStartLaterText)){
			mStartLater.setText(mStartLaterText);
		}
		if(mWenAnPs != null){
			mText.setLayoutParams(mWenAnPs);
		}
		if(mPicTopPs != null){
			mPicTop.setLayoutParams(mPicTopPs);
		}
		
		// The skip button is shown only when both an image and a listener were given; otherwise it
		// keeps the visibility from the layout.
		if(mSkipSourceId != 0 && mSkipListener != null){
			mSkip.setVisibility(View.VISIBLE);
			mSkip.setOnClickListener(mSkipListener);
			mSkip.setImageResource(mSkipSourceId);
		}
		
		// Setting a click listener makes the root clickable, so taps on the overlay stop at it
		// instead of reaching the views underneath. It dismisses itself only when isAutoDismiss is
		// set.
		mGuideRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAutoDismiss) {
					dismiss();
				}
			}
		});

		View rootView = mActivity.getWindow().getDecorView().getRootView();
		if (rootView instanceof FrameLayout) {
			FrameLayout frameLayout = (FrameLayout) rootView;
			if (!FullScreenGuideView.isExistGuideView(frameLayout)) {
				frameLayout.addView(mGuideRootView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return true;
			}
		}
		Log.d("photoDebug", "!rootView instanceof FrameLayout");
		// Clearing the reference on failure makes isShowing return false and dismiss return early
		// for a view that was never attached.
		mGuideRootView = null;
		return false;
	}

	public void dismiss() {
		if (mActivity == null || mGuideRootView == null) {
			return;
		}

		// The view is removed from whatever parent holds it, rather than from an assumed frame.
		ViewParent rootView = mGuideRootView.getParent();
		if (rootView != null && rootView instanceof ViewGroup) {
			((ViewGroup) rootView).removeView(mGuideRootView);
		}else{
			Log.d("photoDebug", "!rootView instanceof ViewGroup");
		}
		// Clearing the listener and the field makes repeated dismiss calls return early and lets a
		// later show build a fresh view.
		mGuideRootView.setOnClickListener(null);
		mGuideRootView = null;
	}

	public boolean isShowing() {
		if (mGuideRootView != null && mGuideRootView.getParent() != null
				&& mGuideRootView.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

}

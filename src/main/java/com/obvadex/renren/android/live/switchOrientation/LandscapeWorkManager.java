/*
 * Wraps the live room's input layout in a ScrollView placed in the same slot of the parent
 * container, so the keyboard can scroll the input instead of covering it. The constructor keeps
 * the parent view and takes the activity from the room fragment for creating the ScrollView.
 */
package com.obvadex.renren.android.live.switchOrientation;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.view.LiveInputLayout;

/**
 * 横屏时候的控制管理类
 */
public class LandscapeWorkManager {
	private FrameLayout parentView;
	private BaseLiveRoomFragment mBaseLiveRoomFragment;
	private Activity mActivity;
	public LandscapeWorkManager(FrameLayout parentView,BaseLiveRoomFragment baseLiveRoomFragment){
		this.parentView = parentView;
		this.mBaseLiveRoomFragment = baseLiveRoomFragment;
		this.mActivity = mBaseLiveRoomFragment.mActivity;
	}

	/**
	 * 改变输入框，将输入框外层包上一个ScrollView，防止被输入法遮住
	 */
	public void changeCommentEditTextLayout(){
		 LiveInputLayout liveInputLayout = (LiveInputLayout) parentView.findViewById(R.id.live_video_second_layout);
		 // The index is taken before removal so the ScrollView goes back at the same position and
		 // drawing order.
		 int position = parentView.indexOfChild(liveInputLayout);
		 parentView.removeView(liveInputLayout);
		 ScrollView scrollView = new ScrollView(mActivity);
		 // The ScrollView takes over the input layout's original FrameLayout params, and the input
		 // then fills the ScrollView.
		 scrollView.setLayoutParams((FrameLayout.LayoutParams)liveInputLayout.getLayoutParams());
		 parentView.addView(scrollView,position);
		 scrollView.addView(liveInputLayout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}

/*
 * Watches vertical finger drags and height changes on this container and reports them as scroll-up
 * or scroll-down calls to one OnScrollTouchListener. Touch handling only observes: each move is
 * compared with the position recorded at ACTION_DOWN, and the event is then passed on unchanged,
 * so children still get their touches. Size changes are reported only while mFragment is a
 * ProfileFragment2016.
 */
package com.obvadex.renren.android.photo.stamportaggather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;

public class PhotoStampGatherFrameLayout extends FrameLayout {

	private float startY;
	/**
	 * A move must exceed this drag distance in pixels before a callback fires. At the default of
	 * 0, any vertical movement counts.
	 */
	private int mOffset = 0;
	/**
	 * A shrink larger than this (30 scaled by screen density) is reported as onScrollUp.
	 */
	private int softHeight = Methods.computePixelsWithDensity(30);
	private OnScrollTouchListener mOnScrollTouchListener;
	public BaseFragment mFragment;
	public PhotoStampGatherFrameLayout(Context context) {
		super(context);
	}
	public PhotoStampGatherFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PhotoStampGatherFrameLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOffset(int mOffset) {
		this.mOffset = mOffset;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float ev_y = ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startY = ev_y;
			break;
		case MotionEvent.ACTION_MOVE:
			float moveY = ev_y - startY;
			// Every move past the threshold fires again, so one long drag sends many callbacks.
			// For example, startY 500, rawY 560 and offset 20 give moveY 60, which calls
			// onScrollDown.
			if (moveY > mOffset) {
				if(mOnScrollTouchListener !=null){
					mOnScrollTouchListener.onScrollDown();
				}
			} else if (moveY < -mOffset) {
				if(mOnScrollTouchListener !=null){
					mOnScrollTouchListener.onScrollUp();
				}
			}
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(mFragment  instanceof ProfileFragment2016){
			// Any other change goes to onScrollDown, including growth and the first layout where
			// oldh is 0.
			if(oldh -h > softHeight ){
				if(mOnScrollTouchListener!=null){
					mOnScrollTouchListener.onScrollUp();
				}
			}else{
				if(mOnScrollTouchListener !=null){
					mOnScrollTouchListener.onScrollDown();
				}
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	public void setOnScrollTouchListener(
			OnScrollTouchListener onScrollTouchListener) {
		this.mOnScrollTouchListener = onScrollTouchListener;
	}
	public interface OnScrollTouchListener {
		public void onScrollUp();

		public void onScrollDown();
	}

}

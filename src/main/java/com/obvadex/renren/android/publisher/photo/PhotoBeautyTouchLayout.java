/*
 * Splits touches over a photo between a zoomable image view and a drawing overlay. Both are public
 * fields that the owner assigns. While the overlay is visible, multi-finger events go only to the
 * image view and turn the overlay's touch off. Single-finger events reach the image view, with its
 * own touch disabled, and then the children. mScaleImageView must be set whenever mBeautyView is
 * set and visible, because the single-finger path uses it without a null check.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obvadex.renren.android.photo.RenrenPhotoBaseView;

public final class PhotoBeautyTouchLayout extends FrameLayout {

	public RenrenPhotoBaseView mScaleImageView;
	public BeautyFaceTouchView mBeautyView;

	public PhotoBeautyTouchLayout(Context context) {
		super(context);
	}

	public PhotoBeautyTouchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoBeautyTouchLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		
		// With no overlay, or with it GONE, the layout dispatches like a plain FrameLayout.
		if (mBeautyView == null || mBeautyView.getVisibility() == View.GONE) {
			return super.dispatchTouchEvent(ev);
		}
		
		if (mScaleImageView != null && ev.getPointerCount() > 1) {
			mScaleImageView.setEnabledForTouch(true);
			mScaleImageView.dispatchTouchEvent(ev);
			if (mBeautyView != null) {
				mBeautyView.disableTouch();
			}
			// The action is masked because with several pointers the raw value carries a pointer
			// index, and ACTION_POINTER_DOWN only matches after masking. Returning true consumes
			// the event, so the children never see multi-finger events.
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isTwoPointerDown = false;
				break;
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_POINTER_DOWN :
			    isTwoPointerDown = true;
			    break;
			default:
				break;

			}

			return true;
		} else {
			// For one finger, the image view still receives the event below but with touch
			// disabled, so it does not pan or zoom.
			mScaleImageView.setEnabledForTouch(false);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mBeautyView != null) {
					mBeautyView.isEnabled = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			    // The first one-finger UP or CANCEL after a two-finger gesture gives the image
			    // view its touch back and clears the flag.
			    if (isTwoPointerDown) {
					mScaleImageView.setEnabledForTouch(true);
					isTwoPointerDown = false;
                }
				break;
			case MotionEvent.ACTION_MOVE:
			    // Every MOVE posts a fresh task that sets the overlay's isEnabled field 200 ms
			    // later, so one-finger drawing resumes after a two-finger gesture.
			    postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (mBeautyView != null) {
							mBeautyView.isEnabled = true;
						}
					}
				}, 200);
				break;
			}
			mScaleImageView.dispatchTouchEvent(ev);
			return super.dispatchTouchEvent(ev);
		}

	}

	/**
	 * Set when a gesture goes down with more than one pointer and cleared on UP or CANCEL, so the
	 * single-finger path knows to re-enable the image view.
	 */
	private boolean isTwoPointerDown = false;
}

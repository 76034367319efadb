/*
 * A slider view with five steps. While a finger is on it, progress moves smoothly between 20 and
 * 100. On release it snaps to 20, 40, 60, 80 or 100, which are levels 0 to 4. onTouchEvent sends
 * touches through trackTouchEvent, which turns x into progress, and through onStartTrackingTouch
 * and onStopTrackingTouch, all of which report to the single registered listener. onDraw and
 * trackTouchEvent both read the sizes that onMeasure caches, so measuring must come first.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obvadex.renren.android.R;

/**
 * 类似seekbar 的view
 */
public final class FiveLevelSeekBar extends View {
	private static final String TAG = "FiveLevelSeekBar";

	// 默认最小值
	private static final int DEFAULT_MIN_PROGRESS = 20;
	/**
	 * Current position: a float between 20 and 100 while dragging, and one of the five snapped
	 * values after onStopTrackingTouch.
	 */
	private float mProgress = DEFAULT_MIN_PROGRESS;

	private Drawable mProgressDrawable;
	private Drawable mThumbDrawable;
	/**
	 * Holds the view's measured width, not the drawable's intrinsic width, and is used as the
	 * track length for both hit-testing and drawing.
	 */
	private int mProgressDrawableWidth;
	private int mProgressDrawableHeight;
	private int mThumbDrawableWidth;
	private int mThumbDrawableHeight;
	/**
	 * Rebuilt on every onDraw call from mProgress, so it only reflects the last frame drawn.
	 */
	private Rect mThumbDrawableRect;
	private OnFLSeekBarChangeListener mOnFLSeekBarChangeListener;

	public FiveLevelSeekBar(Context context) {
		super(context);
		init(context);
	}

	public FiveLevelSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FiveLevelSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mProgressDrawable = context.getResources().getDrawable(
				R.drawable.photo_edit_five_level_slide_bar);
		mThumbDrawable = context.getResources().getDrawable(
				R.drawable.photo_edit_seekbar_thumb);
        // Distance a finger must move before a drag starts when the view sits inside a scrolling
        // parent.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no constraint from the parent, the bar's intrinsic size is used and forced to
		// EXACTLY, so super.onMeasure records that size; otherwise the spec size is taken as is.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			widthSize = mProgressDrawable.getIntrinsicWidth();
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
					MeasureSpec.EXACTLY);
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightSize = mProgressDrawable.getIntrinsicHeight();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
					MeasureSpec.EXACTLY);
		}
		mProgressDrawableWidth = widthSize;
		mProgressDrawableHeight = heightSize;

		// The thumb fills the bar's height, and its width keeps the thumb image's aspect ratio;
		// e.g. a 40x60 thumb on a 30 px high bar becomes 20 px wide.
		mThumbDrawableHeight = mProgressDrawableHeight;
		mThumbDrawableWidth = (int) ((float) mThumbDrawableHeight
				* mThumbDrawable.getIntrinsicWidth() / mThumbDrawable
				.getIntrinsicHeight());

		Log.d(TAG, "onMeasure mProgressDrawableWidth = "
				+ mProgressDrawableWidth + " mProgressDrawableHeight = "
				+ mProgressDrawableHeight);
		Log.d(TAG, "onMeasure mThumbDrawableWidth = " + mThumbDrawableWidth
				+ " mThumbDrawableHeight = " + mThumbDrawableHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setLevel(int level) {
		// Maps levels 0..4 to progress 20..100; e.g. level 2 gives 3/5*100 = 60. The listener is
		// told with fromUser false.
		setProgress((float)(level + 1) / 5 * 100, false);
	}
	
	public int getLevel() {
		// Inverse of setLevel; e.g. 60/20-1 = 2. An unsnapped value truncates, so 55 gives 1.75
		// and then 1.
		return (int) (mProgress / 20 - 1);
	}

	public void setOnFLSeekBarChangeListener(
			OnFLSeekBarChangeListener mOnFLSeekBarChangeListener) {
		this.mOnFLSeekBarChangeListener = mOnFLSeekBarChangeListener;
	}

	/**
	 * Stores the value as given, schedules a redraw and reports the progress truncated to int.
	 */
	private void setProgress(float progress, boolean fromUser) {
		this.mProgress = progress;
		postInvalidate();
		if (this.mOnFLSeekBarChangeListener != null) {
			mOnFLSeekBarChangeListener.onFLProgressChanged(this,
					(int) mProgress, fromUser);
		}
	}

	private float mTouchDownX;
	private int mTouchSlop;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; it decides whether MOVE drags and
	 * whether UP is a drag end or a tap.
	 */
	private boolean isStartTracking = false; 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Inside a scrolling parent, DOWN only records x so that a vertical scroll is not
			// taken as a seek; tracking waits for horizontal motion past the slop.
			if (isInScrollingContainer_2()) {
                mTouchDownX = event.getX();
            } else {
            	onStartTrackingTouch();
    			trackTouchEvent(event);
    			attemptClaimDrag();
            }
			break;

		case MotionEvent.ACTION_MOVE:
			if (isStartTracking) {
				trackTouchEvent(event);
			} else {
                final float x = event.getX();
                // Only horizontal distance from the DOWN point is compared with the slop.
                if (Math.abs(x - mTouchDownX) > mTouchSlop) {
                	onStartTrackingTouch();
        			trackTouchEvent(event);
        			attemptClaimDrag();
                }
            }
			break;

		case MotionEvent.ACTION_UP:

			// Ending a drag applies the final position and then snaps it to a level.
			if (isStartTracking) {
				trackTouchEvent(event);
				onStopTrackingTouch();
				setPressed(false);
			} else {
				// Touch up when we never crossed the touch slop threshold
				// should be
				// interpreted as a tap-seek to that location.
				onStartTrackingTouch();
				trackTouchEvent(event);
				onStopTrackingTouch();
			}

			invalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag still snaps to the nearest level, with no final position update.
			if (isStartTracking) {
				onStopTrackingTouch();
			}
			invalidate();
			break;
		}
		return true;
	}
	/**
	 * Walks up the ancestors and returns true if any of them delays its children's pressed state,
	 * as scrolling containers do.
	 */
	private boolean isInScrollingContainer_2() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

	/**
	 * 根据触点位置更新进度，范围限制在最小值与100之间
	 */
	private void trackTouchEvent(MotionEvent event) {
		// The track width maps linearly onto 20..100; e.g. width 400 and x 200 give 200/400*80+20
		// = 60, and x -10 gives 18, clamped to 20.
		float progress = event.getX() / mProgressDrawableWidth
				* (100 - DEFAULT_MIN_PROGRESS) + DEFAULT_MIN_PROGRESS;
		if (progress < DEFAULT_MIN_PROGRESS) {
			progress = DEFAULT_MIN_PROGRESS;
		} else if (progress > 100) {
			progress = 100;
		}
		setProgress(progress, true);
	}

	/**
	 * Tries to claim the user's drag motion, and requests disallowing any
	 * ancestors from stealing events in the drag.
	 */
	private void attemptClaimDrag() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Before any new position is applied, the listener gets the pre-touch progress with fromUser
	 * false.
	 */
	private void onStartTrackingTouch() {
		isStartTracking = true;
		if (mOnFLSeekBarChangeListener != null) {
			mOnFLSeekBarChangeListener.onFLStartTrackingTouch(this);
			mOnFLSeekBarChangeListener.onFLProgressChanged(this,
					(int) mProgress, false);
		}

	}

	private void onStopTrackingTouch() {
		isStartTracking = false;
		// Snapping happens before the callback, so the listener receives the snapped progress and
		// its level, e.g. 60 and 2.
		resetProgress();
		postInvalidate();
		if (mOnFLSeekBarChangeListener != null) {
			int level = (int) (mProgress / 20 - 1);
			mOnFLSeekBarChangeListener.onFLStopTrackingTouch(this, (int)mProgress, level);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw progress
		Rect bounds = new Rect(0, 0, mProgressDrawableWidth,
				mProgressDrawableHeight);
		mProgressDrawable.setBounds(bounds);
		mProgressDrawable.draw(canvas);

		// draw thumb
		float left = (float) ((mProgress - DEFAULT_MIN_PROGRESS) / (100 - DEFAULT_MIN_PROGRESS))
				* (mProgressDrawableWidth - mThumbDrawableWidth);
		// The thumb's left edge runs from 0 at progress 20 to width minus thumb width at 100, so
		// it stays inside the bar; e.g. width 400, thumb 20, progress 60 gives 40/80*380 = 190.
		mThumbDrawableRect = new Rect((int) left, 0, (int) left
				+ mThumbDrawableWidth, mThumbDrawableHeight);
		mThumbDrawable.setBounds(mThumbDrawableRect);
		mThumbDrawable.draw(canvas);

		Log.d(TAG, "onDraw mProgress = " + mProgress + " left = " + left);
	}
	
	/**
	 * Rounds to the nearest multiple of 20, with boundaries at 30, 50, 70 and 90; e.g. 55 becomes
	 * 60 and 90 becomes 100. The listener is not called from here.
	 */
	private void resetProgress() {
		if (mProgress < 30) {
			mProgress = 20;
		} else if (mProgress >= 30 && mProgress < 50) {
			mProgress = 40;
		} else if (mProgress >= 50 && mProgress < 70) {
			mProgress = 60;
		} else if (mProgress >= 70 && mProgress < 90) {
			mProgress = 80;
		} else {
			mProgress = 100;
		}
		
		postInvalidate();
	}

	public interface OnFLSeekBarChangeListener {
		void onFLProgressChanged(FiveLevelSeekBar seekBar, int progress,
				boolean fromUser);

		void onFLStartTrackingTouch(FiveLevelSeekBar seekBar);
		
		void onFLStopTrackingTouch(FiveLevelSeekBar seekBar, int progress, int level);
	}
}

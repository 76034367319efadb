/*
 * A ViewPager that takes over a drag from its children once the horizontal movement adds up to the
 * touch slop. On a leftward drag it fires a jump listener at most once per gesture while on the
 * last page. On the second-to-last page it asks an animate listener to start animating, and it
 * clears the animation for any move that does not qualify. Both touch handlers share the
 * last-position, accumulated-motion and jump state. Down records the position, and any action
 * other than down or move resets that state.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.service.VarComponent;

public class MultImageViewPager extends ViewPager {

	private static final String TAG = "MultImageViewPager";
	private static final boolean DEBUG = false;
	private JumpListener jumpListener;
	private AnimateListener animateListener;
    private boolean isJump = false;   //每次滑动只会触发一次跳转

	/**
	 * Read from VarComponent's current activity during field setup, not from the constructor's
	 * context, before either constructor body runs.
	 */
	private float mTouchSlop = ViewConfiguration.get(VarComponent.getCurrentActivity()).getScaledTouchSlop();
	/**
	 * Horizontal travel added up since the gesture started; it stops growing once its size reaches
	 * the slop. With a slop of 16, moves of 10 and 8 give 18, and later moves add nothing.
	 */
	private float mMotionCorrection;
	private float mLastX;
	private float mLastY;

	public MultImageViewPager(Context context) {
		super(context);
		Log.d(TAG, "mTouchSlop = " + mTouchSlop);
	}

	public MultImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - mLastX;
			float dy = event.getRawY() - mLastY;
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			if (Math.abs(mMotionCorrection) < mTouchSlop) {
				mMotionCorrection += dx;
			}
			// Intercepts only when this single step is more horizontal than vertical and the total
			// travel has passed the slop, which takes the gesture away from the child views.
			if (Math.abs(dx) > Math.abs(dy)
					&& Math.abs(mMotionCorrection) >= mTouchSlop) {
				return true;
			}
			break;
		default:
			// Reached for up, cancel and pointer actions alike, so each new gesture starts with
			// zero correction and can fire the jump again.
			mLastX = -1;
			mLastY = -1;
			mMotionCorrection = 0;
			isJump = false;
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			final int action = MotionEventCompat.getActionMasked(event);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getRawX();
				mLastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - mLastX;
				float dy = event.getRawY() - mLastY;
				mLastX = event.getRawX();
				mLastY = event.getRawY();
				if (Math.abs(mMotionCorrection) < mTouchSlop) {
					mMotionCorrection += dx;
				}
				// A negative correction means the finger moved left, which is toward a following
				// page.
				if (Math.abs(dx) > Math.abs(dy) && mMotionCorrection < 0
						&& Math.abs(mMotionCorrection) >= mTouchSlop) {
                    // The event is consumed without passing it to ViewPager, and isJump blocks
                    // further jumps until the gesture resets.
                    if(!isJump && jumpListener != null && getCurrentItem() == getAdapter().getCount()-1){
                        jumpListener.show();
                        isJump = true;
                        return true;
                    }
                    // Fires on every qualifying move while on the second-to-last page, not only
                    // once per gesture.
                    if(animateListener != null && getCurrentItem() == getAdapter().getCount()-2){
                        animateListener.startAnimate();
                    }
				}else{
                    if(animateListener != null){
                        animateListener.clearAnimate();
                    }
                }
				break;
			default:
				mLastX = -1;
				mLastY = -1;
				mMotionCorrection = 0;
				isJump = false;
				break;
			}
			return super.onTouchEvent(event);
		} catch (Exception e) {
            // Any failure here, such as a null adapter at the count check, is printed and the
            // event is reported as unhandled.
            e.printStackTrace();
		}
		return false;
	}

	public interface JumpListener{
		/**
		 * Called at most once per gesture, on a leftward drag past the slop while the last page is
		 * current.
		 */
		public void show();
	}

	public void setJumpListener(JumpListener jumpListener) {
		this.jumpListener = jumpListener;
	}

	public void setAnimateListener(AnimateListener animateListener) {
        this.animateListener = animateListener;
    }

	public interface AnimateListener{
		public void startAnimate();
		public void clearAnimate();
	}
}

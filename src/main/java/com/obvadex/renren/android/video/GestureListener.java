/*
 * Turns Android gesture callbacks into two abstract events for subclasses. Taps become
 * onMultiClickListener with type 1 for a confirmed single tap or type 2 for a double tap. Flings
 * become onSlideListener with 1 for left or 2 for right. onDown returns true so the detector keeps
 * tracking the gesture and can report the later tap and fling callbacks; the other callbacks do
 * nothing and return false.
 */
package com.obvadex.renren.android.video;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 视频
 * 
 * 手势侦测
 */
public abstract class GestureListener implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {

	// 轻轻的抛
	protected final float FLIP_DISTANCE = 120;

	public abstract void onMultiClickListener(MotionEvent e, int clickType);

	/**
	 * 滑动手势 slideType 1 左滑 2 右滑
	 * 
	 * @param slideType
	 */
	public abstract void onSlideListener(int slideType);

	// 单击类型
	private int CLICK_TYPE_SINGLE = 1;
	// 双击类型
	private int CLICK_TYPE_DOUBLE = 2;
	private int SLIDE_TYPE_LEFT = 1;
	private int SLIDE_TYPE_RIGHT = 2;

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		onMultiClickListener(e, CLICK_TYPE_SINGLE);
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		onMultiClickListener(e, CLICK_TYPE_DOUBLE);
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		Log.d("TAG",e1.getX()+" "+e1.getY());
		Log.d("TAG",e2.getX()+" "+e2.getY());
		Log.d("TAG",velocityX+" "+velocityY);

		float xOffset = e1.getX();
		float yOffset = e1.getY();
		float x = e2.getX();
		float y = e2.getY();

		// A fling counts as a slide only when the horizontal travel exceeds FLIP_DISTANCE and also
		// exceeds the vertical travel. For example, a start at (300,500) and an end at (150,540)
		// give offsetX -150, which is past 120 and larger than 40, so it reports left. Velocity is
		// only logged.
		float offsetX = x - xOffset;

		// 根据滑动的距离和滑动的斜率判断左右方向
		if (offsetX < 0 && Math.abs(offsetX) > FLIP_DISTANCE
				&& Math.abs(offsetX) > Math.abs(y - yOffset)) {
			onSlideListener(SLIDE_TYPE_LEFT);
			return true;
		} else if (offsetX > 0 && Math.abs(offsetX) > FLIP_DISTANCE
				&& Math.abs(offsetX) > Math.abs(y - yOffset)) {
			onSlideListener(SLIDE_TYPE_RIGHT);
			return true;
		}
		return false;
	}
}

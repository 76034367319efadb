/*
 * Animates this LinearLayout's height between 0 and a fixed 50 dp target by posting timed messages
 * to its own Handler. collapse and expand set the direction and the start height, then queue the
 * first frame. Each frame advances the height by velocity times the real elapsed time, clamps it,
 * and then either queues the next frame or stops. onMeasure always reports the animated height as
 * the layout's own height, so before the first expand (mAnimationHeight starts at 0) the layout
 * measures zero pixels tall.
 */
package com.obvadex.renren.android.ui.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 包装动画效果的LinearLayout
 * 
 */
public class RenrenBaseLayout extends LinearLayout{

	/**
	 * Target height in pixels, HEIGHT dp scaled by density; for example a density of 2.0 gives 100
	 * px.
	 */
	private final int mHEIGHT;

	/**
	 * 动画默认的帧持续时间，大概60帧，即一帧时长约16ms。
	 */
	private static final int ANIMATION_FRAME_DURATION = 1000 / 60;
	/**
	 * 默认的Layout展开的速度
	 */
	private static final int ANIMATION_VELOCITY = 500;
	private boolean mAnimating;
	private int mAnimationHeight;
	/**
	 * Pixels per second; a positive value grows the height (expand) and a negative value shrinks
	 * it (collapse).
	 */
	private float mAnimationVelocity;
	/**
	 * Uptime at which the next frame message is due; it moves forward by one frame duration per
	 * frame, independent of when frames actually ran.
	 */
	private long mCurrentAnimationTime;
	/**
	 * Uptime of the last height step, so each step uses the real time since the previous one.
	 */
	private long mAnimationLastTime;

	private static final int HEIGHT = 50;

	private SizingHandler mSizingHandler = new SizingHandler();
	private static final int MSG_ANIMATE_SIZING = -1000;

	public RenrenBaseLayout(Context context) {
		this(context, null);
	}

	public RenrenBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取屏幕像素密度
		final float scale = context.getResources().getDisplayMetrics().density;
		// mHEIGHT为HEIGHT转化为当前设备的像素
		mHEIGHT = (int) (HEIGHT * scale);
	}

	/**
	 * LinearLayout收缩
	 */
	public void collapse() {
		long now = SystemClock.uptimeMillis();
		mAnimationVelocity = -ANIMATION_VELOCITY;
		mAnimationHeight = mHEIGHT;
		mAnimationLastTime = now;
		// 下一帧起效
		mCurrentAnimationTime = now + ANIMATION_FRAME_DURATION;
		mAnimating = true;
		// Drops any pending frame so that reversing mid-animation does not leave two chains of
		// frames running.
		mSizingHandler.removeMessages(MSG_ANIMATE_SIZING);
		mSizingHandler.sendMessageAtTime(mSizingHandler
				.obtainMessage(MSG_ANIMATE_SIZING), mCurrentAnimationTime);
	}

	/**
	 * LinearLayout展开
	 */
	public void expand() {
		// Made visible first because a finished collapse leaves the view GONE.
		setVisibility(View.VISIBLE);
		long now = SystemClock.uptimeMillis();
		mAnimationVelocity = ANIMATION_VELOCITY;
		mAnimationHeight = 0;
		mAnimationLastTime = now;
		// 下一帧起效
		mCurrentAnimationTime = now + ANIMATION_FRAME_DURATION;
		mAnimating = true;
		// Same cancellation as in collapse; the new chain restarts from height 0 even if a
		// collapse was halfway done.
		mSizingHandler.removeMessages(MSG_ANIMATE_SIZING);
		mSizingHandler.sendMessageAtTime(mSizingHandler
				.obtainMessage(MSG_ANIMATE_SIZING), mCurrentAnimationTime);
	}

	private class SizingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ANIMATE_SIZING) {
				doSizing();
			}
		}
	}

	/**
	 * LinearLayout展开或收缩的处理逻辑
	 */
	private void doSizing() {
		// Guards against a stray message arriving after the animation has already ended.
		if (!mAnimating) {
			return;
		}
		sizingAnimation();
		// Ends on the first frame past a bound. A height exactly equal to mHEIGHT or 0 keeps
		// animating for one more frame, and collapse also sets GONE at that point. With 500 px/s
		// and a 16 ms gap a step is 8 px, so a 100 px expand takes about 13 frames.
		if (mAnimationHeight > mHEIGHT) {
			mAnimationHeight = mHEIGHT;
			mAnimating = false;
		} else if (mAnimationHeight < 0) {
			mAnimationHeight = 0;
			setVisibility(View.GONE);
			mAnimating = false;
		} else {
			Log.d("RenrenBaseLayout", ""+mAnimationHeight);
			mCurrentAnimationTime += ANIMATION_FRAME_DURATION;
			// The next frame is posted one frame duration later. The step size comes from the real
			// elapsed time, so the speed does not depend on when frames run.
			mSizingHandler.sendMessageAtTime(mSizingHandler
					.obtainMessage(MSG_ANIMATE_SIZING), mCurrentAnimationTime);
		}
		// Remeasures at the new height with the current width before asking for layout, so the
		// parent sees the change on this frame.
		measure(MeasureSpec.makeMeasureSpec(
				getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(mAnimationHeight, MeasureSpec.EXACTLY));
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured with the parent's spec, but this layout always claims
		// mAnimationHeight, including 0 before any animation runs.
		setMeasuredDimension(getMeasuredWidth(), mAnimationHeight);
	}

	private void sizingAnimation() {
		final long now = SystemClock.uptimeMillis();
		final float t = (now - mAnimationLastTime) / 1000.0f;
		// The int cast truncates toward zero, so on a very short gap a step can round to 0 px.
		mAnimationHeight = (int) (mAnimationHeight + mAnimationVelocity * t);
		mAnimationLastTime = now;
	}
}

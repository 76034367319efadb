/*
 * Lays out its children at a height that only grows. Each measure pass keeps the largest height
 * offered so far and forces it as an exact height. It also intercepts every touch without handling
 * any of them.
 */
package com.obvadex.renren.android.live.livecall;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class KSYLiveCallSurfaceLayout extends RelativeLayout
{
	private static final String TAG = "KSYSurfaceLayout";

	private int                 mHeight;

	public KSYLiveCallSurfaceLayout(Context context)
	{
		super(context);
	}

	public KSYLiveCallSurfaceLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public KSYLiveCallSurfaceLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(
			int widthMeasureSpec,
			int heightMeasureSpec)
	{
		int height = MeasureSpec.getSize(heightMeasureSpec);
		Log.i(TAG, "onMeasure: height = " + height + " mHeight = " + mHeight);
		// Example: offers of 1200 and then 700 leave mHeight at 1200, so the second pass still
		// measures the children at exactly 1200.
		if (height > mHeight)
		{
			mHeight = height;
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Returning true keeps every touch from the children, and onTouchEvent below returns
		// false, so this layout does not consume it either.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return false;
	}
}

/*
 * Measures a frame layout. On API 14 and above it defers to the platform; below that it measures
 * each non-GONE child with margins, keeps the largest width and height, adds padding, and raises
 * the result to the suggested minimum. resolveSize then fits the result to the parent's spec. flag
 * caches the API check once per instance.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obvadex.renren.android.utils.Methods;

public class RenrenFrameLayout extends FrameLayout{
	private boolean flag = false;
	public RenrenFrameLayout(Context context) {
		super(context);
		flag = Methods.fitApiLevel(14);
	}

	public RenrenFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		flag = Methods.fitApiLevel(14);
	}

	public RenrenFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		flag = Methods.fitApiLevel(14);
	}
	// API 14 以下自行测量子 View
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (flag) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		} else {
			int count = getChildCount();

			int maxHeight = 0;
			int maxWidth = 0;

			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					measureChildWithMargins(child, widthMeasureSpec, 0,
							heightMeasureSpec, 0);
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					maxWidth = Math.max(maxWidth, child.getMeasuredWidth()
							+ lp.leftMargin + lp.rightMargin);
					maxHeight = Math.max(maxHeight, child.getMeasuredHeight()
							+ lp.topMargin + lp.bottomMargin);

				}

			}

			// Padding is added after the child maximum, so children never share it.
			maxWidth += getPaddingLeft() + getPaddingRight();
			maxHeight += getPaddingTop() + getPaddingBottom();

			maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
			maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

			setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
					resolveSize(maxHeight, heightMeasureSpec));
		}
	}
}

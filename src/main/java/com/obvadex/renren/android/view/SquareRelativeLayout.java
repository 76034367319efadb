/*
 * Measures the layout as a square whose side is the width it is offered, then measures the
 * children with that width as an exact size on both axes.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// With a minimum of 0, getDefaultSize returns the spec's size for AT_MOST and EXACTLY, and
		// 0 for UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);

		setMeasuredDimension(width, height);

		int childWidthSize = getMeasuredWidth();

		// the height is forced to the measured width so the layout stays square
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		heightMeasureSpec = widthMeasureSpec;

		// RelativeLayout measures the children and sets the measured size again from these exact
		// specs, which replaces the height recorded above.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
}

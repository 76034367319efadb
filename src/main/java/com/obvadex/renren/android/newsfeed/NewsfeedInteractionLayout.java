/*
 * A LinearLayout whose constructor prepares a fill paint in the divider color, a padding of 10
 * density-scaled pixels and the button width from resources. Drawing itself is left entirely to
 * the superclass.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class NewsfeedInteractionLayout extends LinearLayout {

	private Paint paint = new Paint();
	private boolean showDivider = false;

	private int padding;

	public NewsfeedInteractionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(
				R.color.newsfeed_divider_color));
		padding = Methods.computePixelsWithDensity(10);
		btnWidth = context.getResources().getDimensionPixelSize(
				R.dimen.newsfeed_button_width);
	}

	/**
	 * Passes null attributes to the two-argument constructor, so the paint, padding and width are
	 * set up the same way.
	 */
	public NewsfeedInteractionLayout(Context context) {
		this(context, null);
	}

	private int btnWidth;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

}

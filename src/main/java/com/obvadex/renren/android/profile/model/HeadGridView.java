package com.obvadex.renren.android.profile.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class HeadGridView extends GridView {

	public HeadGridView(Context context,AttributeSet attrs) {
		super(context,attrs);
		// Fading edges are turned off at construction, so the grid draws no fade at its top or
		// bottom.
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
	}
	
	// Measure with an unbounded height so the grid shows all of its rows
	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(536870911,View.MeasureSpec.AT_MOST));
	}

}

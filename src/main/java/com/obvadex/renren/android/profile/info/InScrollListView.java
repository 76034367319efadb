/*
 * A ListView that measures itself at the full height of all its rows, so it can sit inside a
 * scrolling parent; fading edges and the scrolling cache are turned off.
 */
package com.obvadex.renren.android.profile.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class InScrollListView extends ListView{
	
	public InScrollListView(Context context, AttributeSet attrs){
		super(context, attrs);
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setScrollingCacheEnabled(false);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // measure at full content height so the list can sit inside a scroll view
		 int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
		 View.MeasureSpec.AT_MOST);
		 // Shifting MAX_VALUE right by two keeps the size within the 30 bits that MeasureSpec
		 // leaves beside its mode bits.
		 super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

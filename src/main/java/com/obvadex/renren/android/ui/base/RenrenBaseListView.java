/*
 * A list view with scrolling and drawing caches turned off, a footer the size of the list, and
 * touch interception that collapses a registered RenrenBaseLayout. The layout is registered
 * through setmLayout. The first touch landing outside it collapses it, clears the reference, and
 * consumes the event so the list does not act on that touch.
 */
package com.obvadex.renren.android.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.view.ScrollOverListView;

public class RenrenBaseListView extends ScrollOverListView {

	private View mLayout;
	private final int mStatusBarHeight;
	public View getmLayout() {
		return mLayout;
	}
	public void setmLayout(View mLayout) {
		this.mLayout = mLayout;
	}
	public RenrenBaseListView(Context context) {
		this(context, null);
	}

	public RenrenBaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final float scale = getResources().getDisplayMetrics().density;
		// Status bar height estimated as 25 dp, rounded; for example a density of 1.5 gives 37.5 +
		// 0.5, which truncates to 38 px.
		mStatusBarHeight = (int) (25 * scale + 0.5);

		setScrollingCacheEnabled(false);
		setCacheColorHint(0xFFFFFFFF);//设置滑动背景色
		setDrawingCacheEnabled(false);
		setAlwaysDrawnWithCacheEnabled(false);
		setWillNotCacheDrawing(true);

		// The footer is MATCH_PARENT in both directions with a mostly transparent background
		// (alpha 0x0F).
		View footerView = new View(context);
	    android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
	            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    footerView.setBackgroundColor(0x0FFFFFFF);
	    footerView.setLayoutParams(lp);
	    addFooterView(footerView);

	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		// Any exception from the base focus handling is printed and swallowed, so focus changes
		// never crash the list.
		try {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		} catch (Exception e) {
			  e.printStackTrace();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(mLayout!=null&&mLayout.getVisibility()==View.VISIBLE){
			int[] location = new int[2] ;
			mLayout.getLocationInWindow(location);
			int realWidth = mLayout.getRight()-mLayout.getLeft(); 
			int realHeight = mLayout.getBottom() - mLayout.getTop();
			int right = location[0]+realWidth;
			int bottom = location[1]+realHeight;
		    // offsetLocation mutates the event itself, so when the layout is visible the shifted
		    // coordinates also reach super.onInterceptTouchEvent below.
		    event.offsetLocation(0, mStatusBarHeight+RenrenApplication.getContext().getResources().getDimension(R.dimen.flipper_head_height));//由于获得的坐标是相对于屏幕左上角的，而位置是相对于窗口左上角的
			float y = event.getY();
			float x = event.getX();	
			int itemRealX=(int)x;
			int itemRealY=(int)y;
			// 点击在mLayout区域之外时收起
			if(itemRealX<location[0]||itemRealX>right||itemRealY<location[1]||itemRealY>bottom){
				((RenrenBaseLayout)mLayout).collapse();
				// Cleared so that later touches pass straight through until another layout is
				// registered.
				mLayout=null;
				return true;
			}
			
		}
		return super.onInterceptTouchEvent(event);
	}

}

/*
 * Text view that may be larger than its parent and is moved by dragging. Each move scrolls the
 * parent by the finger's travel since the last event, and the parent's scroll is kept at no less
 * than -5 on each axis.
 */
package com.obvadex.renren.android.setting.dbinquire;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class DBTextView extends TextView {

	private View mParent;
	private int x = 0;
	private int y = 0;

	public DBTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DBTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Handing the sizes on as UNSPECIFIED lets the text measure to its full natural size
		// instead of being fitted to the space offered.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
		int height = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);
		super.onMeasure(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mParent = (View) getParent();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because scrolling the parent moves this view under
			// the finger, which would shift view-local coordinates.
			x = (int) event.getRawX();
			y = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int curX = (int) event.getRawX();
			int curY = (int) event.getRawY();
			/* 不允许超出坐标范围 */
			if (mParent.getScrollX() >= -5 && mParent.getScrollY() >= -5) {
				// Scrolling by the previous minus the current position moves the content with the
				// finger: a drag from x 300 to 280 scrolls by +20 and shifts the text 20 px left.
				mParent.scrollBy(x - curX, y - curY);
			}
			if(mParent.getScrollX()<-5){
				mParent.setScrollX(-5);
			}
			if(mParent.getScrollY()<-5){
				mParent.setScrollY(-5);
			}
			x = curX;
			y = curY;
			break;
		}
		// Consuming every event, ACTION_DOWN included, is what makes the view receive the MOVE
		// events that follow.
		return true;
	}

}
